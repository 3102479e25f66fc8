/*
 * Minimal GET client built on HttpURLConnection. requestGet opens the connection with 15-second
 * connect and read timeouts and throws IOException for any status other than 200; receive then
 * reads the whole body as UTF-8 and disconnects. Calls must come in that order on one instance,
 * because receive uses the connection requestGet stored.
 */
package jp.co.ralvivia.chara.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP通信を行うクラス<br>
 * requestGet()で送信し、receive()でレスポンスボディを文字列で受け取ります。
 * 失敗は例外で通知します。
 */
public class HttpConnection {
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	private String url;
	private HttpURLConnection conn;

	/**
	 * @param user 認証ユーザー(ニュースAPIは認証なしのため空文字)
	 * @param password 認証パスワード(同上)
	 * @param url 接続先
	 */
	public HttpConnection(String user, String password, String url) {
		this.url = url;
	}

	/**
	 * GETリクエストを送信します。
	 */
	public void requestGet() throws IOException {
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.connect();
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			// The connection is already closed when this throws, so receive is not meant to follow
			// a failed requestGet.
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
	}

	/**
	 * レスポンスボディを返します。
	 */
	public String receive() throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The text is decoded once at the end, so multi-byte characters that span two
			// 4096-byte reads stay intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}

/*
 * Runs the Facebook OAuth dialog in a WebView using the token response type and stores the access
 * token it returns. shouldOverrideUrlLoading intercepts the navigation to the callback URL,
 * onCallback reads access_token from the URL fragment and saves it through PreferenceUtils, and
 * finishAuth ends the screen with RESULT_OK or RESULT_CANCELED. A page load error also cancels.
 */
package jp.co.ralvivia.chara;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.ralvivia.chara.common.BaseActivity;
import jp.co.ralvivia.chara.common.PreferenceUtils;

/**
 * Facebook認証画面<br>
 * OAuthダイアログをWebViewで表示し、コールバックURLに付いたアクセストークンを保存します。
 * 成功時はRESULT_OK、エラーやキャンセル時はRESULT_CANCELEDで終了します。
 */
public class FaceBookSettingAct extends BaseActivity {

	private static final String OAUTH_DIALOG_URL = "https://www.facebook.com/dialog/oauth";

	private String callbackUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		callbackUrl = getString(R.string.facebook_callback_url);

		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This is a prefix match, so a callback URL carrying a query or a fragment still
				// triggers it.
				if (url.startsWith(callbackUrl)) {
					onCallback(url);
					return true;
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				finishAuth(RESULT_CANCELED);
			}
		});

		webView.loadUrl(OAUTH_DIALOG_URL
				+ "?client_id=" + Uri.encode(getString(R.string.facebook_app_id))
				+ "&redirect_uri=" + Uri.encode(callbackUrl)
				+ "&scope=publish_stream&response_type=token&display=touch");
	}

	/**
	 * コールバックURLのフラグメントからアクセストークンを取り出します。
	 */
	private void onCallback(String url) {
		String fragment = Uri.parse(url).getEncodedFragment();
		String token = null;
		if (fragment != null) {
			// A fragment is not a query, so a "?" is put in front of it to let Uri split its
			// key=value pairs; for example "access_token=abc&expires_in=60" gives "abc".
			token = Uri.parse("?" + fragment).getQueryParameter("access_token");
		}
		if (token == null || token.length() == 0) {
			// error=access_denied などキャンセルされた
			finishAuth(RESULT_CANCELED);
		} else {
			PreferenceUtils.setFacebookAccessToken(this, token);
			finishAuth(RESULT_OK);
		}
	}

	private void finishAuth(int result) {
		// Both the error callback and the callback URL can arrive; this check stops a second call
		// from showing another toast or replacing the result.
		if (isFinishing()) {
			return;
		}
		showToastMessage(result == RESULT_OK ? R.string.auth_success : R.string.auth_failed);
		setResult(result);
		finish();
	}
}

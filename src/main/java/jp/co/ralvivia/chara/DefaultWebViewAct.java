/*
 * Shows a web page in a WebView, taking both the URL and the screen title as string resource IDs
 * from the int extras "url" and "title". An ID of 0 (a missing extra also reads as 0) skips
 * setting the title or loading a page.
 */
package jp.co.ralvivia.chara;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.ralvivia.chara.common.BaseActivity;

/**
 * Webページ表示画面<br>
 * Intentのint値 "url" と "title"(どちらも文字列リソースID)を受け取ります。
 */
public class DefaultWebViewAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		int urlId = 0;
		int titleId = 0;
		if (extras != null) {
			urlId = extras.getInt("url");
			titleId = extras.getInt("title");
		}
		if (titleId != 0) {
			setTitle(titleId);
		}
		setContentView(R.layout.webview);

		WebView webView = (WebView) findViewById(R.id.webView1);
		// リンク先もこの画面で開く
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		if (urlId != 0) {
			// The URL is the text of the string resource, not the ID itself.
			webView.loadUrl(getString(urlId));
		}
	}
}

/*
 * Runs Twitter's three-step OAuth with twitter4j inside a WebView. onCreate sets the consumer key
 * and starts RequestTokenTask behind a progress dialog; that task's token is kept in requestToken
 * and its authorization URL is loaded. When the WebView reaches the callback URL, the
 * oauth_verifier query parameter goes to AccessTokenTask, which exchanges it, saves the token and
 * secret through PreferenceUtils, and finishes with RESULT_OK. A missing verifier or any failed
 * call goes through authFailed and RESULT_CANCELED. The single twitter instance carries the
 * request token between the two tasks.
 */
package jp.co.ralvivia.chara;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

import jp.co.ralvivia.chara.common.BaseActivity;
import jp.co.ralvivia.chara.common.DBG;
import jp.co.ralvivia.chara.common.PreferenceUtils;

/**
 * Twitter認証画面<br>
 * OAuthの認証ページをWebViewで表示し、コールバックURLに来たらアクセストークンを取得して保存します。
 * 成功時はRESULT_OK、失敗時はRESULT_CANCELEDで終了します。
 */
public class TwitterSettingAct extends BaseActivity {

	private Twitter twitter;
	private RequestToken requestToken;
	private WebView webView;
	private String callbackUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		callbackUrl = getString(R.string.twitter_callback_url);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(callbackUrl)) {
					String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					// A callback without oauth_verifier, or one that arrives before requestToken
					// is set, cannot be exchanged, so it ends the screen as a failure.
					if (verifier == null || requestToken == null) {
						// 認証が拒否された
						authFailed();
					} else {
						new AccessTokenTask().execute(verifier);
					}
					return true;
				}
				return false;
			}
		});

		// The dialog stays up until RequestTokenTask ends and is closed either in its
		// onPostExecute or in authFailed.
		startProgressDialog(getString(R.string.dialog_message_loading), this);
		new RequestTokenTask().execute();
	}

	private void authFailed() {
		stopProgressDialog();
		showToastMessage(R.string.auth_failed);
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * リクエストトークンを取得して認証ページを開きます。
	 */
	private class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
		@Override
		protected RequestToken doInBackground(Void... params) {
			try {
				// Handing callbackUrl over here makes the authorization page return to the URL the
				// WebViewClient watches for.
				return twitter.getOAuthRequestToken(callbackUrl);
			} catch (TwitterException e) {
				DBG.LogOut(3, "getOAuthRequestToken", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(RequestToken token) {
			if (token == null) {
				authFailed();
				return;
			}
			stopProgressDialog();
			// requestToken is stored before the page loads, so a callback from that page always
			// finds it set.
			requestToken = token;
			webView.loadUrl(token.getAuthorizationURL());
		}
	}

	/**
	 * oauth_verifierでアクセストークンを取得して保存します。
	 */
	private class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {
		@Override
		protected AccessToken doInBackground(String... verifier) {
			try {
				// verifier[0] is the single value passed to execute; the request token it is
				// exchanged against must come from this same twitter instance.
				return twitter.getOAuthAccessToken(requestToken, verifier[0]);
			} catch (TwitterException e) {
				DBG.LogOut(3, "getOAuthAccessToken", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(AccessToken token) {
			if (token == null) {
				authFailed();
				return;
			}
			PreferenceUtils.setTwitterAccessToken(TwitterSettingAct.this, token.getToken());
			PreferenceUtils.setTwitterSecretAccessToken(TwitterSettingAct.this, token.getTokenSecret());
			showToastMessage(R.string.auth_success);
			setResult(RESULT_OK);
			finish();
		}
	}
}

/*
 * Drives posting from the complete and detail screens through the Twitter and Facebook sign-in web
 * screens and on to the upload. callback passes a URL straight to the sign-in screen's
 * WebViewClient, and progressShown counts upload attempts by the progress dialogs shown.
 * awaitSendFailed polls until the worker thread reports back. Tokens end up in PreferenceUtils,
 * where the later post and the retry read them.
 */
package jp.co.ralvivia.chara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.webkit.WebView;

import jp.co.ralvivia.chara.common.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Posting: the sign-in screens store what the callback URL brings, then the upload runs; Twitpic and
 * Facebook can't be reached here, so every post ends in the send-failed dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends AppTestBase {

	static WebView webView(Activity act) {
		return (WebView) act.findViewById(R.id.webView1);
	}

	static void callback(Activity act, String url) {
		WebView web = webView(act);
		// The client must claim the callback URL, and idle then runs what it posts, such as
		// storing tokens and finishing with a result.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		idle();
	}

	/** Waits for the worker thread's answer: the send-failed dialog. */
	static void awaitSendFailed(Activity act) throws Exception {
		String failed = act.getString(R.string.dialog_message_sendfailed);
		// This polls up to 200 times with 50 ms sleeps, about ten seconds in all, because the
		// answer comes from another thread. Each round idles the main looper first so a posted
		// dialog can show.
		for (int i = 0; i < 200; i++) {
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// Only a showing alert with the send-failed message counts, so the upload's own
			// progress dialog is skipped.
			if (!(d instanceof ProgressDialog) && d.isShowing() && failed.equals(String.valueOf(((ShadowAlertDialog) shadowOf(d)).getMessage()))) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no send-failed dialog");
	}

	/** How many progress dialogs have been shown: an upload runs behind one, off the main thread. */
	static int progressShown() {
		int progress = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			progress += d instanceof ProgressDialog ? 1 : 0;
		}
		return progress;
	}

	static MycharaDetailAct openDetail() throws Exception {
		// Keeps one character and marks the gallery launched so no caution dialog interrupts, then
		// opens that character's detail screen.
		MycharaTest.keep("old", Color.RED);
		PreferenceUtils.launchMychara(context(), true);
		MycharaGalleryAct g = MycharaTest.openGallery(startApp());
		return MycharaTest.openDetail(g, MycharaTest.page(g, true));
	}

	@Test
	public void twitterSignInStoresTokensThenUploads() throws Exception {
		CompAndPostAct comp = MycharaTest.openComplete(startApp());
		// With no Twitter token, posting asks first and then opens the sign-in screen at the
		// authorize URL for request token req.
		comp.findViewById(R.id.button2).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		TwitterSettingAct tw = next(comp, TwitterSettingAct.class);
		assertTrue(shadowOf(webView(tw)).getLastLoadedUrl().endsWith("/oauth/authorize?oauth_token=req"));

		// Loading the callback URL with the verifier makes the screen exchange it for the access
		// token and secret. Both are stored before the screen returns OK.
		callback(tw, tw.getString(R.string.twitter_callback_url) + "?oauth_token=req&oauth_verifier=verifier");
		assertEquals("1-access", PreferenceUtils.getTwitterAccessToken(comp));
		assertEquals("accesssecret", PreferenceUtils.getTwitterSecretAccessToken(comp));
		assertEquals(Activity.RESULT_OK, shadowOf(tw).getResultCode());
		int progress = progressShown();
		// Returning OK to the complete screen starts exactly one upload, seen as one more progress
		// dialog.
		returnResult(comp, tw);
		assertEquals(progress + 1, progressShown());
		awaitSendFailed(comp);
	}

	@Test
	public void facebookSignInStoresTokenThenUploadsAndCancelStoresNothing() throws Exception {
		MycharaDetailAct detail = openDetail();
		detail.findViewById(R.id.button3).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		FaceBookSettingAct fb = next(detail, FaceBookSettingAct.class);
		// The authorize URL carries the app id from resources.
		assertTrue(shadowOf(webView(fb)).getLastLoadedUrl().contains("client_id=" + fb.getString(R.string.facebook_app_id)));
		String callbackUrl = fb.getString(R.string.facebook_callback_url);

		// An error fragment in the callback cancels and stores no token.
		callback(fb, callbackUrl + "#error=access_denied");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(fb).getResultCode());
		assertNull(PreferenceUtils.getFacebookAccessToken(detail));

		detail.findViewById(R.id.button3).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		fb = next(detail, FaceBookSettingAct.class);
		// A fragment with an access token stores it and returns OK, after which the detail screen
		// starts the upload.
		callback(fb, callbackUrl + "#access_token=fbtoken&expires_in=0");
		assertEquals("fbtoken", PreferenceUtils.getFacebookAccessToken(detail));
		assertEquals(Activity.RESULT_OK, shadowOf(fb).getResultCode());
		int progress = progressShown();
		returnResult(detail, fb);
		assertEquals(progress + 1, progressShown());
		awaitSendFailed(detail);
	}

	@Test
	public void postWithTokensFailsToSendAndRetryTriesAgain() throws Exception {
		PreferenceUtils.setTwitterAccessToken(context(), "1-access");
		PreferenceUtils.setTwitterSecretAccessToken(context(), "accesssecret");
		MycharaDetailAct detail = openDetail();
		// Stored tokens skip sign-in, so after the confirmation the upload starts at once and
		// fails.
		detail.findViewById(R.id.button2).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		awaitSendFailed(detail);
		// Answering yes on the failure dialog retries the upload, which fails again.
		press(DialogInterface.BUTTON_POSITIVE);
		awaitSendFailed(detail);

		// No sign-in screen was started, and the two progress dialogs match the first try and the
		// retry.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals(2, progressShown());
	}
}

/*
 * Covers the information screens reached from the camera screen: the row screen's links, Twitter
 * and Facebook logout with confirmation, the four-page how-to pager and the preference-list menu.
 * openInfo and click navigate, assertWebPage checks the web screen each link starts, and press
 * answers the confirmation that is showing. Token state is written through PreferenceUtils before
 * a screen is built, because the rows read it when they are created. The tests then assert on row
 * colors and visibility that follow that state.
 */
package jp.co.ralvivia.chara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.ralvivia.chara.common.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoTest extends AppTestBase {

	/**
	 * This goes through the camera screen's info button, so every test here starts the whole app
	 * first.
	 */
	static LinearInfoAct openInfo() throws Exception {
		SnapshotAct camera = startApp();
		camera.findViewById(R.id.button_info).performClick();
		return next(camera, LinearInfoAct.class);
	}

	/** Opens the web page screen that {@code from} started and checks what it shows. */
	static void assertWebPage(Activity from, int url, int title) {
		DefaultWebViewAct web = next(from, DefaultWebViewAct.class);
		// A title of 0 skips the title check, which the preference menu rows use.
		if (title != 0) {
			assertEquals(web.getString(title), web.getTitle().toString());
		}
		WebView view = (WebView) web.findViewById(R.id.webView1);
		// Only the last URL handed to the WebView is compared.
		assertEquals(web.getString(url), shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void eachRowOpensWhatItNames() throws Exception {
		LinearInfoAct info = openInfo();
		info.findViewById(R.id.ll_news).performClick();
		next(info, NewsAct.class);
		info.findViewById(R.id.ll_howto).performClick();
		next(info, HowtoAct.class);
		info.findViewById(R.id.ll_whatisn).performClick();
		assertWebPage(info, R.string.whatisn_url, R.string.whatisn_title);
		info.findViewById(R.id.ll_terms).performClick();
		assertWebPage(info, R.string.policy_url, R.string.terms_title);
	}

	@Test
	public void twitterLogoutAsksAndRemovesBothTokensOnYes() throws Exception {
		PreferenceUtils.setTwitterAccessToken(context(), "token");
		PreferenceUtils.setTwitterSecretAccessToken(context(), "secret");
		LinearInfoAct info = openInfo();
		TextView row = (TextView) info.findViewById(R.id.tv_logput_tw);
		// White text marks a row whose account is signed in, and the row turns gray once the
		// tokens are gone.
		assertEquals(Color.WHITE, row.getCurrentTextColor());
		info.findViewById(R.id.ll_logout_tw).performClick();
		// Declining leaves the stored tokens in place.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(PreferenceUtils.existTwitterAccessToken(info));

		info.findViewById(R.id.ll_logout_tw).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(PreferenceUtils.existTwitterAccessToken(info));
		assertFalse(PreferenceUtils.existTwitterSecretAccessToken(info));
		assertEquals(Color.GRAY, row.getCurrentTextColor());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.iv_arrow_tw).getVisibility());

		// Clearing the dialog record first lets the null check prove that clicking a signed-out
		// row opens no confirmation at all.
		ShadowDialog.reset();
		info.findViewById(R.id.ll_logout_tw).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void facebookLogoutAsksAndRemovesTheTokenOnYes() throws Exception {
		LinearInfoAct none = openInfo();
		// With no token stored the row starts gray, and the null check below expects its click to
		// raise no dialog.
		assertEquals(Color.GRAY, ((TextView) none.findViewById(R.id.tv_logout_fb)).getCurrentTextColor());
		none.findViewById(R.id.ll_logout_fb).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		// The token is stored before a second info screen is opened, because the first screen
		// already read the signed-out state.
		PreferenceUtils.setFacebookAccessToken(context(), "fbtoken");
		LinearInfoAct info = openInfo();
		TextView row = (TextView) info.findViewById(R.id.tv_logout_fb);
		assertEquals(Color.WHITE, row.getCurrentTextColor());
		info.findViewById(R.id.ll_logout_fb).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(PreferenceUtils.existFacebookAccessToken(info));
		info.findViewById(R.id.ll_logout_fb).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(PreferenceUtils.existFacebookAccessToken(info));
		assertEquals(Color.GRAY, row.getCurrentTextColor());
	}

	@Test
	public void howtoShowsFourPagesAndTheLastLinks() throws Exception {
		LinearInfoAct info = openInfo();
		info.findViewById(R.id.ll_howto).performClick();
		HowtoAct howto = next(info, HowtoAct.class);
		ViewPager pager = (ViewPager) howto.findViewById(R.id.howtoPager);
		assertEquals(4, pager.getAdapter().getCount());
		View dots = howto.findViewById(R.id.iv_howtoIndex);
		// Each tap on the index dots moves one page on and stops at the last page, so taps 1 to 4
		// leave the pager at 1, 2, 3 and 3.
		for (int i = 1; i <= 4; i++) {
			dots.performClick();
			// idle runs the posted page change before the position is read.
			idle();
			assertEquals(Math.min(i, 3), pager.getCurrentItem());
		}
		View link = null;
		// Among the pages the pager has built, the visible link button is looked for, and with the
		// pager on its last page that is the button tapped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.ib_howto_desc2);
			if (b.getVisibility() == View.VISIBLE) {
				link = b;
			}
		}
		link.performClick();
		assertWebPage(howto, R.string.amebro_url, R.string.amebro_title);
	}

	@Test
	public void informationMenuListsSixItemsThatWork() throws Exception {
		PreferenceUtils.setTwitterAccessToken(context(), "token");
		PreferenceUtils.setTwitterSecretAccessToken(context(), "secret");
		PreferenceUtils.setFacebookAccessToken(context(), "fbtoken");
		// This menu is built directly instead of being reached from the camera screen, with both
		// accounts signed in so the logout rows act.
		InformationAct menu = Robolectric.buildActivity(InformationAct.class).setup().get();
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		assertEquals(6, list.getAdapter().getCount());
		// Reporting new news raises the badge on the menu's news row.
		menu.newNewsAdded();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_notif_news).getVisibility());

		click(menu, "pfkey_news");
		next(menu, NewsAct.class);
		click(menu, "preferenceKey2");
		next(menu, HowtoAct.class);
		click(menu, "pfkey_terms");
		assertWebPage(menu, R.string.policy_url, 0);
		click(menu, "pfkey_policy");
		assertWebPage(menu, R.string.privacy_url, 0);
		// From this menu a logout acts at once, because no dialog is answered before the tokens
		// are checked gone.
		click(menu, "pfkey_tw_logout");
		assertFalse(PreferenceUtils.existTwitterAccessToken(menu) || PreferenceUtils.existTwitterSecretAccessToken(menu));
		click(menu, "pfkey_fb_logout");
		assertFalse(PreferenceUtils.existFacebookAccessToken(menu));

		menu.findViewById(R.id.button_mychara).performClick();
		assertEquals(MycharaGalleryAct.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Opening the gallery from the menu also finishes the menu.
		assertTrue(menu.isFinishing());
	}

	/** Taps the menu row of the preference with that key. */
	static void click(InformationAct menu, String key) {
		// Rows are found by preference key instead of position, and the child view at the same
		// index is passed as the clicked view. idle then runs whatever the click posted.
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
				idle();
				return;
			}
		}
		// A key with no row fails the test with that key as the message.
		throw new AssertionError(key);
	}
}

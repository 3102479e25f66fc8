/*
 * Exercises the character gallery: keeping a finished character from the complete screen, the cap
 * of one hundred kept characters, the gallery pager, comment editing and deletion on the detail
 * screen, and saving or mailing a JPEG. Each kept character is a PNG under GALLERY plus a database
 * row whose comment is looked up by file name. FileUtils.getMycharaName counts from the newest, so
 * index 0 is the latest kept. Helpers either build state directly (keep) or walk the screens
 * (openComplete, openGallery, page, openDetail), and other test classes reuse them.
 */
package jp.co.ralvivia.chara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import jp.co.ralvivia.chara.common.DBMycharaData;
import jp.co.ralvivia.chara.common.DBUtils;
import jp.co.ralvivia.chara.common.FileUtils;
import jp.co.ralvivia.chara.common.MaximumLineBoundedEditText;
import jp.co.ralvivia.chara.common.Mychara;
import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MycharaTest extends AppTestBase {

	/**
	 * Dot-named entries are left out so hidden files don't count. File.list gives null when the
	 * folder doesn't exist yet, and that becomes an empty array.
	 */
	static String[] gallery() {
		String[] names = new File(Params.sdPath + GALLERY).list((d, n) -> !n.startsWith("."));
		return names == null ? new String[0] : names;
	}

	/** From the start through camera and trim ("use whole photo") to the complete screen. */
	static CompAndPostAct openComplete(SnapshotAct camera) throws Exception {
		FreeTrimAct trim = openTrim(camera);
		trim.findViewById(R.id.button2).performClick();
		return next(trim, CompAndPostAct.class);
	}

	/** Keeps a character as the complete screen's done does: file, row, comment. */
	static void keep(String comment, int color) throws Exception {
		// A 40 by 40 bitmap of one solid color lets a test tell characters apart by any single
		// pixel.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileUtils.saveMyChara(new Mychara(b, comment), Params.sdPath, GALLERY);
		DBMycharaData row = new DBMycharaData();
		// The file just saved is the newest, so index 0 names it for the database row.
		row.mychara_name = FileUtils.getMycharaName(0, Params.sdPath, GALLERY);
		row.mychara_comment = comment;
		new DBUtils(context()).insert(row);
		// The short pause makes the next keep save later, so it sorts as newer.
		Thread.sleep(5);
	}

	static MycharaGalleryAct openGallery(SnapshotAct camera) {
		camera.findViewById(R.id.button_mychara).performClick();
		return next(camera, MycharaGalleryAct.class);
	}

	/** The page that the pager shows for a position (the first page hides its left arrow). */
	static View page(MycharaGalleryAct g, boolean first) {
		ViewPager pager = (ViewPager) g.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			// The first page hides its left arrow and any page showing it counts as not first; the
			// first match in child order is returned.
			if ((p.findViewById(R.id.arrow_left).getVisibility() != View.VISIBLE) == first) {
				return p;
			}
		}
		throw new AssertionError("no page");
	}

	static MycharaDetailAct openDetail(MycharaGalleryAct g, View page) {
		page.findViewById(R.id.relativeLayout1).performClick();
		// The main looper is run 200 ms forward so the delayed start of the detail screen happens
		// before it is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return next(g, MycharaDetailAct.class);
	}

	@Test
	public void doneKeepsCharacterAndCommentAndGoesBackToCamera() throws Exception {
		SnapshotAct camera = startApp();
		FreeTrimAct trim = openTrim(camera);
		trim.findViewById(R.id.button2).performClick();
		CompAndPostAct comp = next(trim, CompAndPostAct.class);
		((EditText) comp.findViewById(R.id.tv_comment)).setText("はじめまして");
		comp.findViewById(R.id.button5).performClick();

		// Done writes exactly one file and a row holding the typed comment, keyed by that file's
		// name.
		assertEquals(1, gallery().length);
		assertEquals("はじめまして", new DBUtils(comp).selectComment(gallery()[0]));
		assertEquals(Activity.RESULT_OK, shadowOf(comp).getResultCode());
		// Handing the OK result back to the trim screen finishes it, while the camera screen stays
		// open.
		returnResult(trim, comp);
		assertTrue(trim.isFinishing());
		assertFalse(camera.isFinishing());
	}

	@Test
	public void doneWithStorageNotWritableKeepsNothing() throws Exception {
		CompAndPostAct comp = openComplete(startApp());
		// Storage is marked removed only after the complete screen is open, so only the save step
		// sees it. Done then shows the storage error and keeps nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		comp.findViewById(R.id.button5).performClick();
		assertEquals(comp.getString(R.string.sd_err_full), shadowOf(dialog()).getMessage().toString());
		assertEquals(0, gallery().length);
		assertFalse(comp.isFinishing());
	}

	@Test
	public void newestIsFirstAndTheHundredthDropsTheOldest() throws Exception {
		new File(Params.sdPath + GALLERY).mkdirs();
		DBUtils db = new DBUtils(context());
		for (int i = 0; i < 100; i++) {
			// The names differ only in their last three digits, 000 to 099, so their sort order
			// gives their age and 099 is the newest.
			String name = String.format("20120101000000%03d.png", i);
			new File(Params.sdPath + GALLERY, name).createNewFile();
			DBMycharaData row = new DBMycharaData();
			row.mychara_name = name;
			row.mychara_comment = "c" + i;
			db.insert(row);
		}
		// Index 0 is the highest name and index 99 the lowest, which shows that getMycharaName
		// counts from the newest.
		assertEquals("20120101000000099.png", FileUtils.getMycharaName(0, Params.sdPath, GALLERY));
		assertEquals("20120101000000000.png", FileUtils.getMycharaName(99, Params.sdPath, GALLERY));

		CompAndPostAct comp = openComplete(startApp());
		comp.findViewById(R.id.button5).performClick();
		// Keeping a hundred-and-first character brings the count back to 100 by removing the
		// oldest. Its file goes, and so does its row, so selectComment returns an empty string.
		// The next-oldest row is untouched.
		assertEquals(100, FileUtils.getMyCharaNum(Params.sdPath, GALLERY));
		assertFalse(new File(Params.sdPath + GALLERY, "20120101000000000.png").exists());
		assertEquals("", db.selectComment("20120101000000000.png"));
		assertEquals("c1", db.selectComment("20120101000000001.png"));
		// The former newest moves to index 1, and the new character, whose name sorts above every
		// seeded name, takes index 0.
		assertEquals("20120101000000099.png", FileUtils.getMycharaName(1, Params.sdPath, GALLERY));
		assertTrue(FileUtils.getMycharaName(0, Params.sdPath, GALLERY).compareTo("2020") > 0);
	}

	@Test
	public void galleryShowsNewestFirstWithCommentsAndArrows() throws Exception {
		keep("old", Color.RED);
		keep("new", Color.GREEN);
		// Marking the gallery as launched skips the first-opening cautions tested below.
		PreferenceUtils.launchMychara(context(), true);
		MycharaGalleryAct g = openGallery(startApp());
		View first = page(g, true);
		assertEquals("new", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.iv_mychara)).getDrawable()).getBitmap();
		// Pixel (10, 10) lies inside the 40 by 40 image, so green shows the newest character is on
		// the first page.
		assertEquals(Color.GREEN, shown.getPixel(10, 10));
		// With two characters, the first page points right and the last page hides its right
		// arrow.
		assertEquals(View.VISIBLE, first.findViewById(R.id.arrow_right).getVisibility());
		View second = page(g, false);
		assertEquals("old", ((TextView) second.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.arrow_right).getVisibility());
	}

	@Test
	public void firstOpeningCautionsTwiceAndEmptyGalleryCloses() throws Exception {
		SnapshotAct camera = startApp();
		MycharaGalleryAct g = openGallery(camera);
		// On the first opening, two caution dialogs come before the empty-gallery notice, each
		// answered in turn, and dismissing the notice closes the gallery.
		assertEquals(g.getString(R.string.dialog_message_caution), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(g.getString(R.string.dialog_message_caution2), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(g.getString(R.string.dialog_message_no_mychara), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(g.isFinishing());

		// The second opening skips the cautions and shows only the empty-gallery notice, so the
		// cautions appear once.
		MycharaGalleryAct again = openGallery(camera);
		assertEquals(g.getString(R.string.dialog_message_no_mychara), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(again.isFinishing());
	}

	@Test
	public void detailDoneSavesCommentAndReturnsToThatPlace() throws Exception {
		keep("old", Color.RED);
		keep("new", Color.GREEN);
		PreferenceUtils.launchMychara(context(), true);
		MycharaGalleryAct g = openGallery(startApp());
		// Tapping linearLayout2 on the first page moves the pager on, so the adapter's current
		// view becomes the second page's image.
		page(g, true).findViewById(R.id.linearLayout2).performClick();
		MyPagerAdapter adapter = (MyPagerAdapter) ((ViewPager) g.findViewById(R.id.pager)).getAdapter();
		assertSame(page(g, false).findViewById(R.id.iv_mychara), adapter.getCurrentView());
		MycharaDetailAct detail = openDetail(g, page(g, false));
		// The detail screen receives the gallery index of the tapped page, here 1 for the older
		// character.
		assertEquals(1, detail.getIntent().getIntExtra("MyCharaIndex", -1));
		EditText comment = (EditText) detail.findViewById(R.id.tv_comment);
		assertEquals("old", comment.getText().toString());
		comment.setText("edited");
		detail.findViewById(R.id.button5).performClick();

		// The edited comment is written to the row of the character at index 1, the same one that
		// was opened.
		assertEquals("edited", new DBUtils(detail).selectComment(FileUtils.getMycharaName(1, Params.sdPath, GALLERY)));
		returnResult(g, detail);
		// Returning the result makes the gallery start a new gallery screen placed on the index
		// that was edited.
		MycharaGalleryAct back = next(g, MycharaGalleryAct.class);
		assertEquals(1, ((ViewPager) back.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void detailDeleteAfterConfirmationRemovesFileAndRow() throws Exception {
		keep("old", Color.RED);
		keep("new", Color.GREEN);
		String newest = FileUtils.getMycharaName(0, Params.sdPath, GALLERY);
		PreferenceUtils.launchMychara(context(), true);
		MycharaGalleryAct g = openGallery(startApp());
		MycharaDetailAct detail = openDetail(g, page(g, true));
		detail.findViewById(R.id.button6).performClick();
		// Declining the confirmation deletes nothing.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, gallery().length);

		detail.findViewById(R.id.button6).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, gallery().length);
		assertFalse(new File(Params.sdPath + GALLERY, newest).exists());
		// Deleting removes both the newest file and its row, while the older character and its
		// comment remain.
		assertEquals("", new DBUtils(detail).selectComment(newest));
		assertEquals("old", new DBUtils(detail).selectComment(gallery()[0]));
		returnResult(g, detail);
		MycharaGalleryAct back = next(g, MycharaGalleryAct.class);
		// After a delete, the new gallery opens at index 0.
		assertEquals(0, ((ViewPager) back.findViewById(R.id.pager)).getCurrentItem());
	}

	/** The complete screen after a shot, and the detail screen of a kept character. */
	static Activity[] bothScreens() throws Exception {
		keep("old", Color.RED);
		SnapshotAct camera = startApp();
		// launchMychara is set after startApp but before the gallery opens, so the cautions are
		// skipped. Both screens come from the same camera screen.
		PreferenceUtils.launchMychara(context(), true);
		CompAndPostAct comp = openComplete(camera);
		MycharaGalleryAct g = openGallery(camera);
		return new Activity[] { comp, openDetail(g, page(g, true)) };
	}

	@Test
	public void saveToPhoneWritesJpegFromCompleteAndDetail() throws Exception {
		File saved = new File(Params.sdPath + "/data/jp.co.ralvivia.chara/My Character/");
		Activity[] screens = bothScreens();
		for (int i = 0; i < screens.length; i++) {
			screens[i].findViewById(R.id.button4).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			// Each screen adds one file, so the count is 1 after the first screen and 2 after the
			// second. Every file is checked as a non-empty .jpg passed to the media scanner.
			assertEquals(i + 1, saved.list().length);
			for (File jpeg : saved.listFiles()) {
				assertTrue(jpeg.getName().endsWith(".jpg") && jpeg.length() > 0);
				assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(jpeg.getPath()));
			}
			assertEquals(screens[i].getString(R.string.toast_save_localstorage), ShadowToast.getTextOfLatestToast());
			// The pause separates the two saves in time so their files stay distinct, as the count
			// check needs.
			Thread.sleep(5);
		}
	}

	@Test
	public void mailAttachesTheJpegWrittenUnderTmp() throws Exception {
		for (Activity screen : bothScreens()) {
			screen.findViewById(R.id.button7).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			// Mail goes through a chooser that wraps an ACTION_SEND intent, whose stream URI
			// points at a JPEG written in the tmp folder.
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			File jpeg = new File(stream.getPath());
			assertEquals(new File(Params.sdPath + "/data/jp.co.ralvivia.chara/tmp/"), jpeg.getParentFile());
			assertTrue(jpeg.length() > 0);
		}
	}

	@Test
	public void commentHoldsAtMostThreeLines() throws Exception {
		CompAndPostAct comp = openComplete(startApp());
		EditText comment = (EditText) comp.findViewById(R.id.tv_comment);
		comment.setText("いち\nに\nさん");
		// A fourth line appended to three is refused, and the text stays as it was.
		comment.append("\nよん");
		assertEquals("いち\nに\nさん", comment.getText().toString());
		// An editor built directly and never laid out still accepts ordinary text.
		EditText unlaidOut = new MaximumLineBoundedEditText(comp, null);
		unlaidOut.setText("いち");
		assertEquals("いち", unlaidOut.getText().toString());
	}
}

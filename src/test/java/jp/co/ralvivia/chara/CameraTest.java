/*
 * Drives the camera start screen through Robolectric: font unpacking on first start, choosing the
 * eye overlay from the gallery strip, the shutter path that writes the snapshot and opens the trim
 * screen, the menu buttons, and how the preview picks a picture size. Each test begins from
 * startApp and reaches later screens through next. Results are read back from the static fields of
 * Params and from preferences, so each assertion comes after the action that sets its value.
 */
package jp.co.ralvivia.chara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest extends AppTestBase {

	@Test
	public void fontIsUnpackedOnceOnFirstStart() throws Exception {
		startApp();
		String path = PreferenceUtils.getUnzippedFontPath(context());
		File font = new File(path);
		assertTrue(font.length() > 0);
		assertTrue(PreferenceUtils.isUnzippedFontData(context()));
		assertEquals(path, Params.unzippedFontPath);

		// Stamping the font file and starting again shows the second start leaves the file alone,
		// because rewriting it would replace the stamp.
		font.setLastModified(1000);
		startApp();
		assertEquals(1000, new File(path).lastModified());
	}

	@Test
	public void choosingAnEyeShowsIt() throws Exception {
		SnapshotAct act = startApp();
		Gallery gallery = (Gallery) act.findViewById(R.id.gallery1);
		// The strip holds one entry per small eye resource, so position 5 below is in range.
		assertEquals(Params.smallEyeResIdArr.length, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 5, 5);
		Bitmap shown = ((BitmapDrawable) ((ImageView) act.findViewById(R.id.iv_eye)).getDrawable()).getBitmap();
		Bitmap eye5 = BitmapFactory.decodeResource(act.getResources(), R.drawable.eye_l_5);
		// Position 5 in the strip must show the eye_l_5 drawable, and the check compares one
		// sample pixel of the shown overlay with the same pixel of a direct decode.
		assertEquals(eye5.getPixel(73, 34), shown.getPixel(73, 34));
	}

	@Test
	public void shutterWritesSnapAndOpensTrimWithTheEye() throws Exception {
		SnapshotAct act = startApp();
		((Gallery) act.findViewById(R.id.gallery1)).performItemClick(null, 7, 7);
		shoot(act, Color.GREEN);

		File snap = new File(Params.sdPath + "/data/jp.co.ralvivia.chara/snap");
		// The shutter output goes to a fixed file under the app's data folder, and only its
		// decoded width is checked, not its content.
		assertEquals(800, BitmapFactory.decodeFile(snap.getPath()).getWidth());
		FreeTrimAct trim = next(act, FreeTrimAct.class);
		// The chosen strip position reaches the trim screen as the "eye" extra, and -1 would mean
		// it was never set.
		assertEquals(7, trim.getIntent().getIntExtra("eye", -1));
		// The trimming width is taken from the display width.
		assertEquals(act.getWindowManager().getDefaultDisplay().getWidth(), Params.trimmingImageSizeW);
	}

	@Test
	public void menuOpensGalleryAndInformation() throws Exception {
		SnapshotAct act = startApp();
		// On the camera screen, its own menu button is disabled.
		assertFalse(act.findViewById(R.id.button_camera).isEnabled());
		act.findViewById(R.id.button_mychara).performClick();
		assertEquals(MycharaGalleryAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.button_info).performClick();
		assertEquals(LinearInfoAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void previewTakesSmallestPictureSizeAtLeastTheMinimum() throws Exception {
		SnapshotAct act = startApp();
		surfaceUp(act);
		Camera camera = camera(act);
		assertTrue(shadowOf(camera).isPreviewing());

		Camera.Parameters p = camera.getParameters();
		// Replacing the supported list and bringing the surface up again repeats the choice.
		// 640x480 and 600x400 fall below the minimum, and of the rest 700x650 is smaller than
		// 1024x768 and 2048x1536, so it is chosen and its width is also stored in Params.pictureW.
		p.set("picture-size-values", "2048x1536,640x480,1024x768,700x650,600x400");
		camera.setParameters(p);
		surfaceUp(act);
		Camera.Size size = camera(act).getParameters().getPictureSize();
		assertEquals(700, size.width);
		assertEquals(650, size.height);
		assertEquals(700, Params.pictureW);
	}
}

/*
 * Robolectric test that starts the app the way the launcher does and checks that it lands on
 * SnapshotAct with a laid-out camera preview, one gallery item per small eye image and a visible
 * shutter. It then draws the whole window into target/start.png and checks that the file is not
 * empty.
 */
package jp.co.ralvivia.chara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Gallery;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.ralvivia.chara.common.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the launcher activity that the manifest names, laid out, drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

	@Test
	public void launcherShowsCameraScreen() throws Exception {
		SnapshotAct camera = startApp();
		assertTrue(preview(camera).getHeight() > 0);
		// This holds only while Params.BRANCHES_eyeGallery is on; otherwise SnapshotAct sets no
		// adapter and the gallery count is 0.
		assertEquals(Params.smallEyeResIdArr.length, ((Gallery) camera.findViewById(R.id.gallery1)).getCount());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.button_shutter).getVisibility());

		View decor = camera.getWindow().getDecorView();
		// The decor size comes from the layout pass that setup() ran in startApp; a zero size
		// would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File out = new File("target/start.png");
		FileOutputStream fos = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		assertTrue(out.length() > 0);
	}
}

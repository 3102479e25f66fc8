/*
 * Robolectric tests for the freehand trim screen. Touch events trace an outline on its canvas, and
 * the tests check when the cut button is enabled. Cut and whole-photo each open CompAndPostAct
 * with a "cut" extra of 0 or 1 and leave the result in Params.trimmed, which is then probed pixel
 * by pixel. The last test checks two Utils geometry helpers directly.
 */
package jp.co.ralvivia.chara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrimTest extends AppTestBase {

	/** Traces through the given points with a finger on the trim canvas. */
	static void trace(FreeTrimAct trim, float... xy) {
		// The canvas view is the first child of the llcanvas container.
		View canvas = ((ViewGroup) trim.findViewById(R.id.llcanvas)).getChildAt(0);
		// Every event shares this down time and gets an event time of t+i, so the times rise
		// through the gesture.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first pair is DOWN, the last is UP and the rest are MOVE: 18 values give DOWN at
			// i=0 and UP at i=16. With only two values the DOWN check wins, so no UP is sent.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
		}
	}

	/**
	 * Steps of 100 around the square from 60 to 260. The last point (62,64) is near the start but
	 * not on it.
	 */
	static final float[] SQUARE = { 60, 60, 160, 60, 260, 60, 260, 160, 260, 260, 160, 260, 60, 260, 60, 160, 62, 64 };

	@Test
	public void closedTraceCutsThePhotoInsideTheOutline() throws Exception {
		FreeTrimAct trim = openTrim(startApp());
		View cut = trim.findViewById(R.id.button1);
		assertFalse(cut.isEnabled());
		trace(trim, SQUARE);
		assertTrue(cut.isEnabled());

		cut.performClick();
		CompAndPostAct comp = next(trim, CompAndPostAct.class);
		assertEquals(0, comp.getIntent().getIntExtra("cut", -1));
		Bitmap t = Params.trimmed;
		assertEquals(Params.trimmingImageSizeW, t.getWidth());
		// (20,20) lies outside the traced square, so it must be fully transparent.
		assertEquals(0, Color.alpha(t.getPixel(20, 20)));
		assertTrue(near(Color.BLUE, t.getPixel(160, 230)));
		assertTrue(near(Color.WHITE, t.getPixel(60, 230)));
		Bitmap eye = BitmapFactory.decodeResource(trim.getResources(), R.drawable.eye_l_0);
		assertTrue(near(eye.getPixel(73, 34), t.getPixel(160, (int) (t.getHeight() * 0.3) + 40)));
	}

	@Test
	public void wholePhotoKeepsTheSquareWithTheEye() throws Exception {
		FreeTrimAct trim = openTrim(startApp());
		trim.findViewById(R.id.button2).performClick();
		CompAndPostAct comp = next(trim, CompAndPostAct.class);
		assertEquals(1, comp.getIntent().getIntExtra("cut", -1));
		Bitmap t = Params.trimmed;
		assertTrue(near(Color.BLUE, t.getPixel(5, 5)));
		assertTrue(near(Color.BLUE, t.getPixel(t.getWidth() - 5, t.getHeight() - 5)));
		Bitmap eye = BitmapFactory.decodeResource(trim.getResources(), R.drawable.eye_l_0);
		assertTrue(near(eye.getPixel(73, 34), t.getPixel(t.getWidth() / 2, (int) (t.getHeight() * 0.3) + 40)));
	}

	@Test
	public void openTraceLeavesCutDisabled() throws Exception {
		FreeTrimAct trim = openTrim(startApp());
		trace(trim, SQUARE);
		// A later open trace disables the cut again after a closed one.
		trace(trim, 60, 60, 200, 60, 200, 200);
		View cut = trim.findViewById(R.id.button1);
		assertFalse(cut.isEnabled());
		cut.performClick();
		// Clicking the disabled button must start no activity.
		assertNull(shadowOf(trim).getNextStartedActivity());
	}

	@Test
	public void trimSquareIsSquareBelowItsTopAndRightAnglesAreInRadians() {
		// 120/12 gives 10 for the left and 120/6 gives 20 for the top. The sides are 100 long, so
		// the bottom is at 120.
		assertEquals(new Rect(10, 20, 110, 120), Utils.getTrimSquare(1f / 12, 1f / 6, 1f / 12, 120, 120));
		assertEquals(Math.PI / 2, Utils.getAngle(0, 0, 1, 1, 0, 0, 1, -1), 1e-6);
	}
}

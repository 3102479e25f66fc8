/*
 * Lets the user trace a closed outline with one finger and turns it into a filled mask bitmap for
 * the owning FreeTrimAct. Each ACTION_DOWN throws away the previous outline and starts a new Path
 * in subPathList, and move and up events extend it. Once the finger has gone further than
 * pointOfDistance from the start point and then comes back within it, the path is closed,
 * snapDrawingCacheBitmap builds the mask, and trimAct vibrates and enables its cut button. onDraw
 * strokes every stored path in white; getDrawCacheBitmap hands out the mask, and clearPathList
 * resets all of this state.
 */
package jp.co.ralvivia.chara;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.co.ralvivia.chara.common.Utils;

/**
 * トリミング用の描画ビュー<br>
 * 指で顔の周りをなぞり、書き始めの点の近く(pointOfDistance以内)に戻ると輪郭が閉じて
 * カットボタンが有効になります。
 */
public class CanvasView extends View {

	/**
	 * Passed to trimAct.vibrate when the outline closes.
	 */
	private static final int VIBRATE_TIME = 100;

	private FreeTrimAct trimAct;
	private ArrayList<Path> subPathList = new ArrayList<Path>();
	private Path path;
	private float startX;
	private float startY;
	/** 書き始めの点からpointOfDistanceより離れたか */
	private boolean leftStart;
	/** 輪郭が閉じたか */
	private boolean closed;
	/**
	 * Radius in pixels around the start point: going beyond it sets leftStart, and coming back
	 * inside it afterwards closes the outline.
	 */
	private int pointOfDistance = 22;
	private Bitmap drawCache;
	private Paint linePaint;

	public CanvasView(FreeTrimAct trimAct) {
		super(trimAct);
		this.trimAct = trimAct;
		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(5.0f);
		linePaint.setAntiAlias(true);
	}

	public void setPointOfDistance(int pointOfDistance) {
		this.pointOfDistance = pointOfDistance;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 新しくなぞり始めたら前の輪郭は捨てる
			clearPathList();
			path = new Path();
			path.moveTo(x, y);
			subPathList.add(path);
			startX = x;
			startY = y;
			trimAct.setEnableCutButton(false);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Before the first ACTION_DOWN there is no path to extend; once the outline is closed,
			// further movement is ignored, so the closed shape stays fixed until the next
			// touch-down.
			if (path == null || closed) {
				break;
			}
			path.lineTo(x, y);
			float distance = Utils.distanceTwoPoint(startX, startY, x, y);
			// Example with the default 22: a point 30 px from the start sets leftStart, and a
			// later point 10 px away closes the outline. Points that stay within 22 px and never
			// leave do nothing, so a short tap never closes.
			if (distance > pointOfDistance) {
				leftStart = true;
			} else if (leftStart) {
				// 書き始めに戻ったので輪郭を閉じる
				path.close();
				closed = true;
				snapDrawingCacheBitmap();
				trimAct.vibrate(VIBRATE_TIME);
				trimAct.setEnableCutButton();
			}
			break;
		default:
			break;
		}
		invalidate();
		// Returning true on ACTION_DOWN is what makes Android deliver the following move and up
		// events to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Path p : subPathList) {
			canvas.drawPath(p, linePaint);
		}
	}

	/**
	 * なぞった輪郭を忘れます。
	 */
	public void clearPathList() {
		freeDrawCacheBitmap();
		// After the recycle, a bitmap taken earlier from getDrawCacheBitmap is no longer usable;
		// nulling the field makes the getter report "not closed".
		drawCache = null;
		subPathList.clear();
		path = null;
		leftStart = false;
		closed = false;
		invalidate();
	}

	/**
	 * 閉じた輪郭を塗りつぶした画像(ビューの大きさ、外側は透明)を返します。輪郭が閉じていなければnullです。
	 */
	public Bitmap getDrawCacheBitmap() {
		return drawCache;
	}

	/**
	 * 保持している輪郭から塗りつぶし画像を作り直します。
	 */
	public void snapDrawingCacheBitmap() {
		if (!closed) {
			return;
		}
		// Sized to the view, so the view must already be laid out (a zero width or height makes
		// createBitmap throw). Pixels that no path covers stay transparent, which gives the
		// black-inside, transparent-outside mask.
		Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint fill = new Paint();
		fill.setColor(Color.BLACK);
		fill.setStyle(Paint.Style.FILL);
		for (Path p : subPathList) {
			canvas.drawPath(p, fill);
		}
		drawCache = bmp;
	}

	public void freeDrawCacheBitmap() {
		if (drawCache != null && !drawCache.isRecycled()) {
			drawCache.recycle();
		}
	}

	public ArrayList<Path> getSubPathList() {
		return subPathList;
	}
}

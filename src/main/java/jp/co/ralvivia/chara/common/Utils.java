/*
 * Offers static helpers for files, rectangles, unit conversion, bitmap scaling, display size and
 * plane geometry; none keeps state, and each works only on its arguments and the Context it is
 * given. The rectangle helpers cut margins from a width and height by fractions, and the geometry
 * helpers work from point coordinates.
 */
package jp.co.ralvivia.chara.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

/**
 * おもに画像を処理するユーティリティクラスです。
 *
 */
public class Utils {
	/**
	 * ファイルまたはディレクトリを削除します。
	 *
	 */
	public static void delete(File f) {
		// Does nothing for a path that does not exist.
		if (f.exists()) {
			if(f.isFile()){
				f.delete();
			}
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				// Children are deleted first because File.delete does not remove a directory that
				// still has entries.
				for (int i = 0; i < files.length; i++) {
					delete(files[i]);
				}
				f.delete();
			}
		}
	}

	/**
	 * ファイルの存在確認します。
	 * @param fileName：ファイル名
	 * @return
	 */
	public static boolean existsFile(String fileName){
		File existFile = new File(fileName);
		return existFile.exists();
	}

	/**
	 * The square's side is its width, right minus left, and it starts at top; height only
	 * affects top. Example: width 120, height 120, all scales 1/12 gives left 10, top 10, right
	 * 110, bottom 110.
	 */
	public static Rect getTrimSquare(float scaleLeft, float scaleTop, float scaleRight, int width, int height) {
		Rect r = new Rect();
		int left = (int) ( (float) width * scaleLeft);
		int top =  (int) ( (float) height * scaleTop );
		int right = width - (int) ( (float) width *scaleRight );
		// Bottom is top plus the square's side, so it can pass height when top plus width exceeds
		// it.
		int bottom = top + right - left;
		r.set(left, top, right, bottom);
		return r;
	}

	/**
	 * Each margin is cut from its own edge. Example: width 120, height 120, scales 1/12, 1/12,
	 * 1/12 and 5/12 give left 10, top 10, right 110, bottom 70.
	 */
	public static Rect getTrimRect(float scaleLeft, float scaleTop, float scaleRight, float scaleBottom, int width, int height) {
		Rect r = new Rect();
		int left = (int) ( (float) width * scaleLeft);
		int top =  (int) ( (float) height * scaleTop );
		int right = width - (int) ( (float) width *scaleRight );
		int bottom = height - (int) ( (float) height *scaleBottom );
		r.set(left, top, right, bottom);
		return r;
	}

	/**
	 * pxスケールをdpi単位に変換します。
	 * @param c
	 * @param px スケール
	 * @return
	 */
	public static float convertPxToDip(Context c,int px){
		// Divides by the display density; for example 300 px at density 2.0 gives 150 dp.
		return px / c.getResources().getDisplayMetrics().density;
	}


	/**
	 * pxスケールをdpi単位に変換します。
	 * @param c
	 * @param px スケール
	 * @return
	 */
	public static float convertPxToDip(Context c,float px){
		return px / c.getResources().getDisplayMetrics().density;
	}

	/**
	 * 画像のスケール変換を行います。
	 * @param bmp 変換したい画像データ
	 * @param x X方向の拡大比率
	 * @param y Y方向の拡大比率
	 * @return
	 */
	public static Bitmap scaleImage(Bitmap bmp,float x,float y){
		Matrix matrix = new Matrix();
		matrix.postScale(x, y);
		// The output size is the source size times the factors, e.g. 200 by 100 with x 2 and y 0.5
		// gives about 400 by 50; the last argument true turns on filtering.
		Bitmap resizedBitmap = Bitmap.createBitmap(bmp,0, 0, bmp.getWidth(), bmp.getHeight(),
                matrix, true);

		Log.d("scaleImage()", " w : "+ resizedBitmap.getWidth());
		Log.d("scaleImage()", " h : "+ resizedBitmap.getHeight());
		return resizedBitmap;
	}


	/**
	 * Only writes display size and metrics to the debug log and returns nothing.
	 */
	public static void outputDispSizeLog(Context c) {
		WindowManager wm = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Log.d("display", "w:"+disp.getWidth());
		Log.d("display", "h:"+disp.getHeight());

    	DisplayMetrics outMetrics = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(outMetrics);

		Log.d("test", "density=" + outMetrics.density); // ここが画面密度が出てくるとこ

		Log.d("test", "densityDpi=" + outMetrics.densityDpi);

		Log.d("test", "scaledDensity=" + outMetrics.scaledDensity);

		Log.d("test", "widthPixels=" + outMetrics.widthPixels);

		Log.d("test", "heightPixels=" + outMetrics.heightPixels);

		Log.d("test", "xDpi=" + outMetrics.xdpi);

		Log.d("test", "yDpi=" + outMetrics.ydpi);

	}

	public static int getDispWidth(Context c){
		WindowManager wm = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		return disp.getWidth();
	}

	public static int getDispHeight(Context c){
		WindowManager wm = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		return disp.getHeight();
	}

	/**2点間の距離を計算する*/
	public static float distanceTwoPoint(float x1,float y1,float x2,float y2){
		// Example: points (0,0) and (3,4) give 5.
		float dist_x = Math.abs(x1-x2);
		float dist_y = Math.abs(y1-y2);

		return (float)Math.sqrt((double)(dist_x*dist_x) + dist_y*dist_y);
	}

	/**2直線のなす角*/
	public static float getAngle(float xi1,float yi1,float xm1,float ym1,float xi2,float yi2,float xm2,float ym2){
		float angle = 0;

		// Each slope is the change in x over the change in y between the line's two points, so a
		// line with equal y values divides by zero and gives an infinite or NaN slope.
		float firstLinearSlope = (xm1 - xi1)/(ym1 - yi1);
		float firstLinearSection = yi1 - (firstLinearSlope*xi1);

		float secondLinearSlope = (xm2 - xi2)/(ym2 - yi2);
		float secondLinearSection = yi2 - (secondLinearSlope*xi2);

    	// Perpendicular lines give π/2, in radians like the atan of the other branch, which lies
    	// in the range -π/2 to π/2.
    	if((firstLinearSlope*secondLinearSlope)==-1){
    		angle = (float)(Math.PI/2);
		}else{
			// Uses tan θ = (m2 − m1)/(1 + m1·m2); slopes 0 and 1 give atan(1), about 0.785.
			angle = (secondLinearSlope - firstLinearSlope)/(1 + secondLinearSlope*firstLinearSlope);
			angle = (float)Math.atan(angle);
			Log.d("getAngle", " angle = "+angle);
		}

		return angle;
	}
}

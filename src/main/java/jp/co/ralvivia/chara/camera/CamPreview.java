/*
 * SurfaceView base class whose surface callbacks drive the camera's life cycle. surfaceCreated
 * opens the default camera and binds it to the holder; surfaceChanged stops the preview, picks the
 * picture size, rotates the display 90 degrees and restarts it; surfaceDestroyed stops and
 * releases the camera. The protected camera field is shared with subclasses and is null whenever
 * there is no surface or the binding failed.
 */
package jp.co.ralvivia.chara.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import jp.co.ralvivia.chara.common.DBG;
import jp.co.ralvivia.chara.common.Params;

/**
 * カメラプレビューの基底クラス<br>
 * サーフェス生成時にカメラを開いてプレビューを表示し、破棄時に停止・解放します。
 */
public class CamPreview extends SurfaceView implements SurfaceHolder.Callback {
	protected Camera camera;

	@SuppressWarnings("deprecation")
	public CamPreview(Context context) {
		super(context);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Older Android versions need push buffers for a camera preview surface; later versions
		// ignore this setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		camera.stopPreview();
		Camera.Parameters params = camera.getParameters();
		setPictureSize(params);
		camera.setParameters(params);
		// Rotates only the on-screen preview; picture data delivered to callbacks is not rotated
		// by this call.
		camera.setDisplayOrientation(90);
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 撮影サイズを、minPictureW x minPictureH 以上で最も小さいサイズにします。
	 */
	private void setPictureSize(Camera.Parameters params) {
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		if (sizes == null) {
			return;
		}
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			if (size.width >= Params.minPictureW && size.height >= Params.minPictureH
					&& (best == null || size.width * size.height < best.width * best.height)) {
				best = size;
			}
		}
		if (best != null) {
			Params.pictureW = best.width;
			Params.pictureH = best.height;
			params.setPictureSize(best.width, best.height);
		}
		DBG.LogOut(0, "setPictureSize", Params.pictureW + "*" + Params.pictureH);
	}
}

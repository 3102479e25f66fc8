/*
 * Launcher camera screen. It puts an AutoFocusPreview into llcamera, overlays the chosen eye
 * image, and, when Params.BRANCHES_eyeGallery is set, lets a gallery change eyeIndex. The shutter
 * starts autoFocusShutter; once the picture has been saved, CompleteTakePicture fills the trim
 * sizes in Params and starts FreeTrimAct for a result, passing the eye index. onCreate also
 * unpacks the bundled font on first run and starts NewsLoadTask.
 */
package jp.co.ralvivia.chara;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.ralvivia.chara.camera.AutoFocusPreview;
import jp.co.ralvivia.chara.common.BaseActivity;
import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.PreferenceUtils;
import jp.co.ralvivia.chara.common.Utils;

/**
 * カメラ画面(起動画面)<br>
 * 目玉を選んで撮影し、トリミング画面へ進みます。
 */
public class SnapshotAct extends BaseActivity {

	private static final int REQUEST_TRIM = 1;

	private AutoFocusPreview preview;
	private ImageView iv_eye;
	/**
	 * Gallery positions are counted from Params.smallEyeResIdArr but are used to index
	 * Params.largeEyeResIdArr, so the large array needs at least as many entries as the small one.
	 */
	private int eyeIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_snapshot);

		unzipFont();

		preview = new AutoFocusPreview(this, this);
		((LinearLayout) findViewById(R.id.llcamera)).addView(preview);

		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		iv_eye.setImageResource(Params.largeEyeResIdArr[eyeIndex]);

		if (Params.BRANCHES_eyeGallery) {
			Gallery gallery = (Gallery) findViewById(R.id.gallery1);
			gallery.setAdapter(new EyeAdapter());
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					eyeIndex = position;
					iv_eye.setImageResource(Params.largeEyeResIdArr[position]);
				}
			});
		}

		findViewById(R.id.button_shutter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				preview.autoFocusShutter();
			}
		});

		// 下部メニュー：カメラ画面なのでカメラボタンは無効
		findViewById(R.id.button_camera).setEnabled(false);
		findViewById(R.id.button_mychara).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SnapshotAct.this, MycharaGalleryAct.class));
			}
		});
		findViewById(R.id.button_info).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SnapshotAct.this, LinearInfoAct.class));
			}
		});

		new NewsLoadTask(this).execute();
	}

	/**
	 * 撮影画像の保存完了時に呼ばれ、トリミング画面を開きます。
	 */
	public void CompleteTakePicture() {
		// トリミングは画面幅の正方形で行い、目玉もその幅に合わせて拡大する
		int dispW = Utils.getDispWidth(this);
		Params.trimmingImageSizeW = dispW;
		Params.trimmingImageSizeH = dispW;
		// Scales the eye drawable by dispW / mycharaSizeWidth using integer math. Example: width
		// 100, dispW 480 and mycharaSizeWidth 320 give 100*480/320 = 150. Multiplying before
		// dividing keeps the ratio from being cut down to 1.
		Params.eye_expanded_width = Params.drawable_eye_width * dispW / Params.mycharaSizeWidth;
		Params.eye_expanded_height = Params.drawable_eye_height * dispW / Params.mycharaSizeWidth;

		Intent intent = new Intent(this, FreeTrimAct.class);
		intent.putExtra("eye", eyeIndex);
		startActivityForResult(intent, REQUEST_TRIM);
	}

	/**
	 * 初回起動時にフォントをアプリの領域へ解凍し、そのパスを保存します。
	 */
	private void unzipFont() {
		// The preference flag is set only after the whole archive has been extracted, so if an
		// IOException occurs the flag stays false and extraction is tried again on the next
		// launch.
		if (!PreferenceUtils.isUnzippedFontData(this)) {
			try {
				ZipInputStream zis = new ZipInputStream(getAssets().open(Params.zippedFontPath));
				String fontPath = null;
				try {
					ZipEntry entry;
					while ((entry = zis.getNextEntry()) != null) {
						// Only the last part of each entry name is kept, so every entry lands
						// directly in getFilesDir, and entries with the same file name overwrite
						// each other.
						File out = new File(getFilesDir(), new File(entry.getName()).getName());
						copy(zis, out);
						// With several entries, the stored path is the path of the last entry
						// written.
						fontPath = out.getPath();
					}
				} finally {
					zis.close();
				}
				PreferenceUtils.setUnzippedFontPath(this, fontPath);
				PreferenceUtils.setUnzippedFontData(this, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs on every create, so Params.unzippedFontPath is filled even when extraction is
		// skipped.
		Params.unzippedFontPath = PreferenceUtils.getUnzippedFontPath(this);
	}

	private static void copy(InputStream in, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			// On a ZipInputStream, read returns -1 at the end of the current entry, so each call
			// copies exactly one entry.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * 目玉選択ギャラリーのアダプタ
	 */
	@SuppressWarnings("deprecation")
	private class EyeAdapter extends BaseAdapter {
		public int getCount() {
			return Params.smallEyeResIdArr.length;
		}

		public Object getItem(int position) {
			return Params.smallEyeResIdArr[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the view Gallery hands back when one is offered, instead of creating a new
			// ImageView.
			ImageView iv = (convertView != null) ? (ImageView) convertView : new ImageView(SnapshotAct.this);
			iv.setImageResource(Params.smallEyeResIdArr[position]);
			iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return iv;
		}
	}
}

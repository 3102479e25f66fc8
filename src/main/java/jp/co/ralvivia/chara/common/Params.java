/*
 * Gathers the app's shared constants and its process-wide mutable static state: fixed sizes, crop
 * fractions, storage paths and eye drawable tables, plus bitmaps, picture sizes and flags that
 * other code assigns at run time and reads later. The mutable fields are plain statics, so every
 * reader sees the last value written in this process, and they return to their initial values when
 * the process restarts. isEnableAPILevel compares androidVersion against REQ_ANDROID_API_LEVEL, so
 * androidVersion must be assigned before that check gives a meaningful answer.
 */
package jp.co.ralvivia.chara.common;

import android.graphics.Bitmap;
import android.os.Environment;

import jp.co.ralvivia.chara.R;

/**
 * 定数/共通パラメータを格納するクラスです。
 * 機能ごとにエリアを分けていますが、可変のパラメータがあったりする場合は変数（staticつき）として定義しています。
 *
 */
public class Params {
	public static final String packageName = "jp.co.ralvivia.chara";

	/** ブランチ判断 */
	public static final boolean BRANCHES_eyeGallery = true;

	/** アイテム保持 */
	public static final int MYCHARA_GALLERY_SIZE_MAX = 100;	//ギャラリーの最大枚数
	/**
	 * isEnableAPILevel returns true for androidVersion 14 and above.
	 */
	public static final int REQ_ANDROID_API_LEVEL = 14;
	/** キャンペーン */
	public static final int section_1 = 0;
	public static final int section_2 = 1;
	public static final int section_3 = 2;
	public static final int section_4 = 3;
	/**
	 * Starts at section_1 (0) and is reassigned at run time; section_1 to section_4 are the values
	 * 0 to 3.
	 */
	public static int campaign_section = section_1;


	/** ディレクトリパス */
	public static final String nomedia = ".nomedia";
	public static final String rootDir = "/data/"+ packageName +"/";
	public static final String mycharaFolder = rootDir + "gallery/";
	public static final String tmpFolder = rootDir + "tmp/";
	/**
	 * Read once when the class is initialized, so it keeps the storage path seen at that moment.
	 */
	public static final String sdPath = Environment.getExternalStorageDirectory().toString();	//SDDir
	public static final String datFolder = rootDir + "My Character/";


	/** Camera */
	public static final int minPictureW = 600;	// カメラ起動時：MyCharaの
	public static final int minPictureH = 600;
	/**
	 * Starts at 10000 by 10000 until run-time code assigns the actual capture size.
	 */
	public static int pictureW = 10000;	// カメラ起動時：実際の取り込みの値
	public static int pictureH = 10000;
	public static float pictRacio = 0;
	public static Bitmap took;


	/** drawable resource */
	public static final int drawable_eye_width = 146;
	public static final int drawable_eye_height = 69;
	public static final int drawable_eye_gallery = 452;
	public static final int drawable_focus_height = 640;	// フォーカスの大きさ
	public static final int drawable_focus_width = 480;
	public static final int drawable_focus_square = 400;
	public static final float shutter_y = 552.5f;

	/** drawable tag */
	public static final int mycharaSizeWidth = 400;
	public static final int mycharaSizeHeight = 400;


	/** 画像切り取り{*/
	/* 初期値*/
	public static final float eye_y = 160;
	
	/**
	 * These four fractions match the margins of Utils.getTrimRect; passed there with width 480 and
	 * height 640 they would give left 40, top 53, right 440 and bottom 374.
	 */
	public static final float squareScaleRight = (1.0f / 12.0f);
	public static final float squareScaleLeft = (1.0f / 12.0f);
	public static final float squareScaleTop = (1.0f / 12.0f);
	public static final float squareScaleBottom = (5.0f / 12.0f);

	public static final int trimingImagePadding = 30;

	/**
	 * These shared bitmaps stay referenced here until code reassigns them, so their memory is held
	 * for that long.
	 */
	public static Bitmap trimmed;
	public static Bitmap eye;
	public static Bitmap triming;
	public static float comentRacio = 0.42f;
	public static int commentPaddingTop = 8;
	public static int trimmingImageSizeW;
	public static int trimmingImageSizeH;
	public static int eye_expanded_width;
	public static int eye_expanded_height;
	/** 画像切り取り}*/

	/** てん保存する目玉のindex */
	public static int myCharaIndex;

	/** リソース画像 */
	public static Integer[] smallEyeResIdArr = {
													R.drawable.eye_s_off,	//0
													R.drawable.eye_s_1,	//1
													R.drawable.eye_s_2,
													R.drawable.eye_s_3,
													R.drawable.eye_s_4,
													R.drawable.eye_s_5,
													R.drawable.eye_s_6,
													R.drawable.eye_s_7,
													R.drawable.eye_s_8,
													R.drawable.eye_s_9,
													R.drawable.eye_s_10,
													R.drawable.eye_s_11,
													R.drawable.eye_s_12,
													R.drawable.eye_s_13,
													R.drawable.eye_s_14,
													R.drawable.eye_s_15,
													R.drawable.eye_s_16,
													R.drawable.eye_s_17,
													R.drawable.eye_s_18,
													R.drawable.eye_s_19,
													R.drawable.eye_s_20,
													R.drawable.eye_s_21
	};
	/**
	 * Both eye tables hold 22 resource ids, indices 0 to 21, numbered in the same order as the
	 * small table.
	 */
	public static Integer[] largeEyeResIdArr = {
													R.drawable.eye_l_0,	// 0
													R.drawable.eye_l_1,	// 1
													R.drawable.eye_l_2,	// 2
													R.drawable.eye_l_3,	// 3
													R.drawable.eye_l_4,	// 4
													R.drawable.eye_l_5,	// 5
													R.drawable.eye_l_6, // 6
													R.drawable.eye_l_7, // 7
													R.drawable.eye_l_8, // 8
													R.drawable.eye_l_9, // 9
													R.drawable.eye_l_10,	// 10
													R.drawable.eye_l_11,	// 11
													R.drawable.eye_l_12,	// 12
													R.drawable.eye_l_13,	// 13
													R.drawable.eye_l_14,	// 14
													R.drawable.eye_l_15,	// 15
													R.drawable.eye_l_16,	// 16
													R.drawable.eye_l_17,	// 17
													R.drawable.eye_l_18,	// 18
													R.drawable.eye_l_19,	// 19
													R.drawable.eye_l_20,	// 20
													R.drawable.eye_l_21,	// 21
	};


	/** 一時領域の実サイズ */
	public static int SAVE_SIZE_THRESHOLD = 1024;

	public static final String tmpfile = "snap";
	/**
	 * Stays 0 until assigned, and isEnableAPILevel returns false while it does.
	 */
	public static int androidVersion;

	/** フォントTAG{*/
	public static boolean useFont = false;
	public static String zippedFontPath = "fonts/APJapanesefont.zip";
	public static String unzippedFontPath = null;

	/** フォントTAG}*/

	public static boolean isEnableAPILevel(){
		return (Params.androidVersion >= REQ_ANDROID_API_LEVEL)?true:false;
	}
}

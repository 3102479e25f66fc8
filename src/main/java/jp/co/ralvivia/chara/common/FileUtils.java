/*
 * Stores and finds mychara images in the folder sdPath + dir, naming each file by the time it was
 * saved. getMycharaNames lists the non-hidden files in reverse order, and the count, lookup, read
 * and delete methods all go through it, so index 0 is always the newest and indexes shift after
 * every save or delete. saveMyChara writes transparent PNGs into a folder hidden with .nomedia.
 * saveMyCharaToGallery writes JPEGs and registers the ones the user keeps with the media scanner.
 * Both save paths share makeDir and writeBitmap.
 */
package jp.co.ralvivia.chara.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * マイキャラ画像ファイルを扱うユーティリティクラスです。<br>
 * ファイル名は保存日時から作るため、名前の降順が新しい順になります(index 0 が最新)。
 */
public class FileUtils {

	/**
	 * Seventeen digits from year to millisecond, so text order equals time order. Two saves in the
	 * same millisecond get the same name, and the later one replaces the earlier.
	 */
	private static final String DATE_FORMAT = "yyyyMMddHHmmssSSS";

	/**
	 * 日時からファイル名(拡張子なし)を作ります。
	 */
	public static String getFileNameByDateAndTime() {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * 日時からJPEGのファイル名を作ります。
	 */
	public static String getFileNameByDateAndTimeJPEG() {
		return getFileNameByDateAndTime() + ".jpg";
	}

	/**
	 * 保存されているマイキャラの数を返します。
	 */
	public static int getMyCharaNum(String sdPath, String dir) {
		return getMycharaNames(sdPath, dir).length;
	}

	/**
	 * index番目(0が最新)のマイキャラのファイル名を返します。無い場合はnullです。
	 */
	public static String getMycharaName(int index, String sdPath, String dir) {
		String[] names = getMycharaNames(sdPath, dir);
		// A negative index or one past the end gives null rather than an exception.
		if (index < 0 || index >= names.length) {
			return null;
		}
		return names[index];
	}

	/**
	 * index番目(0が最新)のマイキャラ画像を読み込みます。
	 * @param sampleSize デコード時の縮小率
	 */
	public static Bitmap readMyChara(int index, String sdPath, String dir, int sampleSize) {
		String name = getMycharaName(index, sdPath, dir);
		if (name == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// For example, 4 on an 800x600 file decodes to 200x150. If the file cannot be decoded,
		// decodeFile returns null.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(new File(sdPath + dir, name).getPath(), options);
	}

	/**
	 * index番目(0が最新)のマイキャラ画像を削除します。
	 */
	public static void deleteMyChara(int index, String sdPath, String dir) {
		String name = getMycharaName(index, sdPath, dir);
		if (name != null) {
			new File(sdPath + dir, name).delete();
		}
	}

	/**
	 * マイキャラ画像を透過PNGで保存します。
	 */
	public static void saveMyChara(Mychara mc, String sdPath, String dir) {
		File folder = makeDir(sdPath + dir, true);
		writeBitmap(mc.myChara, new File(folder, getFileNameByDateAndTime() + ".png"), Bitmap.CompressFormat.PNG);
	}

	/**
	 * 画像をJPEGで保存します。
	 * @param fileName ファイル名。nullなら日時から作ります
	 * @param isMyCharacter ユーザーが残す画像ならtrue(メディアスキャナに登録)、一時ファイルならfalse
	 */
	public static void saveMyCharaToGallery(String sdPath, String dir, Bitmap bmp, Context con, String fileName, boolean isMyCharacter) {
		// Images the user keeps go into a folder without .nomedia so gallery apps can see them;
		// temporary files get .nomedia.
		File folder = makeDir(sdPath + dir, !isMyCharacter);
		if (fileName == null) {
			fileName = getFileNameByDateAndTimeJPEG();
		}
		File file = new File(folder, fileName);
		// The file is scanned only when the write succeeded.
		if (writeBitmap(bmp, file, Bitmap.CompressFormat.JPEG) && isMyCharacter) {
			MediaScannerConnection.scanFile(con, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);
		}
	}

	/**
	 * SDカードに書き込めるかを返します。
	 * @param threshold 必要な空き容量(KB)
	 */
	public static boolean isWritableSD(int threshold) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long comes before the multiplication, so a large card cannot overflow int;
		// for example, 2,000,000 blocks of 4096 bytes comes to 8,000,000 KB.
		long freeKB = (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1024;
		return freeKB >= threshold;
	}

	private static String[] getMycharaNames(String sdPath, String dir) {
		// .nomedia などの隠しファイルは数えない
		String[] names = new File(sdPath + dir).list(new FilenameFilter() {
			public boolean accept(File folder, String name) {
				return !name.startsWith(".");
			}
		});
		// list returns null when the folder is missing or cannot be read; the empty array makes
		// the count 0 and every index lookup null.
		if (names == null) {
			return new String[0];
		}
		// Newer timestamps are larger strings, so the reverse order puts the newest name first.
		Arrays.sort(names, Collections.reverseOrder());
		return names;
	}

	/**
	 * フォルダが無ければ作ります。hiddenなら .nomedia を置いてギャラリーアプリから隠します。
	 */
	private static File makeDir(String path, boolean hidden) {
		File folder = new File(path);
		folder.mkdirs();
		if (hidden) {
			try {
				// createNewFile does nothing if .nomedia already exists, so repeated saves keep a
				// single marker.
				new File(folder, Params.nomedia).createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return folder;
	}

	private static boolean writeBitmap(Bitmap bmp, File file, Bitmap.CompressFormat format) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A quality of 100 matters only for JPEG; PNG ignores it. A false result from compress
			// is passed on to the caller.
			return bmp.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Lets the user cut a region out of a captured photo and composite an eye image onto it, then
 * hands off to CompAndPostAct. setLayoutParamComponents loads the temp photo, rotates it 90
 * degrees, crops it square and scales it into Params.took. It also scales the chosen eye drawable
 * into Params.eye and adds a CanvasView whose draw cache and sub paths drive the cut. The cut
 * button runs the cache through setTrimImage to build Params.trimmed, while the second button
 * keeps the whole photo and only adds the eye. The shared bitmaps in Params are recycled in
 * onDestroy.
 */
package jp.co.ralvivia.chara;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ralvivia.chara.common.BaseActivity;
import jp.co.ralvivia.chara.common.DBG;
import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.Utils;

/**
 * トリミングActivity
 * 
 *
 */
public class FreeTrimAct extends BaseActivity {

	//ファイル
	private Bitmap basebmp; //ベース画像
	private Bitmap eyebmp;  //目画像
	private Bitmap tmpbmp;  //目コピー用
	private Bitmap trimImage; //トリミング画像

	private ImageView iv1;
	private ImageView iv2;
	private Button button;
	private Button button2;
	private SeekBar seekBar;
	private TextView seekVar;

	private RelativeLayout  rl_root;
	private RelativeLayout  rl;
	private LinearLayout  llc;
	private CanvasView cv;

	/**
	 * Display width in pixels, also used for both sides of the square layout rl.
	 */
	private int windowX;
	/**
	 * Index into Params.largeEyeResIdArr; stays 0 when the intent carries no extras.
	 */
	private int eyeID;
	private BitmapFactory.Options options;

	private Bitmap scaledBitmap;
	private String path;

	/**
	 * Scratch pixel buffers of trimmingImageSizeW squared ints, allocated in onCreate and reused
	 * by reverseAlpha, alphaBlend and eyeBlend; each step overwrites what it reads.
	 */
	private int tmp_A[];
	private int tmp_B[];
	private Vibrator vib;

	/**
	 * Mode flags for setTrimImage: TRIM masks the photo with the drawn outline, NO_TRIM keeps the
	 * whole photo.
	 */
	private static final int TRIM = 1;
	private static final int NO_TRIM = 2;

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("onCreate"," Preview 【onCreate】 ");

		super.onCreate(savedInstanceState);

        // Bundle.getInt returns 0 for a missing key, so a missing "eye" extra also selects the
        // first eye.
        Bundle  bundle  = getIntent().getExtras();
        if (bundle != null) {
        	eyeID = bundle.getInt("eye");
        }

		setTitle(R.string.trimActivity_title);
		setContentView(R.layout.imagepreview);


		//コンポーネント処理
		findViewLayoutComponents();
		// Must follow findViewLayoutComponents because it uses rl, iv1 and iv2, and it creates cv,
		// which the seek bar listener and the lifecycle methods below dereference.
		setLayoutParamComponents();
		setListener();

		setEnableCutButton(false);

		// Range 0 to 100 starting at 22; each change is passed to cv as the point distance and
		// mirrored in the label.
		seekBar.setMax(100);
		seekBar.setProgress(22);
		seekVar.setText("22");

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.v("onStartTrackingTouch()",String.valueOf(seekBar.getProgress()));

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.v("onProgressChanged()",String.valueOf(progress)+", "+String.valueOf(fromUser));
				cv.setPointOfDistance(progress);
				seekVar.setText(String.valueOf(progress));

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.v("onStopTrackingTouch()",String.valueOf(seekBar.getProgress()));
			}
		});

		// Both controls are hidden right after setup, so the distance cannot be changed from this
		// screen.
		seekBar.setVisibility(View.GONE);
		seekVar.setVisibility(View.GONE);


		tmp_A = new int[Params.trimmingImageSizeW * Params.trimmingImageSizeW];
		tmp_B = new int[Params.trimmingImageSizeW * Params.trimmingImageSizeW];

		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);



	}

 	/**
	 * レイアウト系コンポーネントの取得
	 */
	public void findViewLayoutComponents() {
		iv1 = (ImageView) findViewById(R.id.iv_preview1);
		iv2 = (ImageView) findViewById(R.id.iv_preview2);
		llc = (LinearLayout) findViewById(R.id.llcanvas);

		button  = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		rl      = (RelativeLayout) findViewById(R.id.relativeLayout2);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);

		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekVar = (TextView) findViewById(R.id.textView1);
	}


	/**
	 * レイアウト系コンポーネントのパラメータ設定
	 */
	public void setLayoutParamComponents() {
		RelativeLayout.LayoutParams lpr;
		rl_root.getWidth();

		Display disp = getWindowManager().getDefaultDisplay();
		// Display.getWidth gives the window width in pixels; rl becomes a windowX by windowX
		// square.
		windowX = disp.getWidth();
		lpr = new RelativeLayout.LayoutParams(windowX, windowX);
		rl.setLayoutParams(lpr);



		//ベース画像
		options = new BitmapFactory.Options();
		options.inPurgeable=true;

		path = Params.sdPath + Params.rootDir + Params.tmpfile ;

		File f = new File(path);

		Matrix matrix;
		matrix = new Matrix();
		matrix.setRotate(90);

		basebmp = BitmapFactory.decodeFile(f.getPath(),options);

		DBG.LogOut(3, "SIZE:JPG", basebmp.getWidth() + "*" + basebmp.getHeight());
		// Rotating 90 degrees with filtering swaps the photo's width and height before the square
		// crop.
		basebmp = Bitmap.createBitmap(basebmp,0,0,basebmp.getWidth(),basebmp.getHeight(),matrix,true);



		//アイ画像
		matrix = new Matrix();

		Resources r = getResources();
		tmpbmp = BitmapFactory.decodeResource(r, Params.largeEyeResIdArr[eyeID], options);
		// Scale that makes the eye exactly Params.eye_expanded_height tall.
		float racio = (float)Params.eye_expanded_height / tmpbmp.getHeight();

		// Wider screens use that height-based scale; narrower ones use 400 divided by the width,
		// e.g. windowX 320 gives 1.25.
		if(windowX > 400){
        	matrix.postScale(racio, racio);
        }
    	else{
    		matrix.postScale(400f/windowX, 400f/windowX);
        }

		DBG.LogOut(3, "SIZE:JPG", "racio*" + racio);
		DBG.LogOut(3, "SIZE:EYE", tmpbmp.getWidth() + "*" + tmpbmp.getHeight());

		eyebmp = Bitmap.createBitmap(tmpbmp,0,0,tmpbmp.getWidth(),tmpbmp.getHeight(),matrix,true);
		iv2.setImageBitmap(eyebmp);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv2.getLayoutParams();
		// The eye preview sits 30% of the window width from the top, the same fraction eyeBlend
		// uses for its vertical position in the square image.
		lp.setMargins(0,(int) (windowX * 0.3),0,0);
		iv2.setLayoutParams(lp);


		// Only the width of the returned square is used, and it becomes both sides of the crop.
		Rect squareR = Utils.getTrimSquare(0, 0, 0, basebmp.getWidth(), basebmp.getHeight());
        int sqrW = (squareR.right - squareR.left);
        int sqrH = sqrW;

        int[] bmArray = new int[sqrW * sqrH];

        basebmp.getPixels(bmArray, 0, sqrW, squareR.left, squareR.top, sqrW , sqrH);

        scaledBitmap = Bitmap.createBitmap(sqrW,sqrH,Bitmap.Config.ARGB_8888);
        scaledBitmap.setPixels(bmArray, 0, sqrW,0,0, sqrW, sqrH);

        // Factor that brings the crop to trimmingImageSizeW wide, e.g. a 960-pixel crop and a 480
        // size give 0.5.
        racio = (float)Params.trimmingImageSizeW/ sqrW;

    	scaledBitmap = Utils.scaleImage(scaledBitmap,racio,racio);
    	iv1.setImageBitmap(scaledBitmap);

    	// The blend steps read these back through Params, and onDestroy recycles them.
    	Params.took = scaledBitmap;
    	Params.eye = eyebmp;

		//キャンバス
        cv = new CanvasView(this);

		//llcにcvを追加
        llc.addView(cv);

	}


	@Override
	protected void onResume(){
		Log.d("onCreate"," Preview 【onResume】 ");
		super.onResume();

		// Each resume starts with no drawn paths and a disabled cut button.
		cv.clearPathList();
		setEnableCutButton(false);

	}

	@Override
	protected void onStop() {
		Log.d("onCreate"," Preview 【onStop】 ");
		super.onStop();
		cv.freeDrawCacheBitmap();

	}

	@Override
	protected void onDestroy() {
		Log.d("onCreate"," Preview 【onDestroy】 ");
		super.onDestroy();

		cv.freeDrawCacheBitmap();
		cv.clearPathList();

		// Each shared bitmap is recycled and nulled so later null checks treat it as gone.
		if (Params.took != null) {
			Params.took.recycle();
			Params.took = null;
		}
		if (Params.eye != null) {
			Params.eye.recycle();
			Params.eye = null;
		}
		if (Params.trimmed != null) {
			Params.trimmed.recycle();
			Params.trimmed = null;
		}


		tmp_A = null;
		tmp_B = null;


		finish();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//子Activiyでsetresultを行いfinish()で戻ってきた場合
		//即座にこのActivityを終了する
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)	{
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * カットボタンをイネーブル化
	 */
	public void setEnableCutButton(){
	    // Uses the selector drawable, unlike setEnableCutButton(true), which sets btn_cut_off.
	    button.setEnabled(true);
	    Resources res=getResources();
	    button.setBackgroundDrawable(res.getDrawable(R.drawable.btn_cut_selector));

	}

	/**
	 * カットボタンの有効/無効を切り替え
	 * @param bool
	 */
	public void setEnableCutButton(boolean bool){
	    button.setEnabled(bool);
	    Resources res=getResources();
	    if(bool){
	    	button.setBackgroundDrawable(res.getDrawable(R.drawable.btn_cut_off));
	    }
	    else{
	    	button.setBackgroundDrawable(res.getDrawable(R.drawable.btn_cut_dis));
	    }

	}



	/**
	 * リスナの設定
	 */
	private void setListener() {
		//カットボタンがプッシュされた場合の処理
		button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DBG.LogOut(3, "onClick() S ", "");

				// With a null draw cache the click has no effect.
				Bitmap trimBitmap = cv.getDrawCacheBitmap();

				if (trimBitmap != null){
					setTrimImage(trimBitmap, TRIM);
					// Freed only after setTrimImage has run all its steps, since Params.triming
					// refers to this bitmap during embossBlend.
					cv.freeDrawCacheBitmap();

					Intent i = new Intent(FreeTrimAct.this,jp.co.ralvivia.chara.CompAndPostAct.class);
					// "cut" is 0 here and 1 for the uncut button; a RESULT_OK reply reaches
					// onActivityResult, which closes this screen too.
					i.putExtra("cut", 0);
					startActivityForResult(i,0);


				}
			}

		});

		button2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {//そのまま画像を利用

				cv.freeDrawCacheBitmap();	//描画キャッシュを解放
				// Builds a trimmingImageSizeW square filled with red at alpha 70 of 255.
				int[] col = new int[Params.trimmingImageSizeW * Params.trimmingImageSizeW];
				for(int j = 0; j<col.length;j++){
					col[j] = Color.argb(70, 255, 0, 0);
				}
				Bitmap b = Bitmap.createBitmap(Params.trimmingImageSizeW, Params.trimmingImageSizeW , Bitmap.Config.ARGB_8888);
				b.setPixels(col, 0, Params.trimmingImageSizeW, 0, 0, Params.trimmingImageSizeW, Params.trimmingImageSizeW);

				setTrimImage(b, NO_TRIM);

				Intent i = new Intent(FreeTrimAct.this,jp.co.ralvivia.chara.CompAndPostAct.class);
				i.putExtra("cut", 1);
				startActivityForResult(i,0);

			}
		});

	}


	/**
	 * バイブレーションの実行
	 * @param vibratedTime
	 */
	public void vibrate(int vibratedTime){
		// Vibrator.vibrate takes the duration in milliseconds.
		vib.vibrate(vibratedTime);

	}

	/**
	 * 画像加工
	 * @param bmp
	 */
	public void setTrimImage(Bitmap bmp, int cutFlg){
		// Order matters: reverseAlpha builds the mask and sets Params.triming, alphaBlend applies
		// the mask to Params.took giving Params.trimmed, embossBlend strokes the outline over
		// that, and eyeBlend goes last so the eye lies on top.
		if(cutFlg == TRIM){
			trimImage = bmp;
			reverseAlpha();
			alphaBlend();
			embossBlend();
			eyeBlend();
		}
		else{
			// Params.trimmed starts as the very same object as Params.took; eyeBlend then writes a
			// new bitmap, leaving took's pixels unchanged.
			Params.trimmed = Params.took;
			eyeBlend();
		}

	}


	/**
	 * アルファ反転処理
	 */
	private void reverseAlpha() {

		int width = Params.trimmingImageSizeW;
		int height = Params.trimmingImageSizeW;


		Log.d("reverseAlpha() ", "width = " + trimImage.getWidth()  + " height =  " + trimImage.getHeight());
		Log.d("reverseAlpha()", "isRecycled = " + trimImage.isRecycled());
		// If the passed bitmap was recycled, the canvas's current cache is fetched; if that is
		// recycled too, the canvas snaps a fresh cache and it is fetched again.
		if (trimImage.isRecycled()) {
			trimImage = cv.getDrawCacheBitmap();
			if (trimImage.isRecycled()) {
				cv.snapDrawingCacheBitmap();
				trimImage = cv.getDrawCacheBitmap();
			}
		}

		// This is kept at drawing size; embossBlend scales the traced paths by its width.
		Params.triming = trimImage;	// emboss処理用に↑処理後のbitmapを保存
		// Scales the drawing so its width equals width, e.g. a 720-wide drawing and width 480 give
		// two thirds.
		float racio = (float)width/trimImage.getWidth();
		Matrix matrix = new Matrix();
	    matrix.postScale(racio, racio);

	    trimImage = Bitmap.createBitmap(trimImage,0,0,trimImage.getWidth(),trimImage.getHeight(),matrix,true);

		trimImage.getPixels(tmp_A, 0, width, 0, 0, width, height);


		int a;
		for( int i=0; i<height; i++)	{
			for (int j=0; j<width; j++)	{
				// The unsigned shift yields alpha as 0 to 255; above 20 the pixel becomes opaque
				// black, and pixels at 20 or less, such as faint edges, keep their low alpha.
				a = ( tmp_A[ i*width + j ] & 0xff000000 ) >>> 24;

				if( a > 20)	{
					tmp_A[ i*width + j ] = Color.argb(255, 0, 0, 0);
				}
			}
		}

		//画像の再設定
		trimImage.setPixels( tmp_A , 0, width, 0, 0, width, height);


	}

	/**
	 * アルファブレンド処理
	 */
	private void alphaBlend() {

		int flameX = Params.took.getWidth();
		int flameY = Params.took.getHeight();

		Log.d("alphaBlend() ", " 【before】 ");
		Log.d("alphaBlend() ", " took.width =  " + Params.took.getWidth() + " took.height " + Params.took.getHeight());
		Log.d("alphaBlend() ", " trimImage.width =  " + trimImage.getWidth() + " trimImage.height " + trimImage.getHeight());

		Matrix matrix = new Matrix();
		// Rescales the mask to took's width so both pixel grids line up for the merge.
		float racio = (float)Params.took.getWidth() / trimImage.getWidth();
	    matrix.postScale(racio, racio);
	    trimImage = Bitmap.createBitmap(trimImage,0,0,trimImage.getWidth(),trimImage.getHeight(),matrix,true);


		Params.took.getPixels(tmp_A, 0, flameX, 0, 0, flameX, flameY);
		trimImage.getPixels(tmp_B, 0, flameX, 0, 0, flameX, flameY);


		for(int i=0;i<flameY;i++){		// 行は画像高さ分
          for(int j=0;j<flameX;j++){	// 列は画像幅分
        	 // Keeps took's color and takes the mask's alpha: took 0xFF336699 with mask 0xFF000000
        	 // stays 0xFF336699, while a mask alpha of 0 gives 0x00336699, fully transparent.
        	 tmp_A[i*flameX+j] = (tmp_A[i*flameX+j] & 0x00ffffff) + (tmp_B[i*flameX+j] & 0xff000000);
          }
        }

		// The merge goes into a new bitmap, so Params.took keeps its pixels.
		Params.trimmed = Bitmap.createBitmap(flameX, flameY, Bitmap.Config.ARGB_8888);
		Params.trimmed.setPixels(tmp_A,0,flameX, 0, 0, flameX, flameY);

	}

	/**
	 * 目画像のブレンド処理
	 */
	private void eyeBlend() {

		int flameX = Params.took.getWidth();
		int flameY = Params.took.getHeight();
		int tmpEyeBmp[] = new int[Params.eye.getWidth() * Params.eye.getHeight()];
		Params.eye.getPixels(tmpEyeBmp, 0, Params.eye.getWidth(), 0, 0, Params.eye.getWidth(),Params.eye.getHeight());
		Params.trimmed.getPixels(tmp_B, 0, flameX, 0, 0, flameX, flameY);

		// 目の画像を貼る座標を指示
		int startEyeX = (flameX - Params.eye.getWidth()) / 2;
		// Centered horizontally with its top at 30% of the height: frame 480 and eye 200 wide give
		// startEyeX 140, endEyeX 340 and startEyeY 144.
		int endEyeX = startEyeX + Params.eye.getWidth();
		int startEyeY = (int) (flameY * 0.3);// 高さの30%
		int endEyeY = startEyeY + Params.eye.getHeight();

		// The region spans eye-width columns and eye-height rows, so eyeCnt walks the eye pixels
		// row by row in step with the eye's own layout.
		int eyeCnt = 0;

		for (int i=0;i<flameY;i++){
			for (int j=0;j<flameX;j++){
				if((startEyeX < j && j <= endEyeX) && (startEyeY < i && i <= endEyeY)){

					// The signed shift sign-extends, so a is negative exactly when alpha is 128 or
					// more: alpha 0xFF gives -1 and the eye pixel is copied, alpha 0x7F gives 127
					// and the photo pixel stays.
					int a = ( tmpEyeBmp[ eyeCnt ] & 0xff000000 ) >> 24;

					if(a < 0)	{
						tmp_B[ i*flameX + j ] = tmpEyeBmp[ eyeCnt ];
					}
					eyeCnt++;
				}
			}
		}

		Params.trimmed = Bitmap.createBitmap(flameX, flameY, Bitmap.Config.ARGB_8888);
		Params.trimmed.setPixels(tmp_B,0,flameX, 0, 0, flameX, flameY);

	}

	/**
	 * エンボスのブレンド処理
	 */
	private void embossBlend() {

		// White, anti-aliased 7-pixel stroke for the outline.
		Paint p = new Paint();
		p.setARGB(255, 255, 255, 255);
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias (true);
		p.setStrokeWidth(7.0f);

		// The outline is drawn on its own transparent layer the size of trimmed.
		Bitmap bmp = Bitmap.createBitmap(Params.trimmed.getWidth(),Params.trimmed.getHeight(),Bitmap.Config.ARGB_8888);

        Canvas cvs = new Canvas(bmp);

        // Paths are in drawing coordinates, so they are scaled by trimmed width over drawing
        // width, e.g. 480 over 720 maps a point at (360, 90) to (240, 60).
        float racio = (float)Params.trimmed.getWidth()/ Params.triming.getWidth();
        Matrix matrix = new Matrix();
	    matrix.postScale(racio, racio);


	    ArrayList<Path> subPathList = cv.getSubPathList();

	    Iterator<Path> i = subPathList.iterator();

        Path tempPath;
        while (i.hasNext()){
        	tempPath = i.next();
        	// Path.transform with one argument changes the path object itself.
        	tempPath.transform(matrix);
        	cvs.drawPath(tempPath, p);
        }

        Bitmap tmpBitmap = Bitmap.createBitmap(Params.trimmed.getWidth(),Params.trimmed.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas cvs2 = new Canvas(tmpBitmap);

        // Trimmed goes down first and the outline layer on top, so the stroke covers the cut edge;
        // the new bitmap then replaces Params.trimmed.
        cvs2.drawBitmap(Params.trimmed, 0, 0, null);	//元画像を描画

        cvs2.drawBitmap(bmp, 0, 0, null);		//embossを描画

        Params.trimmed = tmpBitmap;

	}


}

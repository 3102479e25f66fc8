/*
 * Shows the user's saved characters in a swipeable pager with a row of three buttons, and opens a
 * character's detail screen after a short gray-mask animation. onCreate wires up the pager, the
 * buttons and the animation listener. It then shows warning dialogs on first launch, or a
 * no-character dialog when the adapter is empty. doAnimation shows the mask and starts a 50 ms
 * animation; its end listener hides the mask and starts the detail screen for the adapter's
 * current position, with a request code. A RESULT_OK reply restarts the gallery with an isScroll
 * extra, and onStart of that new instance scrolls to Params.myCharaIndex.
 */
package jp.co.ralvivia.chara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.ralvivia.chara.common.BaseActivity;
import jp.co.ralvivia.chara.common.DBG;
import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.PreferenceUtils;

public class MycharaGalleryAct extends BaseActivity {

	private ViewPager mViewPager;
	private MyPagerAdapter mAdapter;
	/**
	 * Holds the camera, mychara and info buttons at indices 0, 1 and 2, in the order
	 * setButtonListener adds them; the get calls there depend on that order.
	 */
	private ArrayList<ImageButton> iv_ButtonList = new ArrayList<ImageButton>();
	private AlphaAnimation alphaAnimation;
	private LinearLayout ll_grayMask;
	/**
	 * Set true in onAnimationStart and false at animation end or in onResume; doAnimation starts
	 * nothing while it is true, so taps during a running animation are ignored.
	 */
	private boolean isAnimating = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//タイトル文字列設定
		setTitle(R.string.myChara_title);
		setContentView(R.layout.mychara_gallery);

		ll_grayMask = (LinearLayout) findViewById(R.id.ll_grayMask);
		// Start and end alpha are both 1.0, so opacity never changes; the animation only keeps the
		// gray mask shown for 50 ms before its end listener runs.
		alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
		alphaAnimation.setDuration(50);	
			
		//----ViewPager初期化
		mAdapter = new MyPagerAdapter(this);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);
		
		// Must come after the AlphaAnimation is created above, because this method attaches its
		// listener to alphaAnimation.
		setButtonListener();

		
		// First-run path: launchMychara is called before any dialog appears, so it runs even if
		// the user cancels them. Yes on the first caution opens the second, and yes there shows
		// the no-character dialog only when the adapter has no pages. Every dialog is cancelable,
		// so Back dismisses it without finishing the activity.
		if( !PreferenceUtils.isLaunchedMychara(this)) {
			
			PreferenceUtils.launchMychara(this, true);
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(R.string.dialog_message_caution);
			alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
					//2つ目のダイアログを出す。
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MycharaGalleryAct.this);
					alertDialogBuilder.setMessage(R.string.dialog_message_caution2);
					alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
					
							if( mAdapter.getCount() == 0 ) {

								//削除２のダイアログを出す。
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MycharaGalleryAct.this);
								alertDialogBuilder.setMessage(R.string.dialog_message_no_mychara);
								alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes, new DialogInterface.OnClickListener() {							
									
									public void onClick(DialogInterface dialog, int which) {
											finish();										
									}
								});
								alertDialogBuilder.setCancelable(true);
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
							}
						}
					});
					alertDialogBuilder.setCancelable(true);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
			alertDialogBuilder.setCancelable(true);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			
		} else if( mAdapter.getCount() == 0 ) {

			//削除２のダイアログを出す。
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// Reached on later launches with an empty adapter; only the yes button finishes the
			// activity, while cancelling leaves the empty gallery open.
			alertDialogBuilder.setMessage(R.string.dialog_message_no_mychara);
			alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
						finish();									
				}
			});
			alertDialogBuilder.setCancelable(true);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();			
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DBG.LogOut(0, "MyCharaGallery.onActivityResult()", "called");

		super.onActivityResult(requestCode, resultCode, data);
		
		// MYCHARA_GALLERY_ACT matches startActivityForResult in onAnimationEnd. On RESULT_OK the
		// gallery starts a new instance of itself with isScroll, so onStart there jumps to
		// Params.myCharaIndex with a freshly built adapter.
		if(requestCode == MYCHARA_GALLERY_ACT && resultCode == RESULT_OK) {

			// Calling finish() after startActivity removes this instance, so only the new one
			// stays in the back stack.
			Intent it = new Intent(this, MycharaGalleryAct.class);
			
			//グローバル変数の MyCharaIndex に指定されたマイキャラをアダプタのインデックスに設定
			it.putExtra("isScroll", true);
			
			//MyCharaGalleryActを表示
			startActivity(it);
			
			//自分自身は終了
			finish();	
		}
	}


	@Override
	protected void onPause() {
		DBG.LogOut(0, "MyCharaGallery onPause()", "called");

		super.onPause();
		//ポーズ時にアニメーションをクリア
		mViewPager.clearAnimation();		
	}
	
	
	@Override
	protected void onResume() {
		DBG.LogOut(0, "MyCharaGallery onResume()", "called");

		super.onResume();
		// Cleared here so that a flag left true when the activity was paused mid-animation cannot
		// block doAnimation after the user returns.
		isAnimating = false;		
	}
	

    @Override
    protected void onStart() {
        super.onStart();
		// Runs on every start, including a return from another screen, so with isScroll set the
		// pager is moved back to Params.myCharaIndex each time. Both the pager and the adapter's
		// position are set, because onAnimationEnd reads the position from the adapter.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getBoolean("isScroll")) {
				scrollPagerView(Params.myCharaIndex);
				mAdapter.setCurrentPos(Params.myCharaIndex);
			}
		}
    }

	
	@Override
	protected void onStop() {
		DBG.LogOut(0, "MyCharaGallery onStop()", "called");

		super.onStop();
	}
	

	@Override
	protected void onDestroy() {
		DBG.LogOut(0, "MyCharaGallery onDestroy()", "called");
		
		super.onDestroy();
		mViewPager = null;
		finish();
	}
	
	
	/**
	 * 指定したページへViewPagerをスクロールする
	 * @param pos
	 */
	public void scrollPagerView(int pos) {
		mViewPager.setCurrentItem(pos);
	}
	
	
	/**********************************************************************************************
	 * 【doAnimation】 ・マイキャラ詳細アニメーション再生
	 * 　　　　　　　　　（アニメーション再生後、マイキャラ詳細を呼び出す。）
	 * @return　  無し
	 **********************************************************************************************/
	public void doAnimation(){
		
		DBG.LogOut(0, "doAnimation()", "start");

		//マイキャラ詳細アニメーション再生中で無い時のみ再生
		if ( !isAnimating ) {
			//アニメーション再生
			ll_grayMask.setVisibility(View.VISIBLE);
			ll_grayMask.startAnimation(alphaAnimation);
		}	
	}
	
	
	private void setButtonListener(){
		//カメラボタン
		iv_ButtonList.add((ImageButton) findViewById(R.id.button_camera));
		// The camera button only finishes the gallery, which returns to the activity below it in
		// the stack.
		iv_ButtonList.get(0).setOnClickListener(new ImageButton.OnClickListener(){

			public void onClick(View v) {
				
				finish();
			}
		});
		
		//マイキャラボタン
		iv_ButtonList.add((ImageButton) findViewById(R.id.button_mychara));
		//選択状態で固定なのでdisable
		iv_ButtonList.get(1).setEnabled(false);
		iv_ButtonList.get(1).setOnClickListener(new ImageButton.OnClickListener(){

			public void onClick(View v) {
			}
		});

		//インフォメーションボタン
		iv_ButtonList.add((ImageButton) findViewById(R.id.button_info));
		iv_ButtonList.get(2).setOnClickListener(new ImageButton.OnClickListener(){

			public void onClick(View v) {
				
				// The info button replaces the gallery: LinearInfoAct is started, then this
				// activity finishes.
				Intent it = new Intent(MycharaGalleryAct.this, LinearInfoAct.class);
				startActivity(it);
				finish();
			}
		});


		//AlphaAnimataionタイムライン制御
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			//AlphaAnimataion開始時のイベント
			public void onAnimationStart(Animation animation) {				
				DBG.LogOut(0, "onAnimationStart()", "animation start");
				isAnimating = true;
			}
			
			//AlphaAnimataionリピート時のイベント
			public void onAnimationRepeat(Animation animation) {
			}
			
			//AlphaAnimataion終了時のイベント
			public void onAnimationEnd(Animation animation) {
				
				DBG.LogOut(0, "onAnimationEnd", "animation end");
				ll_grayMask.setVisibility(View.INVISIBLE);		//ｸﾞﾚｰﾏｽｸ不可視化
				isAnimating = false;							//アニメーションフラグセット
				// マイキャラ詳細画面へ遷移
				Intent i = new Intent(getApplicationContext(), MycharaDetailAct.class);
				// Sends the adapter's current position to the detail screen; MYCHARA_GALLERY_ACT
				// is the request code that onActivityResult matches.
				i.putExtra("MyCharaIndex", mAdapter.getCurrentPos());
				startActivityForResult(i, MYCHARA_GALLERY_ACT);
			}
		});

	}


}

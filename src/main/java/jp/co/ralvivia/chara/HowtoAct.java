/*
 * Shows the four how-to pages in a ViewPager with a dot indicator image. Tapping the indicator
 * moves to the next page, and swiping reaches changeHowtoIndex through the adapter's page
 * listener, so both paths keep howtoIndex and the dot image in step.
 */
package jp.co.ralvivia.chara;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import jp.co.ralvivia.chara.common.BaseActivity;

public class HowtoAct extends BaseActivity {

	private ImageView iv_howtoIndex;
	private ViewPager mViewPager;
	private HowtoPagerAdapter hAdapter;
	/**
	 * One dot image per page; its length bounds howtoIndex.
	 */
	public static Integer[] howtoDotIndexResId = {
		R.drawable.howto_dot_1,
		R.drawable.howto_dot_2,
		R.drawable.howto_dot_3,
	    R.drawable.howto_dot_4    
	};

	private int howtoIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.howto_title);
		setContentView(R.layout.howto);
		
		iv_howtoIndex = (ImageView) findViewById(R.id.iv_howtoIndex);
		
		hAdapter = new HowtoPagerAdapter(this);
		
		mViewPager = (ViewPager)findViewById(R.id.howtoPager);
        
        mViewPager.setAdapter(hAdapter);
        
        iv_howtoIndex.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Stops at the last index, 3, so taps on the final page do nothing.
				if(howtoIndex < howtoDotIndexResId.length-1){
					howtoIndex++;
					
					changeHowtoIndex(howtoIndex);
					scrollPagerView(howtoIndex);
				}
				
			}
        	
        });
	}
	
	/**
	 * スクロール処理
	 * @param targetState
	 */
	public void scrollPagerView(int targetState) {
		mViewPager.setCurrentItem(targetState);
	}
	
	/**
	 * インデックス切り替え処理
	 * @param targetState
	 */
	public void changeHowtoIndex(int targetState) {
		howtoIndex = targetState;
		
		Resources r = getResources();
		// targetState must be 0 to 3 to index this array.
		Bitmap bm = BitmapFactory.decodeResource(r, howtoDotIndexResId[targetState]);
		
		iv_howtoIndex.setImageBitmap(bm);
	}
}

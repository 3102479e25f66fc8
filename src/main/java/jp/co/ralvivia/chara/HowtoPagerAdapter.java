/*
 * Supplies the four how-to pages to HowtoAct's ViewPager, inflating each page and loading its
 * image by position. instantiateItem adds pages to the container and destroyItem removes them,
 * with each page view serving as its own key object. The last page also shows a description and a
 * button that opens DefaultWebViewAct, and each page selection is reported back to HowtoAct to
 * update the dot indicator.
 */
package jp.co.ralvivia.chara;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * ヘルプビューページャのアダプタ
 * 
 *
 */
public class HowtoPagerAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	public static Integer[] howtoImageResId = {
	    R.drawable.howto_1,
	    R.drawable.howto_2, 
	    R.drawable.howto_3,
	    R.drawable.howto4
	    };

	private HowtoAct howtoContext;
	
	//カレント値
	private int currentPosition;
	private Context context;
	
	//コンポーネント
	View galleryView;
	ImageView iv_howtoImage;
	ImageView iv_sub1;
	ImageButton ib_sub2;
	
	public HowtoPagerAdapter(Context ctx){
		mInflater =(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = ctx;
		// The context must be a HowtoAct; otherwise the cast throws ClassCastException.
		howtoContext = (HowtoAct)ctx;
	}
	

	@Override
	public void destroyItem(View container, int position, Object object) {
		//VIEW削除処理
		((ViewPager)container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// Fixed at 4, matching howtoImageResId and HowtoAct's dot array.
		return 4;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager vp = ((ViewPager)container);
		// A new listener is set on every instantiation; each replaces the previous one, so only
		// one is active.
		vp.setOnPageChangeListener(new PageChangeListener());
		
		// Not attached here; the view is added explicitly below at index 0.
		galleryView = mInflater.inflate(R.layout.howto_viewpager, vp, false);
		
		//アイテム
		iv_howtoImage = (ImageView) galleryView.findViewById(R.id.iv_howtoImage);
		
		Resources r = howtoContext.getResources();
		Bitmap bm = BitmapFactory.decodeResource(r, howtoImageResId[position]);
		
		iv_howtoImage.setImageBitmap(bm);
		
		// Position 3 is the last page.
		if(position == 3){
			iv_sub1 = (ImageView) galleryView.findViewById(R.id.iv_howto_desc1);
			ib_sub2 = (ImageButton) galleryView.findViewById(R.id.ib_howto_desc2);
			
			iv_sub1.setVisibility(View.VISIBLE);
			ib_sub2.setVisibility(View.VISIBLE);
			
			ib_sub2.setOnClickListener(new AmebroClickListener());
		}
		
		
		vp.addView(galleryView, 0);
		
		return galleryView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key.
		return view==object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
	
	public int getCurrentPos(){
		return currentPosition;
	}
	
    /**
     * アドバタイズコンポーネント上でClickされたときのリスナ
     *
     */
    private class AmebroClickListener implements View.OnClickListener{

    	/**
    	 * クリックされたら、WebView画面を起動するインテントを生成、発行。
    	 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, DefaultWebViewAct.class);
			// The extras carry resource IDs as ints, not the strings themselves.
			intent.putExtra("url", R.string.amebro_url);
			intent.putExtra("title", R.string.amebro_title);
			context.startActivity(intent);
			
		}
    	
    }
    
    /**
     * ページャ切り替え時のリスナ
     *
     */
	private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// currentPosition changes only here, so getCurrentPos returns 0 until a page is
			// selected.
			currentPosition = position;
			
			howtoContext.changeHowtoIndex(position);
			
		}
	}
	
	
}

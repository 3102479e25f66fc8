/*
 * Supplies ViewPager pages for the saved characters. Each page shows one character image from
 * storage at 70% of screen width, its comment from the database in the loaded typeface, and left
 * and right arrows. The page count is read again from storage on every getCount call.
 * currentPosition, which a page-change listener keeps up to date, drives the arrow scrolling and
 * the lookups in getCurrentPos and getCurrentView. Scrolling and animation are passed back to the
 * owning MycharaGalleryAct.
 */
package jp.co.ralvivia.chara;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.ralvivia.chara.common.DBG;
import jp.co.ralvivia.chara.common.DBUtils;
import jp.co.ralvivia.chara.common.FileUtils;
import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.PreferenceUtils;
import jp.co.ralvivia.chara.common.Utils;

public class MyPagerAdapter extends PagerAdapter{

  private LayoutInflater mInflater;

  /**
   * Every instantiateItem call overwrites these fields, so after paging they refer to the most
   * recently built page, not necessarily the visible one.
   */
  ViewPager pager;
  View galleryView;
  
  RelativeLayout charaLayout;
  ImageView iv_mycharaImage;
  TextView tv_commentImage;
  
  ImageView iv_arrowLeft,iv_arrowRight;
  
  LinearLayout ll_leftBox,ll_rightBox;
  
  Bitmap bm;
  
  Typeface typeface;

  /** 現在のページ */
  private int currentPosition;

  /** コンテキスト */
  private Context context;
  private MycharaGalleryAct mg;

  public MyPagerAdapter(Context context){
    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context = context;
    // The context must be a MycharaGalleryAct; any other context fails this cast in the
    // constructor.
    mg = (MycharaGalleryAct) context;
    // Params.useFont picks the bundled asset font; otherwise the font comes from the unzipped file
    // path kept in preferences.
    if(Params.useFont){
	typeface = Typeface.createFromAsset(context.getAssets(), "fonts/APJapanesefont.ttf");
    }else{
	String path = PreferenceUtils.getUnzippedFontPath(context);
	typeface = Typeface.createFromFile(path);
    }
  }

  @Override
  public void destroyItem(View collection, int position, Object view) {
    ((ViewPager)collection).removeView((View) view);
  }

  @Override
  public void finishUpdate(View container) {}

  @Override
  public int getCount() {
    // Counted from the storage folder on every call, so adding or deleting a file changes the
    // count without notifying the adapter.
    return FileUtils.getMyCharaNum(Params.sdPath,Params.mycharaFolder);
  }

  @Override
  public Object instantiateItem(View collection, int position) {
    pager = (ViewPager) collection;
    // A new listener replaces the previous one on each page build, so only one is registered at a
    // time.
    pager.setOnPageChangeListener(new MyPageChangeListener());

    galleryView = mInflater.inflate(R.layout.viewpager,pager,false);
    
    int tmpW;
    int tmpH;
    LinearLayout.LayoutParams params;
    
    tmpW = (int) (Utils.getDispWidth(context) * 0.7f);
    // The height is 4:3 of the width. On a 720-pixel-wide display, tmpW is 504 and tmpH is 672.
    tmpH = (int) (tmpW * 1.33333333f);
    
    params = new LinearLayout.LayoutParams(tmpW, tmpH);
    charaLayout = (RelativeLayout) galleryView.findViewById(R.id.relativeLayout1);
  charaLayout.setLayoutParams(params);
    iv_mycharaImage = (ImageView) galleryView.findViewById(R.id.iv_mychara);
    
    // The page position indexes the character file in the folder, and the same index supplies the
    // name used to look up the comment.
    bm = FileUtils.readMyChara(position, Params.sdPath, Params.mycharaFolder,1);
    iv_mycharaImage.setImageBitmap(bm);
     
    DBUtils dbu = new DBUtils(context);
    String comment = dbu.selectComment(FileUtils.getMycharaName(position, Params.sdPath, Params.mycharaFolder));
    
    tv_commentImage = (TextView) galleryView.findViewById(R.id.textView1);
    if(Params.useFont){
	tv_commentImage.setTypeface(typeface);
    }else{
	tv_commentImage.setTypeface(typeface);
    }
    
    tv_commentImage.setText(comment);
    
    ViewGroup.LayoutParams tmpLayout = tv_commentImage.getLayoutParams();
    // The comment box keeps the full card width, and its height is the card height scaled by
    // Params.comentRacio.
    tmpH = (int) (tmpH * Params.comentRacio);
    
    tmpLayout.width = tmpW;
    tmpLayout.height = tmpH;
    
    tv_commentImage.setLayoutParams(tmpLayout);
    
    charaLayout.setOnClickListener(new SelectCharacterListener());
    
    //左矢印を押された時の処理
    iv_arrowLeft = (ImageView) galleryView.findViewById(R.id.arrow_left);
    // The first page gets neither a left arrow nor a left-tap handler.
    if(position <= 0){
    	iv_arrowLeft.setVisibility(View.INVISIBLE);
    }else{
    	iv_arrowLeft.setVisibility(View.VISIBLE);
    	ll_leftBox = (LinearLayout) galleryView.findViewById(R.id.linearLayout1);
    	ll_leftBox.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			// Scrolls relative to currentPosition, the page last reported as selected, not
    			// this page's own position.
    			mg.scrollPagerView(currentPosition-1);
    		}
    	});
    }
    
    //右矢印を押された時の処理
    iv_arrowRight = (ImageView) galleryView.findViewById(R.id.arrow_right);
    // The last page, at index getCount()-1, hides the right arrow. With a single character, both
    // arrows are hidden.
    if(position >= getCount()-1){
    	iv_arrowRight.setVisibility(View.INVISIBLE);
    }else{
    	iv_arrowRight.setVisibility(View.VISIBLE);
    	ll_rightBox = (LinearLayout) galleryView.findViewById(R.id.linearLayout2);
    	ll_rightBox.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			mg.scrollPagerView(currentPosition+1);
    		}
    	});
    }

    // Tagged with its position, so getCurrentView can find the page among the pager's children.
    galleryView.setTag(position);
    pager.addView(galleryView, 0);
    return galleryView;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page view itself as the key, so a reference comparison is
    // enough.
    return view == object;
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {}

  @Override
  public Parcelable saveState() {
    // Returning null keeps no adapter state across recreation, so restoreState has nothing to
    // restore.
    return null;
  }

  @Override
  public void startUpdate(View container) {}

  /**
   * OnChangeListener
   * カレントページを追跡
   *
   */
  private class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener{
      @Override
      public void onPageSelected(int position) {
	  currentPosition = position;
	  DBG.LogOut(0, "onPageSelected()", "currentPosition becomes "+currentPosition);
      }
  }

  /**
   * 
   * 現在のページ番号を返します
   * @return カレントページ番号
   */
  public int getCurrentPos() {
      DBG.LogOut(0, "getCurrentPos()", "start currentPosition = "+currentPosition);
      // Steps the position back by one when it points past the last file. For example, after
      // deleting the last of 5 characters, currentPosition 4 exceeds 3 and becomes 3. It only ever
      // moves back one step.
      if(currentPosition > (FileUtils.getMyCharaNum(Params.sdPath,Params.mycharaFolder)-1)) currentPosition--;
      return this.currentPosition;
  }

  public void setCurrentPos(int index) {
      currentPosition = index;
      DBG.LogOut(0, "setCurrentPos()", "currentPosition becomes "+currentPosition);
  }

  public View getCurrentView() {
      DBG.LogOut(0, "getCurrentView()", "currentPosition = "+currentPosition);

      // The boxed Integer tag matches the setTag value by equals. The page for currentPosition
      // must be attached to the pager, because v is used without a null check.
      View v = pager.findViewWithTag(currentPosition);
      ImageView iv = (ImageView) v.findViewById(R.id.iv_mychara);
      return iv;
  }
  
  private class SelectCharacterListener implements View.OnClickListener {
      @Override
      public void onClick(View v) {
          // Tapping the card hands off to the gallery activity's doAnimation.
          mg.doAnimation();
      }
  }
}

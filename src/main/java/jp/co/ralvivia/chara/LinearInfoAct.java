/*
 * Shows the information screen as plain layout rows instead of preferences. Rows open the news,
 * how-to and web pages, and two logout rows remove stored Twitter or Facebook tokens after a
 * confirmation dialog. onCreate looks up the views and wires the listeners, and onStart fetches
 * the analytics tracker and logs a page view. onResume shows the news badge when needed and greys
 * out logout rows that have nothing to log out of. The static newsIconState and the stored
 * news-read flag are switched on by newNewsAdded and switched off when the news row is tapped.
 */
package jp.co.ralvivia.chara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import jp.co.ralvivia.chara.common.BaseActivity;
import jp.co.ralvivia.chara.common.PreferenceUtils;

   public class LinearInfoAct extends BaseActivity implements View.OnTouchListener{

   LinearLayout ll_news;
   LinearLayout ll_howto;
   LinearLayout ll_whatisn;
   LinearLayout ll_terms;
   LinearLayout ll_logout_tw;
   LinearLayout ll_logout_fb;
   LinearLayout ll_privacypolicy;
   TextView tv_logout_tw,tv_logout_fb;
   ImageView iv_arrow_tw,iv_arrow_fb;
   
   private ImageView iv_notifNews;
   /**
    * Static, so the flag is shared by every instance and survives this activity being recreated
    * while the process lives.
    */
   private static boolean newsIconState = false;

   private ImageButton iv_camera;
   private ImageButton iv_mychara;
   private ImageButton iv_info;
   
   /**
    * Static and only assigned in onStart. The dialog callbacks that use it can only run after the
    * screen has started, so it is set by then.
    */
   private static GoogleAnalyticsTracker tracker;//googleanalytics

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       setTitle(R.string.information_title);
       setContentView(R.layout.information);
       
       ll_news = (LinearLayout)findViewById(R.id.ll_news);
       ll_howto = (LinearLayout)findViewById(R.id.ll_howto);
       ll_whatisn = (LinearLayout)findViewById(R.id.ll_whatisn);
       ll_terms = (LinearLayout)findViewById(R.id.ll_terms);
       ll_logout_tw = (LinearLayout)findViewById(R.id.ll_logout_tw);
       ll_logout_fb = (LinearLayout)findViewById(R.id.ll_logout_fb);
       tv_logout_tw = (TextView)findViewById(R.id.tv_logput_tw);
       tv_logout_fb = (TextView)findViewById(R.id.tv_logout_fb);
       iv_arrow_tw = (ImageView)findViewById(R.id.iv_arrow_tw);
       iv_arrow_fb = (ImageView)findViewById(R.id.iv_arrow_fb);
       iv_notifNews = (ImageView)findViewById(R.id.iv_notif_news);
       // setClickListener uses the row fields looked up above, so calling it any earlier would
       // work on null fields.
       setClickListener();
   }

   @Override
   protected void onStart() {
       super.onStart();
       
       tracker = GoogleAnalyticsTracker.getInstance();//googleanalytics
       // Logs one page view per onStart, so coming back from a child screen counts again.
       tracker.trackPageView("/Info");
   }
   
   @Override
   protected void onResume() {
       super.onResume();

       // Runs on every resume, so the badge also appears when returning from another screen. This
       // step only turns the badge on; hiding it is left to the news row click.
       if(PreferenceUtils.isNewsNotReaded(this)) newNewsAdded();
       
       // The row turns grey only when neither Twitter token exists. With just one of the two
       // present it stays white, which matches the either-token check in the logout click handler.
       if(!PreferenceUtils.existTwitterAccessToken(this) && !PreferenceUtils.existTwitterSecretAccessToken(this)){
    	   tv_logout_tw.setTextColor(Color.GRAY);
    	   iv_arrow_tw.setVisibility(View.INVISIBLE);
       }else{
    	   tv_logout_tw.setTextColor(Color.WHITE);
    	   iv_arrow_tw.setVisibility(View.VISIBLE);
       }
       
       // Facebook keeps a single token, so that token alone decides the row colour and the arrow.
       if(PreferenceUtils.existFacebookAccessToken(this)){
    	   tv_logout_fb.setTextColor(Color.WHITE);
    	   iv_arrow_fb.setVisibility(View.VISIBLE);
       }else{
    	   tv_logout_fb.setTextColor(Color.GRAY);
    	   iv_arrow_fb.setVisibility(View.INVISIBLE);
       }
   }

   /**
    * 
    * 各項目とボタンにリスナーを登録します
    */
   private void setClickListener(){
       ll_news.setOnClickListener(new View.OnClickListener(){
    	   
    	   @Override
    	   public void onClick(View v) {
    		   // Clears and saves the flag only if it was set in this process. The badge is hidden
    		   // based on its actual visibility, so it goes away even when the flag was already
    		   // false.
    		   if(newsIconState){
    			   newsIconState = false;
    			   PreferenceUtils.setNewsReadState(LinearInfoAct.this, newsIconState);
    		   }

    		   if(iv_notifNews.getVisibility() == View.VISIBLE) iv_notifNews.setVisibility(View.INVISIBLE);
    		   Intent intent = new Intent(LinearInfoAct.this, NewsAct.class);
    		   LinearInfoAct.this.startActivity(intent);
    	   }
       });
       
       ll_howto.setOnClickListener(new View.OnClickListener(){
    	   
    	   @Override
    	   public void onClick(View v) {
    		   
    		   Intent intent = new Intent(LinearInfoAct.this, HowtoAct.class);
    		   LinearInfoAct.this.startActivity(intent);
    	   }
       });
       
       ll_whatisn.setOnClickListener(new View.OnClickListener(){
    	   
    	   @Override
    	   public void onClick(View v) {
    		   Intent intent = new Intent(LinearInfoAct.this, DefaultWebViewAct.class);
    		   // Both extras are int resource ids, not resolved strings.
    		   intent.putExtra("url", R.string.whatisn_url);
    		   intent.putExtra("title", R.string.whatisn_title);
    		   LinearInfoAct.this.startActivity(intent);
    	   }
       });
       
       ll_terms.setOnClickListener(new View.OnClickListener(){
    	   
    	   @Override
    	   public void onClick(View v) {
    		   Intent intent = new Intent(LinearInfoAct.this, DefaultWebViewAct.class);
    		   intent.putExtra("url", R.string.policy_url);
    		   intent.putExtra("title", R.string.terms_title);
    		   LinearInfoAct.this.startActivity(intent);
    	   }
       });

       ll_logout_tw.setOnClickListener(new View.OnClickListener(){
    	   
    	   @Override
    	   public void onClick(View v) {
    		   // Tapping a greyed row does nothing, because the dialog only appears while at least
    		   // one Twitter token is stored.
    		   if(PreferenceUtils.existTwitterAccessToken(LinearInfoAct.this) || PreferenceUtils.existTwitterSecretAccessToken(LinearInfoAct.this)){
    			   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LinearInfoAct.this);
    			   alertDialogBuilder.setMessage("Twitterからログアウトしますか？");
    			   alertDialogBuilder.setPositiveButton("はい", new DialogInterface.OnClickListener() {

    				   public void onClick(DialogInterface dialog, int which) {
    					   tracker.trackEvent("/Info", "Click", "logoutTwitter", 0);
    					   PreferenceUtils.deleteTwitterAccessToken(LinearInfoAct.this);
    					   PreferenceUtils.deleteTwitterSecretAccessToken(LinearInfoAct.this);
    					   Toast.makeText(LinearInfoAct.this, "Twitterからログアウトしました", Toast.LENGTH_SHORT).show();
    					   // The row is greyed right away, because closing the dialog does not
    					   // trigger onResume on this activity.
    					   tv_logout_tw.setTextColor(Color.GRAY);
    					   iv_arrow_tw.setVisibility(View.INVISIBLE);
    				   }
    			   });
    			   // The empty listener still adds the button. The dialog closes itself on either
    			   // button, so "いいえ" only dismisses it.
    			   alertDialogBuilder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
    				   public void onClick(DialogInterface dialog, int which) {
    				   }
    			   });
    			   
    			   // Lets the back key close the dialog without logging out.
    			   alertDialogBuilder.setCancelable(true);
    			   AlertDialog alertDialog = alertDialogBuilder.create();
    			   alertDialog.show();
    		   }
    	   }
       });
       
       ll_logout_fb.setOnClickListener(new View.OnClickListener(){
    	   
    	   @Override
    	   public void onClick(View v) {
    		   if(PreferenceUtils.existFacebookAccessToken(LinearInfoAct.this)){
    			   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LinearInfoAct.this);
    			   alertDialogBuilder.setMessage("Facebookからログアウトしますか？");
    			   alertDialogBuilder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
    				   
    				   public void onClick(DialogInterface dialog, int which) {
    					   tracker.trackEvent("/Info", "Click", "logoutFacebook", 0);
    					   PreferenceUtils.delFacebookAccessToken(LinearInfoAct.this);
    					   Toast.makeText(LinearInfoAct.this, "Facebookからログアウトしました", Toast.LENGTH_SHORT).show();
    					   tv_logout_fb.setTextColor(Color.GRAY);
    					   iv_arrow_fb.setVisibility(View.INVISIBLE);
    				   }
    			   });
    			   alertDialogBuilder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
    				   public void onClick(DialogInterface dialog, int which) {
    				   }
    			   });
    			   
    			   alertDialogBuilder.setCancelable(true);
    			   AlertDialog alertDialog = alertDialogBuilder.create();
    			   alertDialog.show();
    		   }
    	   }
       });

       iv_camera = (ImageButton) findViewById(R.id.button_camera);
       iv_camera.setOnClickListener(new View.OnClickListener() {
    	   @Override
    	   public void onClick(View v) {

    	       // Only closes this screen, returning to whichever activity is below it.
    	       finish();
    	   }
       });
       
       iv_mychara = (ImageButton) findViewById(R.id.button_mychara);
       iv_mychara.setOnClickListener(new View.OnClickListener(){
    	   @Override
    	   public void onClick(View v){
    	       Intent it = new Intent(LinearInfoAct.this, MycharaGalleryAct.class);
    	       startActivity(it);
    	       // Starts the gallery before finishing, so the gallery takes this screen's place in
    	       // the back stack.
    	       finish();
    	   }
       });
       
       iv_info = (ImageButton) findViewById(R.id.button_info);
       // The button is disabled and its listener is empty, so tapping it here does nothing.
       iv_info.setEnabled(false);
       iv_info.setOnClickListener(new View.OnClickListener() {
    	   @Override
    	   public void onClick(View v) {
    	   }
       });
   }
   
   public void newNewsAdded() {
       // Sets the static flag, saves it as true, then shows the badge straight away with no
       // fade-in.
       newsIconState = true;
       PreferenceUtils.setNewsReadState(LinearInfoAct.this, newsIconState);
	   iv_notifNews.setVisibility(View.VISIBLE);
   }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case(MotionEvent.ACTION_UP):
			// When the finger lifts, the news row is painted opaque black. Returning true consumes
			// every touch event, so a view using this listener gets no click from the same touch.
			ll_news.setBackgroundColor(Color.argb(255, 0, 0, 0));
		}
		
		return true;
	}
}

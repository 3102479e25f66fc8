/*
 * Shows the trimmed character image framed with an editable comment and lets the user share a
 * snapshot of that frame or keep the character. Twitter, Facebook, gallery and mail each ask for
 * confirmation first, then capture the frame's drawing cache. Posting needs stored tokens; without
 * them a login screen opens, and onActivityResult resumes the post. startProgressUpload shows a
 * spinner and runs run() on a worker thread, which reports back through handler on the UI thread.
 * The UI and worker threads share tw_fb_toggleswitch, snsPostLabel, errorText and tmpDrawingCache,
 * so these are set before the thread starts.
 */
package jp.co.ralvivia.chara;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.restfb.BinaryAttachment;
import com.restfb.DefaultFacebookClient;
import com.restfb.FacebookClient;
import com.restfb.Parameter;
import com.restfb.exception.FacebookException;
import com.restfb.types.FacebookType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.ralvivia.chara.common.BaseActivity;
import jp.co.ralvivia.chara.common.DBG;
import jp.co.ralvivia.chara.common.DBMycharaData;
import jp.co.ralvivia.chara.common.DBUtils;
import jp.co.ralvivia.chara.common.FileUtils;
import jp.co.ralvivia.chara.common.Mychara;
import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.PreferenceUtils;
import jp.co.ralvivia.chara.common.Utils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.media.ImageUpload;

/**
 * Implements Runnable so that run() is the body of the upload thread that startProgressUpload
 * creates for each attempt.
 */
public class CompAndPostAct extends BaseActivity implements Runnable{
	
	/**
	 * A comment with more lines than this makes the text watcher send a delete key to remove the
	 * extra input.
	 */
	private final int EDITTEXT_LINES_MAX = 3;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to decide
	 * whether a post resumes.
	 */
	private final int REQUEST_OAUTH_TWITTER = 1;
	private final int REQUEST_OAUTH_FACEBOOK = 2;
	private final int REQUEST_SEND_MAIL = 3;
	/**
	 * Error classes: getFacebookErrorType returns one of the first two and getTwitterErrorType one
	 * of the last two; the retry dialog compares against them.
	 */
	private static final int FACEBOOK_ERROR = 0;
	private static final int FACEBOOK_OAUTH_EXCEPTION = 1;
	private static final int TWITTER_ERROR = 16;
	private static final int TWITTER_OAUTH_ERROR = 17;

	private GoogleAnalyticsTracker tracker;
	private ImageButton campaign_button;
	private ImageButton sendmail_button;
	private ImageButton twitter_button;
	private ImageButton facebook_button;
	private ImageButton localsave_button;
	private ImageButton complete_button;
	private RelativeLayout rl;
	private ImageView iv;
	private EditText et_comment;
	private ImageView iv_bg;
	private ImageView iv_comment;
	/**
	 * Starts true. The complete button clears it on its first accepted tap, so repeated taps
	 * cannot save the character twice; onStop sets it back to true.
	 */
	private boolean exclusionFlag; //배타제어 flag
	private LinearLayout ll_comp;
	private Thread thread;
    /**
     * Static, so it is shared by every instance of this activity. handler dismisses it and sets it
     * to null after each upload.
     */
    private static ProgressDialog waitDialog;
    /**
     * Selects the service: 2 means Facebook, and any other value, in practice 1, means Twitter.
     * run(), handler and the retry dialog all branch on it.
     */
    private int tw_fb_toggleswitch;
    /**
     * Snapshot of rl taken on the UI thread in a confirm handler; the worker thread writes it to a
     * temporary JPEG.
     */
    private Bitmap tmpDrawingCache;
    private File appendFile;
    /**
     * Comment text read when the post is confirmed; only the Twitter status puts it into the
     * posted text.
     */
    private String snsPostLabel;
    /**
     * Text of the last upload exception. It is cleared before each new post and read by the retry
     * dialog to classify the failure.
     */
    private String errorText;

	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.completeAndPostActivityTitle);
        
        // solvesoftkeypadIssue
        Window window = getWindow();
        // Keeps the soft keyboard closed when the screen opens, even though the comment field can
        // take focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        
        setContentView(R.layout.complete_and_post);
        et_comment = (EditText)findViewById(R.id.tv_comment);
        complete_button = (ImageButton)findViewById(R.id.button5);
        rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
        iv = (ImageView) findViewById(R.id.imageView1);
        iv_bg = (ImageView) findViewById(R.id.imageView2);
        iv_comment = (ImageView)findViewById(R.id.iv_comment_letmetap);
        ll_comp = (LinearLayout)findViewById(R.id.linearLayout8);
        
        exclusionFlag = true;
        
        // The frame is 70% of the display width at a 3:4 aspect. For a 720 px display, tmpW is 504
        // and tmpH is 672, so rl is sized 503 x 671.
        int tmpW = (int)(Utils.getDispWidth(this) * 0.7f);
        int tmpH = (int)(tmpW * 1.33333334f );
        rl.getLayoutParams().width = tmpW-1;
        rl.getLayoutParams().height = tmpH-1;
        rl.requestLayout();
        
        // action bar target label
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) ll_comp.getLayoutParams();
        // Moves the label row so it starts 49 px left of the frame's centre; with tmpW 504 the
        // left margin is 203.
        llParams.leftMargin = (tmpW / 2) - 49;
        ll_comp.setLayoutParams(llParams);

        // comment for character
        ViewGroup.LayoutParams edParams = et_comment.getLayoutParams();
        // The comment box spans the full frame width, and its height is the fraction
        // Params.comentRacio of the frame height.
        tmpH = (int) (tmpH * Params.comentRacio);
        edParams.width = tmpW;
        edParams.height = tmpH;
        et_comment.setLayoutParams(edParams);

        
        // Params.trimmed is also the bitmap the complete button stores, without the comment or the
        // background.
        iv.setImageBitmap(Params.trimmed);
        tracker = GoogleAnalyticsTracker.getInstance();
        
        // The comment uses the bundled asset font when Params.useFont is set. Otherwise it loads
        // the font file whose unzipped path is kept in preferences.
        if (Params.useFont)
        {
        	Typeface typeface = Typeface.createFromAsset( getAssets(), "fonts/APJapanesefont.ttf" );
        	et_comment.setTypeface(typeface);
        }
        else
        {
        	String path = PreferenceUtils.getUnzippedFontPath(CompAndPostAct.this);
        	Typeface typeface = Typeface.createFromFile( path );
        	et_comment.setTypeface(typeface);
        }	

        et_comment.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Top padding shrinks as the line count grows, so the text block stays placed in
				// the box. With a 30 px text size and commentPaddingTop 10, one line gets 40 px,
				// two lines get 25 px, and three lines get a small fixed offset plus 10. Other
				// counts leave the padding unchanged.
				int lines = et_comment.getLineCount();
				switch (lines)
				{
					case 1 :
						et_comment.setPadding(5, (int) et_comment.getTextSize() + Params.commentPaddingTop, 5, 0);
						break;
					case 2 :
						et_comment.setPadding(5, (int) et_comment.getTextSize() / 2 + Params.commentPaddingTop, 5, 0);
						break;
					case 3 :
						et_comment.setPadding(5, (int) Utils.convertPxToDip(CompAndPostAct.this,3) + Params.commentPaddingTop, 5, 0);
						break;
					default : break;
				}

				// remove the last input when the line limit is exceeded
				if (lines > EDITTEXT_LINES_MAX)
				{
					// Only an ACTION_DOWN delete is sent to the activity. The focused field
					// handles it, and the resulting text change runs this check again until the
					// count is back to three.
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,  KeyEvent.KEYCODE_DEL);
					dispatchKeyEvent(event);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(final Editable s) {

			}
		});
		
		this.setButtonListener();
		
		

        // Tapping the comment field hides the tap-me overlay that sits over it.
        et_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_comment.setVisibility(View.INVISIBLE);				
			}
		});
        
        iv_comment.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				boolean result = false;
               
				// On the first touch of a gesture the overlay hides itself and returns false,
				// leaving the event unconsumed. All later actions of the gesture are consumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					result = false;
					iv_comment.setVisibility(View.INVISIBLE);
		            
				}
				else
				{
					result = true;
				}
				
				return result;
			}
		});
        
	}
	
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Wires the share, save and complete buttons. It is called once from onCreate after the views
     * are found.
     */
    private void setButtonListener()
	{
		
    	// The campaign button is hidden, and its row's padding removed, unless
    	// Params.campaign_section is 1 or 2.
    	if( Params.campaign_section != 1 && Params.campaign_section != 2)
    	{
    		// 캠페인 버튼 숨김
    		campaign_button = (ImageButton)findViewById(R.id.button1);
            campaign_button.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout2);

            ll.setPadding(0, 0, 0, 0);
            
    	}
        
    	//	트위터 버튼
    	twitter_button = (ImageButton)findViewById(R.id.button2);
        twitter_button.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {

        	   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CompAndPostAct.this);

        	   alertDialogBuilder.setMessage(R.string.dialog_message_twitter);
                
        	   alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes, new DialogInterface.OnClickListener() {
				
        		    @Override
					public void onClick(DialogInterface dialog, int which) {
        		    	
		            	if( tracker != null )
		            	   tracker.trackEvent("/EditPage", "Click", "postTweet", 0);
		            	
        		    	// Clears the previous error and captures the label. It then hides the
        		    	// overlay and takes the comment's focus away before taking the snapshot,
        		    	// so the frame is captured in that state.
        		    	errorText = null;
		            	snsPostLabel = et_comment.getText().toString();
		        		iv_comment.setVisibility(View.INVISIBLE);        		
		        		et_comment.setFocusable( false );
		        		rl.setDrawingCacheEnabled(true);
		        		tmpDrawingCache = rl.getDrawingCache();
		        		
        		    	// Uploading right away needs both the access token and the secret.
        		    	// Otherwise the login screen opens, and the upload starts only if it
        		    	// returns RESULT_OK.
        		    	if (PreferenceUtils.existTwitterAccessToken(CompAndPostAct.this)
        		    				&& PreferenceUtils.existTwitterSecretAccessToken(CompAndPostAct.this))
        		    	{
        		    		Log.d("onClick()", " twitter upload start ");
        		    		tw_fb_toggleswitch = 1;
        		    		startProgressUpload();
        		    	}
        		    	else
        		    	{
        		    		Intent intent = new Intent(
		    						CompAndPostAct.this, TwitterSettingAct.class);
	    					startActivityForResult(intent, REQUEST_OAUTH_TWITTER);
        		    	}
		            	
	            	    // Focus is given back right after the snapshot is taken; the label and
	            	    // bitmap the upload uses were captured above.
	            	    et_comment.setFocusable(true);
	                	et_comment.setFocusableInTouchMode(true);
        		    	
				  }
        	   });
        	   
        	   alertDialogBuilder.setNegativeButton(R.string.dialog_negative_button_no, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				  }
			  });
        	   
        	  alertDialogBuilder.setCancelable(true);

              AlertDialog alertDialog = alertDialogBuilder.create();

              alertDialog.show();
        	   
           }   
        });
        
        
    	//	페이스북 버튼
        facebook_button = (ImageButton)findViewById(R.id.button3);
        facebook_button.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
            	
        	   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
	                 CompAndPostAct.this);

	  			// 다이알로그 메시지 설정
	  			alertDialogBuilder
	  				.setMessage(R.string.dialog_message_facebook);


	  			// 다이알로그 완료버튼 설정
	  			alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes,new DialogInterface.OnClickListener() {
	  				public void onClick(DialogInterface dialog,int id) {
	  					
	  					
		            	if( tracker != null )
		            	   tracker.trackEvent("/EditPage", "Click", "postWall", 0);
		            	
		            	errorText = null;
		            	snsPostLabel = et_comment.getText().toString();
		            	
		            	iv_comment.setVisibility(View.INVISIBLE);        		
		        		et_comment.setFocusable( false );
		        		rl.setDrawingCacheEnabled(true);
		        		tmpDrawingCache = rl.getDrawingCache();
		            	
	  					// Facebook needs a single stored token. Without it the login screen opens
	  					// and the post resumes in onActivityResult.
	  					if (!PreferenceUtils.existFacebookAccessToken(CompAndPostAct.this))
	  					{
	  						Intent intent = new Intent(
	  								   CompAndPostAct.this, FaceBookSettingAct.class);
	  						startActivityForResult(intent, REQUEST_OAUTH_FACEBOOK);
	  					}
	  					else
	  					{
	  						Log.d("onClick()", " facebook upload start ");
	  						tw_fb_toggleswitch = 2;
	  						startProgressUpload();
	  					}
	  					
	  	  				et_comment.setFocusable(true);
	  		            et_comment.setFocusableInTouchMode(true);
	  	  				
	  				 }
	  		    });
	  			
	  			alertDialogBuilder.setNegativeButton(R.string.dialog_negative_button_no, new DialogInterface.OnClickListener() {
	  				
	  				@Override
	  				public void onClick(DialogInterface dialog, int which) {
	  					
	  				  }
	  			  });
	  			
	  			alertDialogBuilder.setCancelable(true);

				AlertDialog alertDialog = alertDialogBuilder.create();
	          alertDialog.show();

        	   
           }   
        });
        
        //	로컬 저장 버튼
        localsave_button = (ImageButton)findViewById(R.id.button4);
        localsave_button.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {

		   	  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
		         CompAndPostAct.this);

			  alertDialogBuilder
		  				.setMessage(R.string.dialog_message_gallery);

		  	alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes,new DialogInterface.OnClickListener() {
		 	  	public void onClick(DialogInterface dialog,int id) {		
		 	  		
		            	if( tracker != null )
		            		tracker.trackEvent("/EditPage", "Click", "saveLocalStorage", 0);
		            	

            	    	// Clears the hint so it is not drawn into the saved image.
            	    	et_comment.setHint("");
    	        		iv_comment.setVisibility(View.INVISIBLE);        		
    	        		et_comment.setFocusable( false );
    	        		rl.setDrawingCacheEnabled(true);
    	        		
    	        		Bitmap tmp = rl.getDrawingCache();
    	                
    	                // Writes the snapshot under Params.sdPath plus Params.datFolder. This
    	                // happens on the UI thread, before the cache is released.
    	                FileUtils.saveMyCharaToGallery(Params.sdPath, Params.datFolder, tmp, CompAndPostAct.this, null, true);
    	        		
    	    	   	    et_comment.setFocusable(true);
    	    	    	et_comment.setFocusableInTouchMode(true);
    	                // The cache is destroyed only after the synchronous save, so the bitmap
    	                // passed to the save is still valid while it is written.
    	                rl.destroyDrawingCache();
    	                
    	                showToastMessage(R.string.toast_save_localstorage);
		  				 
		 	  	}
			});
	  	   	   
		  	alertDialogBuilder.setNegativeButton(R.string.dialog_negative_button_no, new DialogInterface.OnClickListener() {
	  			@Override
		  		public void onClick(DialogInterface dialog, int which) {
			 	  }
			});
	   			
			alertDialogBuilder.setCancelable(true);

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();           }   
        });
        
        //	메일 전송 버튼
        sendmail_button = (ImageButton)findViewById(R.id.button7);
        sendmail_button.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
            	
        		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CompAndPostAct.this);

        		 alertDialogBuilder
        			.setMessage(R.string.dialog_message_mail);
        		 
        		 alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes,new DialogInterface.OnClickListener() {

	  				public void onClick(DialogInterface dialog, int id) {

	  					if( tracker != null )
	  						tracker.trackEvent("/EditPage", "Click", "sendMal", 0);
	  					
            	    	et_comment.setHint("");
            	    	
    	        		iv_comment.setVisibility(View.INVISIBLE);        		
    	        		et_comment.setFocusable( false );
    	        		rl.setDrawingCacheEnabled(true);          	    	
            	    	
    	        		Bitmap tmp = rl.getDrawingCache();
    	        		
    	                // A timestamped JPEG name is generated once and used both to write the
    	                // file and to build appendFile, so the attachment points at the file just
    	                // written.
    	                String filename = FileUtils.getFileNameByDateAndTimeJPEG();
    	                
    	                FileUtils.saveMyCharaToGallery(Params.sdPath, Params.tmpFolder, tmp, CompAndPostAct.this, filename, false);
    	                
    	                appendFile = new File(Params.sdPath+Params.tmpFolder, filename);
    	                
    	                
    	                // setType clears the mailto data given to the constructor. The chooser
    	                // therefore lists any app that accepts an ACTION_SEND with a JPEG stream.
    	                Uri uri = Uri.parse("mailto:");
    		           	Intent mailIntent = new Intent(Intent.ACTION_SEND,uri);
    		            mailIntent.putExtra(Intent.EXTRA_SUBJECT,"");
    		            mailIntent.putExtra(Intent.EXTRA_TEXT,"");
    		            mailIntent.setType("image/jpeg");
    		            Uri attachments = Uri.parse("file://"+appendFile.toString());
    		            mailIntent.putExtra(Intent.EXTRA_STREAM,attachments);
    		            try {
    		            Resources res = getResources();
    		            // Launched for a result only so onActivityResult can recognise
    		            // REQUEST_SEND_MAIL and do nothing.
    		            startActivityForResult
    		            (Intent.createChooser(mailIntent,res.getString(R.string.intent_createchooser_mail)), REQUEST_SEND_MAIL); 	 
    		              
    		            
						} catch (ActivityNotFoundException e) {
												
							AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(CompAndPostAct.this);
												
						}
	  					
	    	    	    et_comment.setFocusable(true);
		    	    	et_comment.setFocusableInTouchMode(true);
		                // The file was written before the chooser opened, so the drawing cache can
		                // be released here.
		                rl.destroyDrawingCache();
	  				 }
	  		    });
        		 
	  			alertDialogBuilder.setNegativeButton(R.string.dialog_negative_button_no,new DialogInterface.OnClickListener() {
	  				@Override
	  				public void onClick(DialogInterface dialog, int which) {
	  				  }
	  			  });
	  	   			
	  			alertDialogBuilder.setCancelable(true);

	  			AlertDialog alertDialog = alertDialogBuilder.create();
	              alertDialog.show(); 
	              
           }   
        });
        
        
        complete_button.setOnClickListener(new View.OnClickListener() {
        	 public void onClick(View v) 
        	 {
         		 // The storage check runs before exclusionFlag is cleared. When storage is full,
         		 // an alert is shown and the button stays usable.
         		 if( !FileUtils.isWritableSD(Params.SAVE_SIZE_THRESHOLD) ) // storage can't write then quit
         		 {
         			showAlertDialog(R.string.sd_err_full,R.string.dialog_positive_button_ok);
         			return;
         		 }
         		 
                 if(!exclusionFlag) return;
                 
                 exclusionFlag = false;
                 
            	if( tracker != null )
            		tracker.trackEvent("/EditPage", "Click", "saveMyCharacter", 0);
            	
                 // Keeps at most MYCHARA_GALLERY_SIZE_MAX saved characters. At that many or more, the
                 // entry at the last index is removed from the database and from storage before the
                 // new one is saved.
                 int mycharaNum = FileUtils.getMyCharaNum(Params.sdPath, Params.mycharaFolder);
                 if(mycharaNum >= Params.MYCHARA_GALLERY_SIZE_MAX)
                 {
                	 
                	 String delCharaName = FileUtils.getMycharaName(mycharaNum-1, Params.sdPath, Params.mycharaFolder);
                	 
                	 DBUtils dbu = new DBUtils(CompAndPostAct.this);
                	 dbu.deleteScheme(delCharaName); // delete obj from SQLite
                	 
                	 FileUtils.deleteMyChara(mycharaNum-1, Params.sdPath, Params.mycharaFolder);
                 }
                 
                 
            	 //Save Mychara in Gallery
                 Mychara mc = new Mychara(Params.trimmed,"");
                 // Stores Params.trimmed itself, not the rl snapshot; the comment is kept
                 // separately in the database.
                 FileUtils.saveMyChara(mc, Params.sdPath, Params.mycharaFolder );
                 
                 //Save Mychara data in SQLite
                 DBMycharaData dbData = new DBMycharaData();
                 dbData.mychara_comment = "";
                 // Index 0 is read as the entry just saved. The same index is read again below to
                 // find the row whose comment is updated.
                 dbData.mychara_name = FileUtils.getMycharaName(0, Params.sdPath, Params.mycharaFolder);
                 dbData.campaign_flg = 0;
                 
                 DBUtils dbu = new DBUtils(CompAndPostAct.this);
                 // The row is inserted with an empty comment, and updateComment then writes the
                 // typed text into it in a second call.
                 dbu.insert(dbData);
                 //Directly save Comment into SQLite database
                 String comment = et_comment.getText().toString();
                 String mychara_name = FileUtils.getMycharaName(0, Params.sdPath, Params.mycharaFolder);
                 
                 dbu.updateComment(mychara_name, comment);
            
                 // Reports RESULT_OK to the activity that started this one and closes the screen.
                 setResult(RESULT_OK,new Intent());
            	 finish();
            }   
        });
        
    }
    
    /**
     * Called from run() on the worker thread. The finally block deletes the temp file even on
     * success; the handler then destroys the drawing cache on the UI thread, which recycles
     * tmpDrawingCache, so startProgressUpload captures the bitmap again for a later retry.
     */
    private boolean uploadMycharaFB() throws FileNotFoundException
	{
		DBG.LogOut(0, "uploadMycharaFB()", "start ");
		// Runs on the worker thread, so the network publish does not block the UI. The client is
		// built from the token kept in preferences.
		FacebookClient facebookClient = new DefaultFacebookClient(PreferenceUtils.getFacebookAccessToken(this));

		
        // Writes the captured snapshot to the temp folder under a timestamped name, then reopens
        // it as a file for the attachment.
        String filename = FileUtils.getFileNameByDateAndTimeJPEG();
        
        FileUtils.saveMyCharaToGallery(Params.sdPath, Params.tmpFolder, tmpDrawingCache, CompAndPostAct.this, filename, false);
        File file = new File(Params.sdPath+Params.tmpFolder, filename);
        
		InputStream in = null;
		try{
			in = new BufferedInputStream(new FileInputStream(file));
			// The attachment streams from in, which the finally block closes before the file is
			// deleted.
			BinaryAttachment bin = BinaryAttachment.with(file.getName(), in);
				
			if( snsPostLabel != null && !snsPostLabel.equals("")) 
			{					
				facebookClient.publish( "me/photos" ,
                         FacebookType.class,
                         bin,
                         Parameter.with("message", " スモールキャラカメラN (http://www.smallchara.example/N/?id=1) でキャラをつくったよ "));
			}	
			else
				{
				facebookClient.publish( "me/photos" ,
					FacebookType.class,
					bin,
					Parameter.with("message", " スモールキャラカメラN (http://www.smallchara.example/N/?id=1) でキャラをつくったよ "));
				}
		} catch (FileNotFoundException e) {
			DBG.LogOut(0, "FileNotFoundException", e.toString());
			e.printStackTrace();
			// getFacebookErrorType later searches this text for "OAuthException" to decide whether
			// the stored token is dropped.
			errorText = e.toString();
			return false;
		} catch (FacebookException e) {
			DBG.LogOut(0, "FacebookException", e.toString());
			e.printStackTrace();
			errorText = e.toString();
			return false;
		}finally{
			try { if (in != null) in.close(); } catch (IOException e) { e.printStackTrace(); }
			file.delete();
		}
		// Reached only when publish returns without throwing.
		return true;
	}
    
    
    /**
     * Runs on the worker thread. It writes the snapshot to a temp JPEG, uploads it through the
     * ImageUpload from TwitterUtil to get a URL, and then posts a status that ends with that URL.
     * It returns true only when both calls succeed, and the temp file is deleted on each return
     * path.
     */
    private boolean uploadMycharaTW() throws FileNotFoundException {
		
		DBG.LogOut(0, "uploadMycharaTW()", "start ");
		
		
        String filename = FileUtils.getFileNameByDateAndTimeJPEG();
        
        FileUtils.saveMyCharaToGallery(Params.sdPath, Params.tmpFolder, tmpDrawingCache, CompAndPostAct.this, filename, false);
        File file = new File(Params.sdPath+Params.tmpFolder, filename);
        

		ImageUpload upload = TwitterUtil.getImageUpload(this);
		// Without an uploader nothing is sent: the temp file is removed and the method falls
		// through to return false.
		if (upload == null)
		{
			Log.d("onActivityResult()", "failed getImageUpload()");
			file.delete();
		}
		else
		{
			try{
					String url = upload.upload(file);
					Twitter twitter = TwitterUtil.getTwitter(this);
					
					// A non-empty label is wrapped in corner brackets at the start of the status.
					// Both forms end with the hashtag and the image URL.
					if( snsPostLabel != null && !snsPostLabel.equals(""))
					{
						twitter.updateStatus("「" + snsPostLabel + "」 スモールキャラカメラN (http://www.smallchara.example/N/?id=1) でキャラをつくったよ  #small_chara " + url);					
					}
					else
					{
						twitter.updateStatus("スモールキャラカメラN (http://www.smallchara.example/N/?id=1) でキャラをつくったよ  #small_chara " + url);
					}
					
				} catch (TwitterException e) {
					DBG.LogOut(0, "TwitterException", e.toString());
					e.printStackTrace();
					errorText = e.toString();
					return false;
				} finally{
					// Runs whether or not updateStatus threw, so a failed post leaves no temp file
					// behind.
					file.delete();
				}
			return true;
		}
		return false;
	}
    
    
    /**
     * Shown by handler after a failed upload. toFrom is only logged.
     */
    private void showDialogConnectError(final int toFrom )
	{
		DBG.LogOut(0, "showDialogConnectError()", "start from = " + toFrom );
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(R.string.dialog_message_sendfailed);

		alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_retry,new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				// A Facebook retry always goes through the login screen, and the post resumes in
				// onActivityResult. The stored token is deleted first when the error text names an
				// OAuthException.
				if (tw_fb_toggleswitch == 2)
				{
					if (getFacebookErrorType(errorText) == FACEBOOK_OAUTH_EXCEPTION)
					{
						PreferenceUtils.delFacebookAccessToken(CompAndPostAct.this);
					}
					Intent intent = new Intent(CompAndPostAct.this,FaceBookSettingAct.class);
					startActivityForResult(intent, REQUEST_OAUTH_FACEBOOK);
					
				}
				else
				{
					if(getTwitterErrorType(errorText) == TWITTER_OAUTH_ERROR )
					{
						PreferenceUtils.deleteTwitterAccessToken(CompAndPostAct.this);
						PreferenceUtils.deleteTwitterSecretAccessToken(CompAndPostAct.this);
						
						Intent intent = new Intent(CompAndPostAct.this, TwitterSettingAct.class);
						startActivityForResult(intent, REQUEST_OAUTH_TWITTER);
					}
					else
					{
						// A Twitter retry reuses snsPostLabel and the snapshot;
						// startProgressUpload captures rl again if the old bitmap was recycled.
						startProgressUpload();
					}
					
					
				}
			}
		});

		// Declining a retry still drops the stored Facebook token on an OAuthException, so the
		// next Facebook post asks for login.
		alertDialogBuilder.setNegativeButton(R.string.dialog_positive_button_ok,new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {
			
			if (tw_fb_toggleswitch == 2)
			{
				if (getFacebookErrorType(errorText) == FACEBOOK_OAUTH_EXCEPTION)
				{
					PreferenceUtils.delFacebookAccessToken(CompAndPostAct.this);
				}
			}
			else
			{
				if(getTwitterErrorType(errorText) == TWITTER_OAUTH_ERROR )
				{
					PreferenceUtils.deleteTwitterAccessToken(CompAndPostAct.this);
					PreferenceUtils.deleteTwitterSecretAccessToken(CompAndPostAct.this);
				}
			}
		}
		});

		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();	
	}
    
    
    private int getFacebookErrorType(String errorText)
	{
		// A plain substring test: any text containing "OAuthException" gives
		// FACEBOOK_OAUTH_EXCEPTION (1), and any other text gives FACEBOOK_ERROR (0).
		if( errorText.contains("OAuthException") )
		{
			return FACEBOOK_OAUTH_EXCEPTION;
		}
		else
		{
			return FACEBOOK_ERROR;
		}
	}
    
    private int getTwitterErrorType(String errorText)
	{
		return TWITTER_ERROR;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.d("onActivityResult", " requestCode =  " + requestCode + " resultCode = " + resultCode);    
	    
	    // After login the upload runs on the worker thread behind the spinner, and the handler
	    // reports the result.
	    if ( (requestCode == REQUEST_OAUTH_TWITTER) && (resultCode == RESULT_OK) )
	    {
	    	// A successful login selects the matching service and starts the upload with the label
	    	// and snapshot captured when the post was confirmed. A cancelled login only logs
	    	// "Failed".
	    	tw_fb_toggleswitch = 1;
	    	startProgressUpload();
	    }
	    else if ( (requestCode == REQUEST_OAUTH_FACEBOOK) && (resultCode == RESULT_OK) )
	    {
	    	tw_fb_toggleswitch = 2;
	    	startProgressUpload();
	    }
	    else if (requestCode == REQUEST_SEND_MAIL)
	    {
	    	// dismiss mail action without any special task
	    }
	    else
	    {
	    	Log.d("onActivityResult", " Failed "); 
	    }
	}
    

	
    @Override
    protected void onResume() {
        super.onResume();
        
        // Fetches the analytics tracker again if it is unset; every event call still checks for
        // null.
        if( tracker == null )
        	tracker = GoogleAnalyticsTracker.getInstance();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // Re-enables the complete button whenever the activity leaves the screen, including after
        // the storage-full alert path.
        exclusionFlag = true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
    
	@Override
    protected Dialog onCreateDialog(int id, Bundle args)
	{
		showDialog(1);
		return super.onCreateDialog(id, args);
    }

	
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views and dialogs. It
	 * releases the drawing cache and dismisses the spinner first, then reports: what == 2 opens
	 * the retry dialog, and any other value shows the success toast for the service in
	 * tw_fb_toggleswitch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			rl.destroyDrawingCache();
			if( waitDialog != null )
				{
					waitDialog.dismiss();
					waitDialog = null;
	      		}
					
			if( msg.what == 2 )
			{
				// The argument is only written to the log by showDialogConnectError.
				showDialogConnectError(3);
			}
			else 
			{
				if( tw_fb_toggleswitch == 2 )
					showToastMessage(R.string.toast_facebook);
				else
					showToastMessage(R.string.toast_twitter);
							
			}
	      	        	
		}
	};
	
	/**
	 * Must be called on the UI thread, after tw_fb_toggleswitch and tmpDrawingCache have been set
	 * by a confirm handler or by onActivityResult.
	 */
	private void startProgressUpload()
	{
		Resources res = getResources();
		// Each call replaces the static waitDialog with a new spinner; handler dismisses whichever
		// one is current.
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(res.getString(R.string.dialog_message_loading));
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitDialog.show();
		
		// A recycled bitmap from an earlier attempt cannot be written, so a fresh snapshot of rl
		// is taken here on the UI thread.
		if( tmpDrawingCache.isRecycled() ){
			rl.setDrawingCacheEnabled(true);
			tmpDrawingCache = rl.getDrawingCache();
		}
		
		// A new thread is created for every attempt; the field keeps only the latest one.
		thread = new Thread(this);
	    thread.start();
	}

	/**
	 * The worker never touches views. It reports only through handler, which runs on the UI
	 * thread. A FileNotFoundException leaves result false, so the retry dialog is shown.
	 */
	public void run() {
		boolean result = false;
		
		try{
			if (tw_fb_toggleswitch == 2)
			{
				 result = uploadMycharaFB();
			}
			else
			{
				result = uploadMycharaTW();
			}
		} catch (FileNotFoundException e) { e.printStackTrace();	}
		
		// 1: success, 2: failure
		handler.sendEmptyMessage(result ? 1 : 2);
		
	}

}

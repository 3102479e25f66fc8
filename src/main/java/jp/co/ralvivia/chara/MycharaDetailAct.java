/*
 * Shows one saved character picture with an editable caption of at most three lines, and lets the
 * user save the caption, delete the character, save a snapshot to the gallery, mail it, or post it
 * to Twitter or Facebook. Every exported image is a snapshot of the layout rl taken through its
 * drawing cache. For a post, the confirmation dialog captures the snapshot and the caption. A
 * settings activity supplies a login when no token is stored, and startProgressUpload then runs
 * run() on a new thread. The worker uploads through uploadMycharaFB or uploadMycharaTW and
 * messages handler, which on the main thread dismisses the spinner, destroys the cache and shows a
 * toast or a retry dialog. tw_fb_toggleswitch, snsPostLabel, tmpDrawingCache and errorText carry
 * state between these steps.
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
import android.graphics.Rect;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import jp.co.ralvivia.chara.common.DBUtils;
import jp.co.ralvivia.chara.common.FileUtils;
import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.PreferenceUtils;
import jp.co.ralvivia.chara.common.Utils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.media.ImageUpload;

/**
 * Implements Runnable so that startProgressUpload can hand this activity to a new Thread; run() is
 * then the background upload, and handler brings its outcome back to the main thread.
 */
public class MycharaDetailAct extends BaseActivity implements Runnable
{
	/**
	 * Error kinds returned by getFacebookErrorType and getTwitterErrorType and compared in
	 * showDialogConnectError; they are a separate code space from the request codes below even
	 * where numbers coincide (FACEBOOK_OAUTH_EXCEPTION and REQUEST_OAUTH_TWITTER are both 1).
	 */
	private static final int FACEBOOK_ERROR = 0;
    private static final int FACEBOOK_OAUTH_EXCEPTION = 1;
    private static final int TWITTER_ERROR = 16;
    private static final int TWITTER_OAUTH_ERROR = 17;

    /**
     * Upper bound on comment lines; the text watcher deletes input while getLineCount() is above
     * it.
     */
    private final int EDITTEXT_LINES_MAX = 3;

	/**
	 * Request codes for startActivityForResult; the first two are also the values of
	 * tw_fb_toggleswitch, which picks the service run() uploads to.
	 */
	private final int REQUEST_OAUTH_TWITTER = 1;
	private final int REQUEST_OAUTH_FACEBOOK = 2;
	private final int REQUEST_SEND_MAIL = 3;

	private ImageButton twitter_button;
	private ImageButton facebook_button;
	private ImageButton localsave_button;
	private ImageButton sendmail_button;
	private ImageButton delete_button;
	private ImageButton complete_button;
	private ImageButton campaign_button;
	private RelativeLayout rl;
    private LinearLayout ll_comp;
	private ImageView    iv;
	private ImageView    iv_comment;
	private ImageView iv_bg;
	private GoogleAnalyticsTracker tracker;

	private EditText et_comment;

	/**
	 * Index of the character shown, from the "MyCharaIndex" extra; it stays 0 when the intent has
	 * no extras. It selects the image file and, through getMycharaName, the database key of the
	 * comment.
	 */
	private int myCharaIndex;

	/**
	 * Comment text captured when a post is confirmed; the worker reads it to build the status
	 * text, so later edits do not change an upload already started.
	 */
	private String        snsPostLabel;

	/**
	 * Path of the JPEG written to the temp folder and attached to the mail.
	 */
	private File appendFile;

	/**
	 * Service of the current or retried upload, REQUEST_OAUTH_FACEBOOK or REQUEST_OAUTH_TWITTER;
	 * run() treats any value other than REQUEST_OAUTH_FACEBOOK, including the initial 0, as
	 * Twitter.
	 */
	private int tw_fb_toggleswitch;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DBG.LogOut(0,"MycharaDetailAct onCreate()", "start");


		setTitle( R.string.mycharaDetail_title );

		// The keyboard stays hidden on entry; it opens when the user taps the comment field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.mychara_detail);

		et_comment = (EditText)findViewById(R.id.tv_comment);
		complete_button = (ImageButton)findViewById(R.id.button5);
		delete_button = (ImageButton)findViewById(R.id.button6);
		rl = (RelativeLayout)findViewById(R.id.relativeLayout1);
		iv =(ImageView)findViewById(R.id.imageView1);
		iv_comment = (ImageView)findViewById(R.id.iv_comment_letmetap);
		iv_bg = (ImageView)findViewById(R.id.imageView2);
		ll_comp = (LinearLayout)findViewById(R.id.linearLayout8);	

		// Picture area: 70% of the display width, 3:4 aspect ratio
		int tmpW = (int)(Utils.getDispWidth(MycharaDetailAct.this) * 0.7f);
		// Example: a 1080 px wide display gives tmpW = 756 and tmpH = (int)(756 * 1.3333334) =
		// 1008.
		int tmpH = (int)(tmpW * 1.3333334f);
		rl.getLayoutParams().width = tmpW;
		rl.getLayoutParams().height = tmpH;
		rl.requestLayout();

		LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) ll_comp.getLayoutParams();
		// Example: tmpW 756 gives a left margin of 378 - 49 = 329 px, measured from the horizontal
		// centre of the picture area.
		llParams.leftMargin = (tmpW / 2) - 49;
		ll_comp.setLayoutParams(llParams);

		ViewGroup.LayoutParams edParams = et_comment.getLayoutParams();

		// The comment field spans the full picture width and a Params.comentRacio share of the
		// picture height; tmpH is reused here, so the picture height must already be applied to rl
		// above.
		tmpH =(int)(tmpH * Params.comentRacio);
		edParams.width = tmpW;
		edParams.height = tmpH;
		et_comment.setLayoutParams(edParams);
		et_comment.requestLayout();

		Bundle extras = getIntent().getExtras();
		if(extras != null){
			myCharaIndex = extras.getInt ("MyCharaIndex");
		}
		tracker = GoogleAnalyticsTracker.getInstance();


		// The image is read from the character folder on the SD card by index and shown as
		// returned.
		iv.setImageBitmap(FileUtils.readMyChara(myCharaIndex,Params.sdPath,Params.mycharaFolder,1));

		// Font source: the bundled asset when Params.useFont is set, otherwise the file at the
		// unzipped font path kept in preferences.
		if(Params.useFont){
			Typeface typeface = Typeface.createFromAsset( getAssets(), "fonts/APJapanesefont.ttf" );
			et_comment.setTypeface(typeface);
		}else{
			String path = PreferenceUtils.getUnzippedFontPath(this);

			Typeface typeface = Typeface.createFromFile(path);
			et_comment.setTypeface(typeface);
		}

		et_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int lines = et_comment.getLineCount();

				// Keep the comment text vertically centred for the current line count
				switch(lines){
					case 1:
						et_comment.setPadding(5, (int)et_comment.getTextSize()+Params.commentPaddingTop, 5, 0);
					break;
					case 2:
						et_comment.setPadding(5, ((int)et_comment.getTextSize()/2)+Params.commentPaddingTop, 5, 0);
					break;

					case 3:
						et_comment.setPadding(5, (int)Utils.convertPxToDip(MycharaDetailAct.this, 3)+Params.commentPaddingTop, 5, 0);
					break;

					// Four or more lines leave the padding as it was; the check below then trims
					// the text.
					default: break;
				}
				// Too many lines: undo the last input with a delete key
				if(lines > EDITTEXT_LINES_MAX){
					// Each delete fires onTextChanged again, so deletes repeat until the field is
					// back to EDITTEXT_LINES_MAX lines.
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN ,KeyEvent.KEYCODE_DEL);
					// The event goes through the activity's key dispatch to the focused view,
					// which is the comment field while the user types.
					dispatchKeyEvent(event);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		setButtonListener();

		et_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field hides the overlay image for good; nothing in this activity
				// makes it visible again.
				iv_comment.setVisibility(View.INVISIBLE);
			}
		});

		iv_comment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = true;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					iv_comment.setVisibility(View.INVISIBLE);
					// Not consumed, so the touch reaches the comment field below
					ret = false;
				}
				// Any action other than ACTION_DOWN returns true and is consumed here.
				return ret;
			}
		});

		DBG.LogOut(0,"MycharaDetailAct onCreate()", "end");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DBG.LogOut(0,"MycharaDetailAct onStart()", "call");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// This runs after layout and on every focus gain or loss, so the sizes set in onCreate are
		// in effect; both images get rl's drawing rect, whose right and bottom equal rl's width
		// and height while rl is not scrolled.
		Rect  r = new Rect();
		rl.getDrawingRect(r);
		Log.d("s", r.bottom + "");

		RelativeLayout.LayoutParams rlParamsBg = new RelativeLayout.LayoutParams(r.right, r.bottom);
		RelativeLayout.LayoutParams rlParamsChara= new RelativeLayout.LayoutParams(r.right, r.bottom);
		iv_bg.setLayoutParams(rlParamsBg);
		iv.setLayoutParams(rlParamsChara);
		iv_bg.requestLayout();
		iv.requestLayout();
	}

	/**
	 * Called from onResume, so on every resume a non-empty stored comment replaces whatever is in
	 * the field and hides the overlay; an empty stored comment leaves both untouched. The key is
	 * the name of the character file at myCharaIndex.
	 */
	private void setComment(){
		DBUtils dbu = new DBUtils(this);
		String mycharaComment = dbu.selectComment(
				FileUtils.getMycharaName(myCharaIndex,Params.sdPath,Params.mycharaFolder)
		);

		if(mycharaComment.length() != 0){
			et_comment.setText(mycharaComment);
			iv_comment.setVisibility(View.INVISIBLE);
		}
	}
	private void setButtonListener(){
		// The campaign button is removed from the layout unless Params.campaign_section is 1 or 2,
		// and linearLayout2 loses its padding; no click listener is set on this button here.
		if(Params.campaign_section != 1 &&
				Params.campaign_section != 2
		 ){
		    campaign_button = (ImageButton)findViewById(R.id.button1);
		    campaign_button.setVisibility(View.GONE);

		    LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout2);
		    ll.setPadding(0, 0, 0, 0);
		}
		twitter_button = (ImageButton) findViewById(R.id.button2);
		twitter_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each action asks for confirmation first; only the positive button does any work,
				// and the negative button just closes the dialog.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MycharaDetailAct.this);

				alertDialogBuilder.setMessage(R.string.dialog_message_twitter);

				alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						DBG.LogOut(0,"onClick()", " twitter upload start1 ");

						if(tracker != null){
							tracker.trackEvent("/EditPage", "Click","postTweet",0);
						}
						// Cleared so that errorText only ever holds the text of an exception from
						// this attempt, or stays null.
						errorText = null;

						snsPostLabel = et_comment.getText().toString();
						// The overlay is hidden and focus dropped before the capture; focus and
						// touch focus are restored at the end of this handler.
						iv_comment.setVisibility(View.INVISIBLE);
						et_comment.setFocusable(false);
						rl.setDrawingCacheEnabled(true);
						// The snapshot is taken here, before any login screen, and held in
						// tmpDrawingCache for run(); the bitmap still belongs to rl.
						tmpDrawingCache =  rl.getDrawingCache();

						// Both the access token and its secret must be stored for an immediate
						// upload; otherwise TwitterSettingAct runs and onActivityResult starts the
						// upload on RESULT_OK.
						if(	PreferenceUtils.existTwitterAccessToken(MycharaDetailAct.this) &&
							PreferenceUtils.existTwitterSecretAccessToken(MycharaDetailAct.this)){
							DBG.LogOut(0,"onClick()", "twitter upload oauth");
							tw_fb_toggleswitch = REQUEST_OAUTH_TWITTER;
							startProgressUpload();
						}else{
							DBG.LogOut(0,"onClick()", " twitter upload");
							Intent intent = new Intent(MycharaDetailAct.this, TwitterSettingAct.class);
							startActivityForResult(intent, REQUEST_OAUTH_TWITTER);
						}
						et_comment.setFocusable(true);
						et_comment.setFocusableInTouchMode(true);
					}
				});

				alertDialogBuilder.setNegativeButton(R.string.dialog_negative_button_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
						}
				});

				alertDialogBuilder.setCancelable(true);

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		facebook_button = (ImageButton) findViewById(R.id.button3);
		facebook_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MycharaDetailAct.this);

				alertDialogBuilder.setMessage(R.string.dialog_message_facebook);

				alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						if(tracker != null){
							tracker.trackEvent("/EditPage", "Click","postWall",0);
						}

						errorText = null;


						snsPostLabel = et_comment.getText().toString();
						iv_comment.setVisibility(View.INVISIBLE);
						et_comment.setFocusable(false);
						rl.setDrawingCacheEnabled(true);
						tmpDrawingCache =  rl.getDrawingCache();

						// Without a stored token FaceBookSettingAct runs first and
						// onActivityResult starts the upload on RESULT_OK; with one the upload
						// starts at once.
						if(!PreferenceUtils.existFacebookAccessToken(MycharaDetailAct.this)){
							Intent intent = new Intent(MycharaDetailAct.this, FaceBookSettingAct.class);
							startActivityForResult(intent, REQUEST_OAUTH_FACEBOOK);
						}else{
							DBG.LogOut(0,"onClick()", " facebook upload start ");
							tw_fb_toggleswitch = REQUEST_OAUTH_FACEBOOK;
							startProgressUpload();
						}
						et_comment.setFocusable(true);
						et_comment.setFocusableInTouchMode(true);
					}
				});

				alertDialogBuilder.setNegativeButton(R.string.dialog_negative_button_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
						}
				});

				alertDialogBuilder.setCancelable(true);

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		localsave_button = (ImageButton) findViewById(R.id.button4);
		localsave_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MycharaDetailAct.this);

				alertDialogBuilder.setMessage(R.string.dialog_message_gallery);

				alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						if(tracker != null){
							tracker.trackEvent("/EditPage", "Click","saveLocalStorage",0);
						}

						// The hint is cleared before the capture and is not restored afterwards.
						et_comment.setHint("");

						iv_comment.setVisibility(View.INVISIBLE);
						et_comment.setFocusable(false);
						rl.setDrawingCacheEnabled(true);
						Bitmap tmp =  rl.getDrawingCache();

						// Unlike the posts, saving runs on the main thread and the cache is
						// destroyed right after, so no bitmap outlives this handler.
						FileUtils.saveMyCharaToGallery(Params.sdPath,Params.datFolder,tmp,MycharaDetailAct.this,null,true);
						et_comment.setFocusable(true);
						et_comment.setFocusableInTouchMode(true);
						rl.destroyDrawingCache();

						showToastMessage(R.string.toast_save_localstorage);
					}
				});

				alertDialogBuilder.setNegativeButton(R.string.dialog_negative_button_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
						}
				});
				alertDialogBuilder.setCancelable(true);

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		sendmail_button = (ImageButton) findViewById(R.id.button7);
		sendmail_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MycharaDetailAct.this);

				alertDialogBuilder.setMessage(R.string.dialog_message_mail);

				alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_yes,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						if(tracker != null){
							tracker.trackEvent("/EditPage", "Click","sendMal",0);
						}

						et_comment.setHint("");


						iv_comment.setVisibility(View.INVISIBLE);
						et_comment.setFocusable(false);
						rl.setDrawingCacheEnabled(true);
						Bitmap tmp =  rl.getDrawingCache();
						// The file is named from the date and time and saved with the last flag
						// false, where the gallery save passes true; appendFile keeps its path for
						// the attachment URI.
						String filename = FileUtils.getFileNameByDateAndTimeJPEG();
						FileUtils.saveMyCharaToGallery(Params.sdPath,Params.tmpFolder,tmp,MycharaDetailAct.this,filename,false);
						appendFile = new File(Params.sdPath+Params.tmpFolder,filename);

						Uri uri = Uri.parse("mailto:");
						Intent mailIntent = new Intent(Intent.ACTION_SEND, uri);

						mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
						mailIntent.putExtra(Intent.EXTRA_TEXT, "");
						mailIntent.setType("image/jpeg");

						Uri attachments = Uri.parse("file://" + appendFile.toString());

						mailIntent.putExtra(Intent.EXTRA_STREAM, attachments);
						try {
							Resources res=getResources();
							// The chooser returns under REQUEST_SEND_MAIL, which onActivityResult
							// takes no action on.
							startActivityForResult(Intent.createChooser(mailIntent , res.getString(R.string.intent_createchooser_mail)), REQUEST_SEND_MAIL);
						} catch (ActivityNotFoundException ex) {
							new AlertDialog.Builder(MycharaDetailAct.this);
						}
						et_comment.setFocusable(true);
						et_comment.setFocusableInTouchMode(true);
						rl.destroyDrawingCache();
					}
				});

				alertDialogBuilder.setNegativeButton(R.string.dialog_negative_button_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
						}
				});
				alertDialogBuilder.setCancelable(true);

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		complete_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tracker != null){
					tracker.trackEvent("/EditPage", "Click","saveMyCharacter",0);
				}
				// Stores the comment under the character's name, passes myCharaIndex to the caller
				// through the shared Params field, and closes with RESULT_OK.
				String comment = et_comment.getText().toString();
				String mycharaName = FileUtils.getMycharaName(myCharaIndex,Params.sdPath,Params.mycharaFolder);

				DBUtils dbu = new DBUtils(MycharaDetailAct.this);
				dbu.updateComment(mycharaName, comment);

				Params.myCharaIndex = myCharaIndex;

				setResult(RESULT_OK);

				finish();
			}
		});
		delete_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tracker != null){
					tracker.trackEvent("/EditPage", "Click","deleteMyCharacter",0);
				}

				AlertDialog.Builder as = new AlertDialog.Builder(MycharaDetailAct.this);

				as.setMessage(R.string.dialog_message_delete);

				as.setPositiveButton(R.string.dialog_positive_button_yes,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// The name is fetched before deleteMyChara runs, and that same name then
						// keys the database delete.
						String mycharaName = FileUtils.getMycharaName(myCharaIndex,Params.sdPath,Params.mycharaFolder);

						FileUtils.deleteMyChara(myCharaIndex,Params.sdPath,Params.mycharaFolder);

						DBUtils dbu = new DBUtils(MycharaDetailAct.this);
						dbu.deleteScheme(mycharaName);

						// As with the save, the caller learns the index from Params.myCharaIndex
						// together with RESULT_OK.
						Params.myCharaIndex = myCharaIndex;

						setResult(RESULT_OK);

						finish();
						showToastMessage(R.string.toast_delete);

					}
				});
				as.setNegativeButton(R.string.dialog_negative_button_no,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,int id) {
						}
					});
				as.setCancelable(true);

				AlertDialog alertDialog = as.create();
				alertDialog.show();
			}
		});
	}

	/**
	 * Runs on the worker thread. It writes tmpDrawingCache to a temp JPEG, opens it and publishes
	 * it to the me/photos edge with a fixed message. It returns true only when publish returns
	 * normally; a FileNotFoundException or FacebookException leaves false and stores the
	 * exception's toString in errorText for showDialogConnectError.
	 */
	private boolean uploadMycharaFB() throws FileNotFoundException
	{
		boolean result = false;

		DBG.LogOut(0,"uploadMycharaFB()", "start ");

		// The client is built from the token in preferences on every attempt, so a token stored by
		// a login just before is the one used.
		FacebookClient facebookClient = new DefaultFacebookClient(PreferenceUtils.getFacebookAccessToken(this));
		String filename = FileUtils.getFileNameByDateAndTimeJPEG();
		FileUtils.saveMyCharaToGallery(Params.sdPath,Params.tmpFolder,tmpDrawingCache,MycharaDetailAct.this,filename,false);
		File file = new File(Params.sdPath+Params.tmpFolder,filename);

		InputStream in = null;
		try {

			in = new BufferedInputStream(new FileInputStream(file));
			BinaryAttachment bin = BinaryAttachment.with(file.getName(), in);

			if(snsPostLabel != null && !snsPostLabel.equals("")){
                facebookClient.publish("me/photos", FacebookType.class, bin,
                        Parameter.with("message", " スモールキャラカメラN (http://www.carmaker.example/N/?id=1) でキャラをつくったよ"));
			}else{
                facebookClient.publish("me/photos", FacebookType.class, bin,
                        Parameter.with("message", " スモールキャラカメラN (http://www.carmaker.example/N/?id=1) でキャラをつくったよ "));
			}
			// Reached only when publish returned without throwing.
			result = true;

		} catch (FileNotFoundException e) {
            DBG.LogOut(0,"FileNotFoundException", e.toString());
			e.printStackTrace();
			errorText = e.toString();
		} catch (FacebookException e) {
			DBG.LogOut(0,"FacebookException", e.toString());
			e.printStackTrace();
			errorText = e.toString();
		} finally{
			// The stream and the temp JPEG are released whether or not the publish succeeded; the
			// handler releases the drawing cache.
			try { if (in != null) in.close(); } catch (IOException e) { e.printStackTrace(); }
			file.delete();
		}

		return result;
	}

	/**
	 * Same flow for Twitter: temp JPEG, image upload through TwitterUtil, then a status that ends
	 * with the returned image URL. It returns true only after updateStatus succeeds; a
	 * TwitterException leaves false and fills errorText, and the temp file is deleted on every
	 * path.
	 */
	private boolean uploadMycharaTW() throws FileNotFoundException
	{
		boolean result = false;

		DBG.LogOut(0,"uploadMycharaTW()", "start ");
		DBG.LogOut(0,"uploadMycharaTW()", "setDrawingCacheEnabled");

		DBG.LogOut(0,"uploadMycharaTW()", "getDrawingCache");
		String filename = FileUtils.getFileNameByDateAndTimeJPEG();
		FileUtils.saveMyCharaToGallery(Params.sdPath,Params.tmpFolder,tmpDrawingCache,MycharaDetailAct.this,filename,false);
		DBG.LogOut(0,"uploadMycharaTW()", "saveMyCharaToGallery");

		File file = new File(Params.sdPath+Params.tmpFolder,filename);
		ImageUpload upload = TwitterUtil.getImageUpload(this);
		// Returns false before the try block, after deleting the temp file, and the caller shows
		// the connect-error dialog.
		if(upload == null){
			DBG.LogOut(0,"onActivityResult()", "failed getImageUpload()");
			file.delete();
			return result;
		}
		try {
			// upload returns the URL of the hosted image, which is appended to the status text.
			String url = upload.upload(file,FileUtils.getFileNameByDateAndTime());
			Twitter twitter = TwitterUtil.getTwitter(this);
			// A non-empty comment is quoted in corner brackets at the start; for example the
			// comment Hello gives 「Hello」, then the fixed text, the hashtag and the URL.
			if(snsPostLabel != null && !snsPostLabel.equals("")){
				twitter.updateStatus(
						"「"+snsPostLabel  + "」 スモールキャラカメラN (http://www.carmaker.example/N/?id=1) でキャラをつくったよ  #small_chara "+url);
			}else{
				twitter.updateStatus(
						"スモールキャラカメラN (http://www.carmaker.example/N/?id=1) でキャラをつくったよ  #small_chara "+url);
			}
			result = true;
		} catch (TwitterException e) {
			DBG.LogOut(0,"TwitterException", e.toString());
			e.printStackTrace();
			errorText = e.toString();
		} finally{
			file.delete();
		}
		return result;
	}

	/**
	 * The from argument is only logged; the service is read from tw_fb_toggleswitch. Both buttons
	 * clear the stored tokens when the error is classed as an OAuth error, so the next attempt
	 * needs a new login.
	 */
	private void showDialogConnectError(int from){

		DBG.LogOut(0,"showDialogConnectError()", "start from = "+from);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MycharaDetailAct.this);

		alertDialogBuilder.setMessage(R.string.dialog_message_sendfailed);

		alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button_retry,
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					if(tw_fb_toggleswitch == REQUEST_OAUTH_FACEBOOK){
						DBG.LogOut(0,"showDialogConnectError()", "onClick REQUEST_OAUTH_FACEBOOK ");

						// A Facebook retry always goes through FaceBookSettingAct, whose RESULT_OK
						// restarts the upload in onActivityResult.
						int errorType = getFacebookErrorType(errorText);
						if(errorType == FACEBOOK_OAUTH_EXCEPTION){
							PreferenceUtils.delFacebookAccessToken(MycharaDetailAct.this);
						}
						Intent intent = new Intent(MycharaDetailAct.this, FaceBookSettingAct.class);
						startActivityForResult(intent, REQUEST_OAUTH_FACEBOOK);
					}else{
						DBG.LogOut(0,"showDialogConnectError()", "onClick REQUEST_OAUTH_TWITTER");

						// As getTwitterErrorType returns TWITTER_ERROR for every input, a Twitter
						// retry takes the else branch and calls startProgressUpload, which
						// recaptures rl because the handler has recycled the earlier snapshot.
						int errorType = getTwitterErrorType(errorText);
						if(errorType == TWITTER_OAUTH_ERROR){
							PreferenceUtils.deleteTwitterAccessToken(MycharaDetailAct.this);
							PreferenceUtils.deleteTwitterSecretAccessToken(MycharaDetailAct.this);

							Intent intent = new Intent(MycharaDetailAct.this, TwitterSettingAct.class);
							startActivityForResult(intent, REQUEST_OAUTH_TWITTER);
						}else{
							startProgressUpload();
						}
					}
				}
			});
		// OK only closes the dialog after the token check; the upload is not repeated.
		alertDialogBuilder.setNegativeButton(R.string.dialog_positive_button_ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				if(tw_fb_toggleswitch == REQUEST_OAUTH_FACEBOOK){
					int errorType = getFacebookErrorType(errorText);
					if(errorType == FACEBOOK_OAUTH_EXCEPTION){
						PreferenceUtils.delFacebookAccessToken(MycharaDetailAct.this);
					}
				}else{
					int errorType = getTwitterErrorType(errorText);
					if(errorType == TWITTER_OAUTH_ERROR){
						PreferenceUtils.deleteTwitterAccessToken(MycharaDetailAct.this);
						PreferenceUtils.deleteTwitterSecretAccessToken(MycharaDetailAct.this);
					}
				}
			}
		});
		alertDialogBuilder.setCancelable(true);

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
    }

	/**
	 * Classifies a Facebook error by its message.
	 *
	 * @param errorText error message of the failed upload
	 * @return FACEBOOK_OAUTH_EXCEPTION for OAuth errors, otherwise FACEBOOK_ERROR
	 */
	private int getFacebookErrorType(final String errorText) {
		// errorText is an exception's toString, which includes the class name, so a match can come
		// from the name or the message; errorText must not be null here.
		if (errorText.contains("OAuthException")) {
			return FACEBOOK_OAUTH_EXCEPTION;
		}
		return FACEBOOK_ERROR;
	}

	/**
	 * Classifies a Twitter error; every error is treated as a general one.
	 *
	 * @param errorText error message of the failed upload
	 * @return always TWITTER_ERROR
	 */
	private int getTwitterErrorType(final String errorText) {
		return TWITTER_ERROR;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		DBG.LogOut(0,"onActivityResult", " requestCode =  "+requestCode + " resultCode = "+resultCode);

		// After a login screen returns RESULT_OK, the upload runs on the worker thread behind the
		// progress dialog. Any other result code is only logged.
		if(requestCode == REQUEST_OAUTH_TWITTER && resultCode == RESULT_OK){
			tw_fb_toggleswitch = REQUEST_OAUTH_TWITTER;
			startProgressUpload();
		}else if(requestCode == REQUEST_OAUTH_FACEBOOK && resultCode == RESULT_OK){
			tw_fb_toggleswitch = REQUEST_OAUTH_FACEBOOK;
			startProgressUpload();
		}
		else if(requestCode == REQUEST_SEND_MAIL){
			// Nothing to do after the mail chooser returns

		}
		else{
			DBG.LogOut(0,"onActivityResult", " Failed ");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DBG.LogOut(0,"MycharaDetailAct onPause()", "call");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DBG.LogOut(0,"MycharaDetailAct onResume()", "start");

		// The tracker is fetched again if it is null, and the stored comment is reloaded on each
		// resume.
		if(tracker==null){
			tracker = GoogleAnalyticsTracker.getInstance();
		}
		setComment();

		DBG.LogOut(0,"MycharaDetailAct onResume()", "end");
	}

	@Override
	protected void onStop() {
		super.onStop();

		DBG.LogOut(0,"MycharaDetailAct onStop()", "call");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBG.LogOut(0,"MycharaDetailAct onDestroy()", "start");
		finish();

		DBG.LogOut(0,"MycharaDetailAct onDestroy()", "end");
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		showDialog(1);
		return super.onCreateDialog(id, args);
	}

	/**
	 * Static, so one dialog reference is shared by all instances; the handler dismisses and clears
	 * it.
	 */
	private static ProgressDialog waitDialog = null;
	private Thread thread;
	/**
	 * Exception text of the last failed upload, written by the worker and read on the main thread
	 * when a button of the error dialog is pressed.
	 */
	private String errorText;
	/**
	 * Snapshot of rl uploaded by the worker; it is rl's own drawing cache, recycled when the
	 * handler destroys that cache.
	 */
	private Bitmap tmpDrawingCache;
	/**
	 * Must run on the main thread with tw_fb_toggleswitch, snsPostLabel and tmpDrawingCache
	 * already set; writes made before thread.start() are visible to the worker.
	 */
	private void startProgressUpload(){
		DBG.LogOut(0,"startProgressUpload()", "start ");
		Resources res=getResources();

		waitDialog = new ProgressDialog(MycharaDetailAct.this);
		waitDialog.setMessage(res.getString(R.string.dialog_message_loading));
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitDialog.show();

		// The snapshot is taken on the button press, possibly before a login screen. The handler's
		// destroyDrawingCache after an earlier attempt recycles it, so a retry takes a new one from
		// rl here on the main thread.
		if(tmpDrawingCache.isRecycled()){
			rl.setDrawingCacheEnabled(true);
			tmpDrawingCache =  rl.getDrawingCache();
		}

		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Uploads the picture in the background and reports the result to the handler.
	 */
	public void run()
	{
		DBG.LogOut(0,"run()", "start ");

        boolean result = false;
		try{
			if(tw_fb_toggleswitch == REQUEST_OAUTH_FACEBOOK) {
	            result = uploadMycharaFB();
			}else{
	            result = uploadMycharaTW();
			}
		}catch(FileNotFoundException e){
			DBG.LogOut(0,"run()", " catch FileNotFoundException ");
			e.printStackTrace();
		}

		// Message 1 reports success and 2 failure; handleMessage tests only for 2.
		handler.sendEmptyMessage(result ? 1 : 2);
	}
    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there
     * and releases the drawing cache that the upload used.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The cache is destroyed on success and failure alike, once the worker is done with
            // the bitmap.
            rl.destroyDrawingCache();
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            // Failure opens the error dialog; the argument passed there is used only in its log
            // line.
            if (msg.what == 2) {
            	showDialogConnectError(REQUEST_SEND_MAIL);
            }else{
            	// Success shows the toast for the service named by tw_fb_toggleswitch.
            	if(tw_fb_toggleswitch == REQUEST_OAUTH_FACEBOOK) {
    				DBG.LogOut(0,"handleMessage()", "REQUEST_OAUTH_FACEBOOK");
            		showToastMessage(R.string.toast_facebook);
            	}else{
    				DBG.LogOut(0,"handleMessage()", "REQUEST_OAUTH_TWITTER");
    				showToastMessage(R.string.toast_twitter);
            	}
            }
        }
    };
}

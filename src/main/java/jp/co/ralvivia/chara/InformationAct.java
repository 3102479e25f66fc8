/*
 * Builds an information menu from preference XML. Its entries open the news, how-to and web pages,
 * and its logout entries erase the stored Twitter or Facebook tokens. onCreate sets the layout,
 * loads the preferences and then registers the click handlers. The handlers must come after
 * loading, because findPreference only finds entries already added. newNewsAdded fades in the news
 * badge and sets the static isNew flag, and onClick handles the camera and gallery buttons.
 */
package jp.co.ralvivia.chara;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import jp.co.ralvivia.chara.common.PreferenceUtils;

public class InformationAct extends PreferenceActivity implements View.OnClickListener{
    ImageView iv_notifNews;
    public static boolean isNew = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setTitle(R.string.information_title);
	setContentView(R.layout.pref_menu);
	iv_notifNews = (ImageView)findViewById(R.id.iv_notif_news);

	addPreferencesFromResource(R.xml.information);
	setPreferenceListener();
    }


    /**
     * 
     * PreferenceActivityの各プリファレンスボタンにリスナーを登録します
     */
    private void setPreferenceListener(){
	// Each key must be declared in R.xml.information as an InlineImagePreference. A missing key
	// gives null and a different preference type fails the cast, and either one stops onCreate.
	InlineImagePreference news = (InlineImagePreference) findPreference("pfkey_news");
	news.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	    
	    @Override
	    public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(InformationAct.this, NewsAct.class);
		InformationAct.this.startActivity(intent);
		// Returning true tells the framework the click was handled, so no default handling of the
		// preference follows.
		return true;
	    }
	});
	
	InlineImagePreference howto = (InlineImagePreference) findPreference("preferenceKey2");
	howto.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	    
	    @Override
	    public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(InformationAct.this, HowtoAct.class);
		InformationAct.this.startActivity(intent);
		return true;
	    }
	});
	
	InlineImagePreference terms = (InlineImagePreference) findPreference("pfkey_terms");
	terms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	    
	    @Override
	    public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(InformationAct.this, DefaultWebViewAct.class);
		// Puts the int resource id under the "url" extra, not the resolved text, so the receiving
		// activity gets an id it has to resolve itself.
		intent.putExtra("url", R.string.policy_url);
		InformationAct.this.startActivity(intent);
		return true;
	    }
	});
	
	InlineImagePreference policy = (InlineImagePreference) findPreference("pfkey_policy");
	policy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	    
	    @Override
	    public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(InformationAct.this, DefaultWebViewAct.class);
		intent.putExtra("url", R.string.privacy_url);
		InformationAct.this.startActivity(intent);
		return true;
	    }
	});
	
	InlineImagePreference logoutTwitter = (InlineImagePreference) findPreference("pfkey_tw_logout");
	logoutTwitter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	    
	    @Override
	    public boolean onPreferenceClick(Preference preference) {
		// Both Twitter tokens are removed at once with no confirmation step, and the toast shows
		// even when nothing was stored.
		PreferenceUtils.deleteTwitterAccessToken(InformationAct.this);
		PreferenceUtils.deleteTwitterSecretAccessToken(InformationAct.this);
		Toast.makeText(InformationAct.this, "Twitterからログアウトしました", Toast.LENGTH_SHORT).show();
		return true;
	    }
	});
	
	InlineImagePreference logoutFacebook = (InlineImagePreference) findPreference("pfkey_fb_logout");
	logoutFacebook.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	    
	    @Override
	    public boolean onPreferenceClick(Preference preference) {
		PreferenceUtils.delFacebookAccessToken(InformationAct.this);
		Toast.makeText(InformationAct.this, "Facebookからログアウトしました", Toast.LENGTH_SHORT).show();
		return true;
	    }
	});
	
    }

    public void newNewsAdded() {
	// Fades alpha from fully transparent to opaque over 1000 ms. Setting the badge VISIBLE keeps
	// it shown after the animation ends.
	AlphaAnimation animFadeIn = new AlphaAnimation(0.0f,1.0f);
	animFadeIn.setDuration(1000);
	iv_notifNews.startAnimation(animFadeIn);
	iv_notifNews.setVisibility(View.VISIBLE);
	// isNew is static, so the flag outlives this activity instance and can be read from any class.
	isNew = true;
    }


    @Override
    public void onClick(View v) {
	switch(v.getId()){
	case R.id.button_camera:
	    super.finish();
	    break;

	case R.id.button_mychara:
	    Intent it = new Intent(this, MycharaGalleryAct.class);
	    startActivity(it);
	    // The gallery is started before finishing, so this screen is gone from the back stack once
	    // the gallery opens.
	    super.finish();
	    break;
	}
    }
}

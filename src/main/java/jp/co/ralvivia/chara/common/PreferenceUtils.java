/*
 * Reads and writes single app settings in the default SharedPreferences of the given Context: font
 * unzip state and path, news read state and load date, initialization and launch flags, campaign
 * state, and Facebook and Twitter access tokens. Each setting has a public key constant and a
 * small group of static methods that fetch the default preferences on every call, so any Context
 * of the app reaches the same store. Every setter writes through commit, which saves to disk
 * before returning, and ignores its boolean result. Getters return a fixed default when a key was
 * never written: false for flags, null for paths and tokens, an empty string for the news date.
 */
package jp.co.ralvivia.chara.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * プリファレンスのラッパクラスです。
 * 各機能ごとにエリアを分けていますので、新しいプリファレンス項目が必要になった場合はこのクラスにnamespaceをつくってください。
 *
 */
public class PreferenceUtils {

	/**フォント解凍の有無を管理*/
	public final static String UNZIPPED_FONT_DATA = "UNZIPPED_FONT_DATA";
	/**
	 * Refers to UNZIPPED_FONT_PATH declared below, which compiles because a method body may use a
	 * static constant declared later; returns null until setUnzippedFontPath has run.
	 */
	public static String getUnzippedFontPath(Context con) {
		return PreferenceManager.getDefaultSharedPreferences(con).getString(UNZIPPED_FONT_PATH, null);
	}
	public final static String UNZIPPED_FONT_PATH = "UNZIPPED_FONT_PATH";
	public static void setUnzippedFontPath(Context con,String fontDataPath){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().putString(UNZIPPED_FONT_PATH, fontDataPath).commit();
	}
	public static boolean isUnzippedFontData(Context con){
		return PreferenceManager.getDefaultSharedPreferences(con).getBoolean(UNZIPPED_FONT_DATA, false);
	}
	/**
	 * Stores the given value as the unzip flag; isUnzippedFontData reads it back, false if never
	 * stored.
	 */
	public static void setUnzippedFontData(Context con,boolean zippedState){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().putBoolean(UNZIPPED_FONT_DATA, zippedState).commit();
	}

	/**NEWSの既読状態を管理*/
	public final static String NEWS_READED_ICON = "NEWS_READED_ICON";
	/**
	 * Returns the raw value stored by setNewsReadState, false if never stored, with no inversion.
	 */
	public static boolean isNewsNotReaded(Context con){
		return PreferenceManager.getDefaultSharedPreferences(con).getBoolean(NEWS_READED_ICON, false);
	}
	public static void setNewsReadState(Context con,boolean readState){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().putBoolean(NEWS_READED_ICON, readState).commit();
	}


	/**-----------------------------------------------------------------------
	/**初期化TAG*/
	public final static String INITIALIZED_PREFERENCE_KEY = "INITIALIZED_PREFERENCE_KEY";
	public static void setInitialized(Context con,boolean initialized){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().putBoolean(INITIALIZED_PREFERENCE_KEY, initialized).commit();
	}
	/**
	 * False until setInitialized has stored true.
	 */
	public static boolean getInitialized(Context con){
		return PreferenceManager.getDefaultSharedPreferences(con).getBoolean(INITIALIZED_PREFERENCE_KEY, false);
	}



	/**-----------------------------------------------------------------------
	/**RootがMychara画面だったかの管理TAG*/
	public final static String MYCHARA_INIT_PREF_KEY = "MYCHARA_INIT_PREF_KEY";
	public static boolean isLaunchedMychara(Context con){
		return PreferenceManager.getDefaultSharedPreferences(con).getBoolean(MYCHARA_INIT_PREF_KEY, false);
	}
	/**
	 * Writes the same key that isLaunchedMychara reads.
	 */
	public static void launchMychara(Context con,boolean initialized) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().putBoolean(MYCHARA_INIT_PREF_KEY, initialized).commit();
	}



	/**-----------------------------------------------------------------------
	/** Facebook保存キーTAG*/
	public final static String FACEBOOK_ACCESSTOKEN_PREF_KEY = "FACEBOOK_ACCESSTOKEN_PREF_KEY";

	public static void setFacebookAccessToken(Context con,String accessToken){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().putString(FACEBOOK_ACCESSTOKEN_PREF_KEY, accessToken).commit();
	}
	public static String getFacebookAccessToken(Context con){
		return PreferenceManager.getDefaultSharedPreferences(con).getString(FACEBOOK_ACCESSTOKEN_PREF_KEY, null);
	}
	public static boolean existFacebookAccessToken(Context con){
		// Reads with an empty-string default, so a missing key and a stored empty string both give
		// false; any other stored value gives true.
		if(PreferenceManager.getDefaultSharedPreferences(con).getString(FACEBOOK_ACCESSTOKEN_PREF_KEY, "").equals("")){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Removes the key, after which getFacebookAccessToken returns null and
	 * existFacebookAccessToken returns false.
	 */
	public static void delFacebookAccessToken(Context con){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().remove(FACEBOOK_ACCESSTOKEN_PREF_KEY).commit();
	}



	/**-----------------------------------------------------------------------
	/**Twitter保存キーTAG*/
	public final static String TWITTER_ACCESSTOKEN_PREF_KEY = "TWITTER_ACCESSTOKEN_PREF_KEY";
	public static void setTwitterAccessToken(Context con,String accessToken){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().putString(TWITTER_ACCESSTOKEN_PREF_KEY, accessToken).commit();
	}
	public static String getTwitterAccessToken(Context con){
		return PreferenceManager.getDefaultSharedPreferences(con).getString(TWITTER_ACCESSTOKEN_PREF_KEY, null);
	}
	/**
	 * Same check as existFacebookAccessToken, on the Twitter token key.
	 */
	public static boolean existTwitterAccessToken(Context con){
		if(PreferenceManager.getDefaultSharedPreferences(con).getString(TWITTER_ACCESSTOKEN_PREF_KEY, "").equals("")){
			return false;
		}else{
			return true;
		}
	}
	public static void deleteTwitterAccessToken(Context con){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().remove(TWITTER_ACCESSTOKEN_PREF_KEY).commit();
	}


	/**-----------------------------------------------------------------------
	/**Twitterセキュリティ保存キーTAG*/
	public final static String TWITTER_SECACCESSTOKEN_PREF_KEY = "TWITTER_SECACCESSTOKEN_PREF_KEY";
	public static void setTwitterSecretAccessToken(Context con,String secAccessToken){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().putString(TWITTER_SECACCESSTOKEN_PREF_KEY, secAccessToken).commit();
	}
	public static String getTwitterSecretAccessToken(Context con){
		return PreferenceManager.getDefaultSharedPreferences(con).getString(TWITTER_SECACCESSTOKEN_PREF_KEY, null);
	}
	/**
	 * The secret token lives under its own key, so it must be stored and deleted separately from
	 * the token read by getTwitterAccessToken.
	 */
	public static boolean existTwitterSecretAccessToken(Context con){
		if(PreferenceManager.getDefaultSharedPreferences(con).getString(TWITTER_SECACCESSTOKEN_PREF_KEY, "").equals("")){
			return false;
		}else{
			return true;
		}
	}
	public static void deleteTwitterSecretAccessToken(Context con){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().remove(TWITTER_SECACCESSTOKEN_PREF_KEY).commit();
	}


	/**-----------------------------------------------------------------------
	/**キャンペーン保存キーTAG*/
	public final static String CAMPAIGN_VALID_PREF_KEY = "CAMPAIGN_VALID_PREF_KEY";

	public static void setCampaignState(Context con,boolean campaignState){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().putBoolean(CAMPAIGN_VALID_PREF_KEY, campaignState).commit();
	}
	/**
	 * False when the campaign state was never stored.
	 */
	public static boolean getCampaignState(Context con){
		return PreferenceManager.getDefaultSharedPreferences(con).getBoolean(CAMPAIGN_VALID_PREF_KEY,false);
	}

	/**-----------------------------------------------------------------------
	/**NEWS保存キーTAG*/
	public final static String NEWS_LOADED_DATE = "NEWS_LOADED_DATE";

	public static void setNewsLoadedDate(Context con,String date){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		sp.edit().putString(NEWS_LOADED_DATE, date).commit();
	}
	public static String getNewsLoadedDate(Context con){
		// Defaults to an empty string rather than null, unlike the token and path getters, so an
		// absent key never yields null here.
		return PreferenceManager.getDefaultSharedPreferences(con).getString(NEWS_LOADED_DATE,"");
	}
}

/*
 * Builds twitter4j objects authenticated with the app's consumer key and secret plus the access
 * token and secret that TwitterSettingAct saved through PreferenceUtils. getTwitter returns a
 * client for API calls, and getImageUpload adds the Twitpic API key and returns a Twitpic
 * uploader. Both read the preferences on every call, so a new authorization takes effect on the
 * next call.
 */
package jp.co.ralvivia.chara;

import android.content.Context;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

import jp.co.ralvivia.chara.common.DBG;
import jp.co.ralvivia.chara.common.PreferenceUtils;

/**
 * Twitter連携のユーティリティクラス<br>
 * アプリのコンシューマキーと保存済みのアクセストークンで認証したオブジェクトを返します。
 */
public class TwitterUtil {

	/**
	 * 保存済みのアクセストークンで認証したTwitterを返します。
	 */
	public static Twitter getTwitter(Context con) {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(con.getString(R.string.twitter_consumer_key),
				con.getString(R.string.twitter_consumer_secret));
		twitter.setOAuthAccessToken(new AccessToken(PreferenceUtils.getTwitterAccessToken(con),
				PreferenceUtils.getTwitterSecretAccessToken(con)));
		return twitter;
	}

	/**
	 * Twitpicへの画像アップローダを返します。作れない場合はnullです。
	 */
	public static ImageUpload getImageUpload(Context con) {
		try {
			Configuration conf = new ConfigurationBuilder()
					.setOAuthConsumerKey(con.getString(R.string.twitter_consumer_key))
					.setOAuthConsumerSecret(con.getString(R.string.twitter_consumer_secret))
					.setOAuthAccessToken(PreferenceUtils.getTwitterAccessToken(con))
					.setOAuthAccessTokenSecret(PreferenceUtils.getTwitterSecretAccessToken(con))
					.setMediaProviderAPIKey(con.getString(R.string.twitpic_api_key))
					.build();
			return new ImageUploadFactory(conf).getInstance(MediaProvider.TWITPIC);
		} catch (RuntimeException e) {
			DBG.LogOut(3, "getImageUpload()", e.toString());
			return null;
		}
	}
}

/*
 * Holds one saved character image with its comment text, an integer key and three posting flags,
 * all as public fields that the getters and setters read and write directly. clear releases the
 * image's pixel memory and resets the other fields.
 */
package jp.co.ralvivia.chara.common;

import android.graphics.Bitmap;

/**
 * Myキャラデータを管理するクラスです。
 *
 */
public class Mychara {
	public Bitmap myChara;
	public String comment;
	public int key;
	public boolean isPostedCampaign;
	public boolean isPostedFacebook;
	public boolean isPostedTweet;

	public Mychara(Bitmap mychara,String comment){
		this.myChara = mychara;
		this.comment = comment;
		// Key 0 is what this constructor and clear both set.
		this.key = 0;
	}

	/**
	 * コンストラクタです
	 * @param mychara：バイナリデータ（画像）
	 * @param comment：コメントリソース
	 * @param key：管理用キー
	 */
	public Mychara(Bitmap mychara,String comment,int key){
		this.myChara = mychara;
		this.comment = comment;
		this.key = key;
	}

	/**
	 * このデータを解放します。
	 *
	 */
	public void clear(){
		// myChara must be non-null here, since recycle is called on it without a check; after
		// recycle the bitmap can no longer be drawn, so the field is nulled.
		this.myChara.recycle();
		this.myChara = null;
		this.key = 0;
		this.comment = null;
	}

	/**
	 * Myキャラビットマップデータを返します。
	 * @return
	 */
	public Bitmap getMyChara() {
		return myChara;
	}

	/**
	 * Myキャラビットマップデータを設定します。
	 * @param myChara
	 */
	public void setMyChara(Bitmap myChara) {
		this.myChara = myChara;
	}

	/**
	 * コメントリソースを返します。
	 * @return
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * コメントリソースを設定します。
	 * @param comment
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * このデータのキーを返します。
	 * @return
	 */
	public int getKey() {
		return key;
	}

	/**
	 * このデータのキーを設定します。
	 * @param key
	 */
	public void setKey(int key) {
		this.key = key;
	}
}

package jp.co.ralvivia.chara.common;

import android.app.Application;

import java.util.ArrayList;

/**
 * Intent間でのデータやり取りを行なうためのクラス<br> 
 *
 */
public class CharaCameraApplication extends Application {
	//一覧情報
	public ArrayList<NewsData> mNewsList = new ArrayList<NewsData>();
}

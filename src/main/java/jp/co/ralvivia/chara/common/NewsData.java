/*
 * Plain holder for one news item as DBUtils reads it from news_table or writes it there.
 */
package jp.co.ralvivia.chara.common;

/**
 * ニュース1件分のデータ<br>
 * news_table の1行に対応します。
 */
public class NewsData {
	public int id;
	public String title;
	public String body;
	/** 作成日時 "YYYY-MM-DD hh:mm:ss" */
	public String date;
	public String updateAt;
	public boolean delete;
}

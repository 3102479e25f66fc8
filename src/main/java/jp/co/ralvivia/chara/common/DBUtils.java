/*
 * Wraps the DBConnection helper for two tables: the mychara table, matched by name and holding a
 * comment and a campaign flag, and the news table, matched by news_id. Every call takes the
 * database from the helper again and closes its cursor before returning. getNewsUpdateAt returns
 * null for an unknown id, which tells a caller to use insertNews; updateNews only changes rows
 * that already exist and never adds one.
 */
package jp.co.ralvivia.chara.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * DB操作のユーティリティクラス<br>
 * マイキャラのコメント(mychara_table)とニュース(news_table)を扱います。
 */
public class DBUtils {

	private DBConnection helper;

	public DBUtils(Context context) {
		helper = DBConnection.getInstance(context);
	}

	/*----------------------------------------------------------------
	 * マイキャラ
	 *----------------------------------------------------------------*/

	/**
	 * マイキャラを1件登録します。
	 */
	public void insert(DBMycharaData data) {
		ContentValues values = new ContentValues();
		values.put(DBSchema.db_mychara_name, data.mychara_name);
		values.put(DBSchema.db_mychara_comment, data.mychara_comment);
		values.put(DBSchema.db_mychara_campaignflg, data.campaign_flg);
		helper.getWritableDatabase().insert(DBSchema.TABLE_NAME, null, values);
	}

	/**
	 * マイキャラのコメントを更新します。
	 */
	public void updateComment(String name, String comment) {
		ContentValues values = new ContentValues();
		values.put(DBSchema.db_mychara_comment, comment);
		// Every row with this name is updated; if none matches, nothing changes and no row is
		// added.
		helper.getWritableDatabase().update(DBSchema.TABLE_NAME, values,
				DBSchema.db_mychara_name + " = ?", new String[] { name });
	}

	/**
	 * マイキャラのコメントを返します。無い場合は空文字です。
	 */
	public String selectComment(String name) {
		String comment = "";
		Cursor c = helper.getReadableDatabase().query(DBSchema.TABLE_NAME,
				new String[] { DBSchema.db_mychara_comment },
				DBSchema.db_mychara_name + " = ?", new String[] { String.valueOf(name) },
				null, null, null);
		try {
			// Only the first matching row is read; when there is no row or the column is NULL, the
			// empty string is returned.
			if (c.moveToFirst() && !c.isNull(0)) {
				comment = c.getString(0);
			}
		} finally {
			c.close();
		}
		return comment;
	}

	/**
	 * マイキャラの行を削除します。
	 */
	public void deleteScheme(String name) {
		helper.getWritableDatabase().delete(DBSchema.TABLE_NAME,
				DBSchema.db_mychara_name + " = ?", new String[] { String.valueOf(name) });
	}

	/*----------------------------------------------------------------
	 * ニュース
	 *----------------------------------------------------------------*/

	/**
	 * 保存済みニュースの更新日時を返します。未保存のidならnullです。
	 */
	public String getNewsUpdateAt(int id) {
		String updateAt = null;
		Cursor c = helper.getReadableDatabase().query(DBSchema.NEWS_TABLE_NAME,
				new String[] { DBSchema.updated_at },
				DBSchema.news_id + " = ?", new String[] { String.valueOf(id) },
				null, null, null);
		try {
			if (c.moveToFirst()) {
				// A stored NULL updated_at also gives null, so the caller cannot tell it apart
				// from an id that was never saved.
				updateAt = c.getString(0);
			}
		} finally {
			c.close();
		}
		return updateAt;
	}

	public void insertNews(NewsData news) {
		ContentValues values = newsValues(news);
		// The id is written only on insert; updateNews uses it only to pick the row.
		values.put(DBSchema.news_id, news.id);
		helper.getWritableDatabase().insert(DBSchema.NEWS_TABLE_NAME, null, values);
	}

	public void updateNews(NewsData news) {
		helper.getWritableDatabase().update(DBSchema.NEWS_TABLE_NAME, newsValues(news),
				DBSchema.news_id + " = ?", new String[] { String.valueOf(news.id) });
	}

	/**
	 * 削除されていないニュースを新しい順に返します。
	 */
	public ArrayList<NewsData> getDispNews() {
		ArrayList<NewsData> list = new ArrayList<NewsData>();
		// 列は NEWS_COLUMNS の順で取得する(テーブル定義の順とは異なる)
		Cursor c = helper.getReadableDatabase().query(DBSchema.NEWS_TABLE_NAME,
				DBSchema.NEWS_COLUMNS, DBSchema.deleted + " = ?", new String[] { "0" },
				null, null, DBSchema.created_at + " DESC");
		try {
			while (c.moveToNext()) {
				NewsData news = new NewsData();
				// Indexes 0 to 5 must be id, title, body, created_at, updated_at and deleted, in
				// the order of DBSchema.NEWS_COLUMNS; reordering that array breaks this mapping.
				news.id = c.getInt(0);
				news.title = c.getString(1);
				news.body = c.getString(2);
				news.date = c.getString(3);
				news.updateAt = c.getString(4);
				news.delete = c.getInt(5) != 0;
				list.add(news);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private ContentValues newsValues(NewsData news) {
		ContentValues values = new ContentValues();
		values.put(DBSchema.title, news.title);
		values.put(DBSchema.body, news.body);
		values.put(DBSchema.created_at, news.date);
		values.put(DBSchema.updated_at, news.updateAt);
		// Stored as 1 or 0, which is why getDispNews filters on "0" and reads any nonzero value
		// back as true. Ordering by created_at as text matches time order when the dates use the
		// "YYYY-MM-DD hh:mm:ss" form described on NewsData.
		values.put(DBSchema.deleted, news.delete ? 1 : 0);
		return values;
	}
}

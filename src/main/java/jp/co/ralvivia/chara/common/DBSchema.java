/*
 * Table and column names shared by DBConnection and its callers; DB_NAME is the same name that
 * DBConnection opens.
 */
package jp.co.ralvivia.chara.common;

//共通
public interface DBSchema {
	
	public static final String DB_NAME = "mychara_db";							//DB名
	
	
	public static final String TABLE_NAME = "mychara_table";
	
	public static final String db_mychara_id = "_id";
	public static final String db_mychara_name = "mychara_name";
	public static final String db_mychara_comment = "mychara_comment";
	public static final String db_mychara_campaignflg = "campaign_flg";
	
	public static final String NEWS_TABLE_NAME = "news_table";
	/**
	 * This projection's order differs from the CREATE TABLE order, so cursor column indexes built
	 * from this array follow the order listed here.
	 */
	public static final String[] NEWS_COLUMNS = { "_id", "title", "body", "created_at", "updated_at", "deleted" };

	public static final String news_id = "_id";
	public static final String title = "title";
	public static final String body = "body";
	public static final String updated_at = "updated_at";
	public static final String created_at = "created_at";
	public static final String deleted = "deleted";
	

}

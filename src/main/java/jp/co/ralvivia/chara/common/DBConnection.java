/*
 * Opens the app's SQLite database through SQLiteOpenHelper and creates the mychara and news tables
 * on first use. A shared instance is available through getInstance. All table and column names
 * come from DBSchema.
 */
package jp.co.ralvivia.chara.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DBアクセスを行うクラス
 *
 */
public class DBConnection extends SQLiteOpenHelper{

	// データベース名
	private static final String DATABASE_NAME = "mychara_db";
	
	// データベースのバージョン
	private static final int DATABASE_VERSION = 1;

	/**
	 * Filled lazily by getInstance and kept for the life of the process; it holds whichever
	 * context was passed first.
	 */
	private static DBConnection dbConnection;
	

	public DBConnection(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// IF NOT EXISTS lets this run again on an existing database without error, as happens in
		// onUpgrade and DBG.traceTable.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
                   +DBSchema.TABLE_NAME
                   +" ("
                   +DBSchema.db_mychara_id
                   +" INTEGER PRIMARY KEY AUTOINCREMENT, "
                   +DBSchema.db_mychara_name
                   +" TEXT,"
                   +DBSchema.db_mychara_comment
                   +" TEXT,"
                   +DBSchema.db_mychara_campaignflg
                   +" INTEGER"
                   +" )");
		
		// The news _id has no AUTOINCREMENT, so callers supply it.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
		           +DBSchema.NEWS_TABLE_NAME
		           +" ("
		           +DBSchema.news_id
		           +" INTEGER PRIMARY KEY, " + DBSchema.title + " TEXT,"
		           +DBSchema.body
		           +" TEXT,"
		           +DBSchema.deleted
		           +" INTEGER,"
		           +DBSchema.updated_at
		           +" TEXT,"
		           +DBSchema.created_at
		           +" TEXT"
		           +" )");
		

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the mychara table is dropped, so its rows are lost on upgrade, while the news table
		// survives through the IF NOT EXISTS in onCreate.
		db.execSQL("DROP TABLE IF EXISTS "+DBSchema.TABLE_NAME);
		onCreate(db);
	}
	
	public static DBConnection getInstance(Context ctx){
		if(dbConnection == null){
			dbConnection = new DBConnection(ctx); 
		}
		return dbConnection;
	}

}

/*
 * Debug logging helpers: a level-based wrapper over android.util.Log, a dump of an integer list,
 * and a dump of every row in a table.
 */
package jp.co.ralvivia.chara.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

/**
 * debug用クラス<br>
 *
 */
public class DBG {
    public static final boolean debug_flg = true;

    /**
     * lv values 0 to 3 map to debug, info, warn and error, and any other level logs nothing.
     */
    public static void LogOut(int lv,String keystr,String str){
		if(lv == 0){
			Log.d(keystr, str);
		}else if(lv == 1){
			Log.i(keystr, str);
		}else if(lv == 2){
			Log.w(keystr, str);
		}else if(lv == 3){
			Log.e(keystr, str);
		}
	}
    
    /**
     * スタックトレース用
     *
     */
    public static void stacktrace(String keystr,List<Integer> stackList){
        String tmpstr = "";
        for(int i=0; i<stackList.size(); i++){
            // For the list [3, 7] this builds "3,7," and logs "3,7,:2", with the element count
            // after the colon.
            tmpstr += stackList.get(i) + ",";
        }
        LogOut(3, keystr,tmpstr+":"+stackList.size());
    }
    
    /**
     * テーブルの中身をトレースする
     * @param events
     * @param tbl_name
     */
    public static void traceTable(SQLiteOpenHelper events, String tbl_name) {
    	final SQLiteDatabase db = events.getReadableDatabase();
		// onCreate runs first so the queried tables exist; with DBConnection, its IF NOT EXISTS
		// statements leave existing rows alone.
		events.onCreate(db);
		
		final Cursor cursor = db.query(tbl_name, null, null, null, null, null, null);
		DBG.LogOut(2,"traceTable count------------------------", ":" + cursor.getCount());

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			for(int i =0 ;i < cursor.getColumnCount();i++){
				// Each column is logged as its string value, and a null value appears as the text
				// null.
				DBG.LogOut(2, tbl_name, String.valueOf(cursor.getString(i)));
			}
			DBG.LogOut(2, tbl_name, cursor.toString());
			cursor.moveToNext();
		}
		
		cursor.close();
		db.close();
		DBG.LogOut(2,"traceTable end ------------------------", tbl_name);
	}
}

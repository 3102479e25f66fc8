/*
 * Downloads the news feed in the background and merges it into the local news table. The JSON must
 * have meta.status set to OK, and the content date is compared with the last loaded date so that
 * an unchanged feed is skipped. An item is inserted when its id is new, or updated when its
 * updated_at differs, and only insertions mark the news as unread.
 */
package jp.co.ralvivia.chara;

import android.os.AsyncTask;

import jp.co.ralvivia.chara.common.DBUtils;
import jp.co.ralvivia.chara.common.HttpConnection;
import jp.co.ralvivia.chara.common.NewsData;
import jp.co.ralvivia.chara.common.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * ニュースのロード
 *
 */
public class NewsLoadTask extends AsyncTask<Void, Void, Void> {

	private SnapshotAct mContext = null;
	
	public NewsLoadTask(SnapshotAct con){
		this.mContext = con;
	}
	
	@Override
	protected Void doInBackground(Void ... params) {
		
		boolean newNewsAdded = false;
		
		HttpConnection conn = new HttpConnection("", "", mContext.getResources().getString(R.string.news_api));
		try {
			conn.requestGet();
			
			String result = conn.receive();
			JSONObject json = new JSONObject(result);
			JSONObject meta = json.getJSONObject("meta");
			
			String status = meta.getString("status");
			
			if (status.equals("OK")) {
				JSONObject content = json.getJSONObject("content");
				String date = content.getString("date");
				
				// ロード済みの場合は処理終了
				if (PreferenceUtils.getNewsLoadedDate(mContext).equals(date)) {
					return null;
				}

				DBUtils dao = new DBUtils(mContext);
				JSONArray newsArray = content.getJSONArray("news");
				
				// ニュースデータを保存
				for (int i = 0; i < newsArray.length(); i++) {
					NewsData news = new NewsData();
					JSONObject item = newsArray.getJSONObject(i);
					news.id = item.getInt("id");
					news.updateAt = item.getString("updated_at");
					news.title = item.getString("title");
					news.body = item.getString("body");
					// An is_delete of 0 maps to false; any other number maps to true.
					news.delete = item.getInt("is_delete") == 0 ? false : true;
					news.date = item.getString("created_at");
					
					// 新着のみを保存
					String dbUpdatedAt = dao.getNewsUpdateAt(news.id);
					// A null updated_at from the database means this id is not stored yet.
					if (dbUpdatedAt == null) {
						dao.insertNews(news);
						// ニュースを追加したらフラグを立てる
						newNewsAdded = true;
					} else {
						// ニュースが更新されている場合
						if (!dbUpdatedAt.equals(news.updateAt)) {
							dao.updateNews(news);
						}
					}
				}

				// ロード日を保存
				PreferenceUtils.setNewsLoadedDate(mContext, date);
				
				// ニュースを新着として追加されている場合
				if (newNewsAdded) {
					// ActivityがFinishしていない場合に未読ステータスをONにする
					if (!mContext.isFinishing()) {
						// Unread is set only when an item was inserted, not when items were only
						// updated, and it is skipped if the launching activity is finishing.
						PreferenceUtils.setNewsReadState(mContext, true);
					}
				}
			}				
		} catch (Exception e) {
			// Any network, JSON or database error lands here before the loaded date is saved, so
			// the next run fetches and processes the feed again. Items stored before the error are
			// then found by id and are not inserted a second time.
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Shows news items stored in the local database as an expandable list; each row shows a date and
 * title and expands into one linkified body. onCreate reads the items once through
 * DBUtils.getDispNews and hands the list to the inner adapter, which builds every row from that
 * list by position. onClick routes the camera, mychara and info buttons, and onPause starts a new
 * analytics tracker session each time the screen is left.
 */
package jp.co.ralvivia.chara;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralvivia.chara.common.BaseActivity;
import jp.co.ralvivia.chara.common.DBG;
import jp.co.ralvivia.chara.common.DBUtils;
import jp.co.ralvivia.chara.common.NewsData;

/**
 * 
 * ニュース画面
 * 
 */
public class NewsAct extends BaseActivity implements View.OnClickListener 
{
	private ExpandableListView mNewsList = null;

	/** 画面構築します */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		setTitle(R.string.news_title);
		setContentView(R.layout.news);

		DBUtils dao = new DBUtils(this);
		ArrayList<NewsData> newsList = dao.getDispNews();
		
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		mNewsList = (ExpandableListView)findViewById(R.id.news_list);
		// Places the group expand indicator between the left edge and the full display width.
		mNewsList.setIndicatorBounds(0, display.getWidth());
		mNewsList.setAdapter(new NewsExpandableListAdapter(newsList));
	}

	/**
	 * 画面を離れる
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Google Anaiytics 開始
		DBG.LogOut(0, "onStop()", "Google Analytics startNewSession");
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		// Starts a fresh tracker session with a dispatch period of 5 on every pause, so each time
		// the user leaves this screen a new session begins.
		tracker.startNewSession("UA-00000000-0", 5, this);
	}	
	
	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) { 
	    case R.id.button_camera:   // カメラ起動
	    	// Returns the launching intent with result code 1, so the caller's onActivityResult
	    	// sees 1 rather than RESULT_OK (-1).
	    	it = getIntent();
			setResult( 1 , it);
			finish();
	        break; 
	    case R.id.button_mychara:   // マイキャラ画面表示
	    	// This case has no break, so after finish() it runs on into the button_info case and
	    	// calls finish() again.
	    	it = new Intent(this, MycharaGalleryAct.class);
			startActivity(it);
			finish();
	    case R.id.button_info:
			finish();
			break;
	    default:
			break;
		} 
	}
	
	
	/** 
	 * ExpandableListViewにニュースデータを提供するAdapter 
	 */ 
	class NewsExpandableListAdapter extends BaseExpandableListAdapter
	{ 

		/**
		 * Holds the same list that onCreate loaded; a group position indexes directly into it.
		 */
		private List<NewsData> mNewsList = null;
		private LayoutInflater inflater = null;
		
	    public NewsExpandableListAdapter(ArrayList<NewsData> data) {
	        mNewsList = data;
	        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    }
		
		/** タイトル部分のデータを取得します */ 
	    @Override 
	    public Object getGroup(int groupPosition) { 
	        // Returns null; the view methods below read mNewsList directly instead of going
	        // through getGroup.
	        return null;
	    } 

	    /** タイトル部分のデータ数を取得します */ 
	    @Override 
	    public int getGroupCount() { 
	        return mNewsList.size();
	    } 


	    /** タイトル部分のビューを取得します */ 
	    @Override 
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { 
			NewsData data = mNewsList.get(groupPosition);

			
	    	
			// A new header layout is inflated on every call and convertView is ignored, so no
			// recycled view is reused.
			LinearLayout parentLayout = (LinearLayout)inflater.inflate(R.layout.news_header, null);
			TextView date = (TextView)parentLayout.findViewById(R.id.news_date);
			TextView title = (TextView)parentLayout.findViewById(R.id.news_title);
			String dateString = data.date;
			dateString = dateString.replace("-", ".");
			// Turns created_at into a dotted date: text of the form yyyy-MM-dd HH:mm:ss becomes
			// yyyy.MM.dd. The string must contain a space, or indexOf returns -1 and substring
			// throws.
			dateString = dateString.substring(0, dateString.indexOf(" "));
			date.setText(dateString);
			title.setText(data.title);			
			return parentLayout;
	    } 

	    /** 子アイテムのデータを取得します */ 
	    @Override 
	    public Object getChild(int groupPosition, int childPosition) { 
	        return  null;
	    } 

	    /** 子アイテムのデータ数を取得します */ 
	    @Override 
	    public int getChildrenCount(int groupPosition) { 
	        // Each news item has exactly one child row, which holds its body.
	        return 1;
	    } 

	    /** 子アイテムのビューを取得します */ 
	    @Override 
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) { 
			NewsData data = mNewsList.get(groupPosition);
			LinearLayout parentLayout = (LinearLayout)inflater.inflate(R.layout.news_body, null);
			TextView body = (TextView)parentLayout.findViewById(R.id.news_body);
	        // The mask is set before setText so that web URLs in the body are turned into tappable
	        // links.
	        body.setAutoLinkMask(Linkify.WEB_URLS);
			body.setText(data.body);
			return parentLayout;
	    } 

	    /** 指定した位置の子供が選択可能か返します． */ 
	    @Override 
	    public boolean isChildSelectable(int groupPosition, int childPosition) { 
	        return false; 
	    } 

	    /** 各アイテムのIDはユニークな値ですか？
	     * (あるとすれば，SQLiteを利用したAdapterのとき)
	     * @return trueなら各アイテムのIDがユニークである */ 
	    @Override 
	    public boolean hasStableIds() { 
	        return false; 
	    } 

	    /** 子アイテムにつけるIDを取得します */ 
	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	     // Child and group IDs are both the group position; hasStableIds returns false, so the
	     // list does not treat them as persistent.
	     return groupPosition;
	    }

	    /** タイトル部分につけるIDを取得します */ 
	    @Override
	    public long getGroupId(int groupPosition) {
	     return groupPosition;
	    }
	} 
	
	
}

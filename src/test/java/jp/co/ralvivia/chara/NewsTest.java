/*
 * Checks how the news feed fetched at start is stored and shown. item and feed build the JSON the
 * test places in newsFeed before startApp, and titles reads back what DBUtils would display as
 * id:title pairs. The tests cover storing and ordering, the unread badge and flag, the expanding
 * news list, when a refetch replaces rows, and that a missing feed leaves stored rows alone.
 */
package jp.co.ralvivia.chara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ralvivia.chara.common.DBUtils;
import jp.co.ralvivia.chara.common.NewsData;
import jp.co.ralvivia.chara.common.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestBase {

	/**
	 * Each body is a fixed prefix plus the id, so a shown body identifies its item.
	 */
	static String item(int id, String title, String created, String updated, int deleted) {
		return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"body\":\"本文" + id + "\",\"created_at\":\"" + created
				+ "\",\"updated_at\":\"" + updated + "\",\"is_delete\":" + deleted + "}";
	}

	static String feed(String date, String... items) {
		return "{\"meta\":{\"status\":\"OK\"},\"content\":{\"date\":\"" + date + "\",\"news\":[" + String.join(",", items) + "]}}";
	}

	/**
	 * Item 3 carries is_delete 1, so only items 1 and 2 should ever be displayed.
	 */
	static final String FIRST = feed("2012-06-10 10:00:00",
			item(1, "古いお知らせ", "2012-06-01 09:00:00", "2012-06-01 09:00:00", 0),
			item(2, "新しいお知らせ", "2012-06-05 09:00:00", "2012-06-05 09:00:00", 0),
			item(3, "消したお知らせ", "2012-06-07 09:00:00", "2012-06-07 09:00:00", 1));

	static String titles() {
		StringBuilder sb = new StringBuilder();
		for (NewsData n : new DBUtils(context()).getDispNews()) {
			sb.append(n.id).append(':').append(n.title).append(' ');
		}
		// The order is whatever getDispNews returns, and the tests expect the newest created
		// first.
		return sb.toString().trim();
	}

	@Test
	public void startStoresNewsFlagsItAndNewsScreenListsIt() throws Exception {
		newsFeed = FIRST;
		SnapshotAct camera = startApp();
		// The deleted item is dropped, and the newer item 2 comes before item 1.
		assertEquals("2:新しいお知らせ 1:古いお知らせ", titles());
		assertTrue(PreferenceUtils.isNewsNotReaded(context()));

		camera.findViewById(R.id.button_info).performClick();
		LinearInfoAct info = next(camera, LinearInfoAct.class);
		View badge = info.findViewById(R.id.iv_notif_news);
		assertEquals(View.VISIBLE, badge.getVisibility());
		info.findViewById(R.id.ll_news).performClick();
		// Opening the news row hides the badge and clears the unread flag before the news screen
		// is even looked at.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertFalse(PreferenceUtils.isNewsNotReaded(context()));

		NewsAct news = next(info, NewsAct.class);
		ExpandableListView list = (ExpandableListView) news.findViewById(R.id.news_list);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// The row shows the creation date with dots in place of dashes and without the time.
		assertEquals("2012.06.05", ((TextView) list.getChildAt(0).findViewById(R.id.news_date)).getText().toString());
		assertEquals("新しいお知らせ", ((TextView) list.getChildAt(0).findViewById(R.id.news_title)).getText().toString());
		assertEquals("2012.06.01", ((TextView) list.getChildAt(1).findViewById(R.id.news_date)).getText().toString());
		// Expanding group 0 inserts its body row as the next child view, which is why the body is
		// read from child 1.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertTrue(list.isGroupExpanded(0));
		assertEquals("本文2", ((TextView) list.getChildAt(1).findViewById(R.id.news_body)).getText().toString());
	}

	@Test
	public void refetchChangesOnlyWhenDateAndUpdatedAtChange() throws Exception {
		newsFeed = FIRST;
		startApp();
		// The feed date is the same and only a title changes, so the stored rows are kept, which
		// shows the date decides whether anything refreshes.
		newsFeed = FIRST.replace("新しいお知らせ", "書き換え");
		startApp();
		assertEquals("2:新しいお知らせ 1:古いお知らせ", titles());

		newsFeed = feed("2012-06-11 10:00:00",
				item(1, "古いお知らせ改", "2012-06-01 09:00:00", "2012-06-01 09:00:00", 0),
				item(2, "新しいお知らせ改", "2012-06-05 09:00:00", "2012-06-11 09:00:00", 0));
		startApp();
		// With a new feed date, only item 2, whose updated_at moved, takes its new title. Item 1
		// keeps its old title because its updated_at is unchanged.
		assertEquals("2:新しいお知らせ改 1:古いお知らせ", titles());
	}

	@Test
	public void unreachableFeedLeavesTheList() throws Exception {
		newsFeed = FIRST;
		startApp();
		// With newsFeed null the fetch gets no feed and the stored rows survive, and the first row
		// still carries item 2's created_at as its date.
		newsFeed = null;
		startApp();
		ArrayList<NewsData> kept = new DBUtils(context()).getDispNews();
		assertEquals(2, kept.size());
		assertEquals("2012-06-05 09:00:00", kept.get(0).date);
	}
}

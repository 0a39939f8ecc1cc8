/*
 * Tests the merchant's goods list, where drop-down filters for category, sort and sale state
 * reload the list. A swipe deletes a row, and a pull gesture reloads changes made on the server.
 * The helper names turns the list rows into comma-joined goods names, and until polls for an
 * expected string of names; ServiceAddActivityTest reuses until.
 */
package com.solrazo.yimei.goods_management;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baoyz.swipemenulistview.PullToRefreshSwipeMenuListView;
import com.solrazo.yimei.MerchantTestBase;
import com.solrazo.yimei.R;
import com.solrazo.yimei.StoreOwnerTestBase;
import com.solrazo.yimei.data.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GoodsManagementActivityTest extends MerchantTestBase {

	/** The names the list shows, in order (row 0 is the pull header). */
	static String names(ListView list) throws Exception {
		List<String> names = new ArrayList<String>();
		ListAdapter rows = list.getAdapter();
		for (int i = 1; i < rows.getCount(); i++)
			names.add(((JSONObject) rows.getItem(i)).getString("goods_name"));
		return String.join(",", names);
	}

	static void until(ListView list, String names) {
		idleUntil(() -> {
			StoreOwnerTestBase.later(300);
			try {
				// A failure while reading rows is rethrown as an AssertionError rather than
				// counted as "not yet"; each poll first calls StoreOwnerTestBase.later(300).
				return names.equals(names(list));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Opens a filter's drop-down and taps a row of it. */
	private static void filter(GoodsManagementActivity a, int bar, int listId, String row) {
		a.findViewById(bar).performClick();
		// The drop-down is the application's latest popup window, and its rows load
		// asynchronously, so the wait comes before the tap.
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
		idleUntil(() -> rows.getCount() > 0);
		tapRow(rows, row);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, and the event is recycled once it
		// has been dispatched.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void myGoodsFilteredAndSorted_oneDeletedBySwipe_andAPullReloads() throws Exception {
		login("owner");
		GoodsManagementActivity a = open(GoodsManagementActivity.class, new Intent());
		PullToRefreshSwipeMenuListView ptr = (PullToRefreshSwipeMenuListView) a.findViewById(R.id.goods_management_listView);
		ListView list = ptr.getRefreshableView();
		until(list, "玻尿酸补水面膜,肩颈舒缓按摩,焕颜精华液,深层补水护理,美白焕肤疗程");
		filter(a, R.id.goodsmana_choosecategory, R.id.store_fragment_category_lv, "美容护理");
		// The category filter keeps three of the five seeded goods; the sort and sale filters
		// later change what they show.
		until(list, "肩颈舒缓按摩,深层补水护理,美白焕肤疗程");
		filter(a, R.id.goodsmana_choosesort, R.id.store_fragment_sort_lv, "按价高到低");
		until(list, "美白焕肤疗程,深层补水护理,肩颈舒缓按摩");
		filter(a, R.id.goodsmana_chooseonsale, R.id.store_fragment_district_lv, "已下架");
		// The filters add up: the same category and sort with "off sale" leaves one goods.
		until(list, "冬季补水季卡");
		filter(a, R.id.goodsmana_chooseonsale, R.id.store_fragment_district_lv, "销售中");
		until(list, "美白焕肤疗程,深层补水护理,肩颈舒缓按摩");
		// The three filter bars show the current choices, one row label each.
		assertEquals("美容护理 销售中 按价高到低", text(a, R.id.goodsmana_choosecategory) + " "
				+ text(a, R.id.goodsmana_chooseonsale) + " " + text(a, R.id.goodsmana_choosesort));

		// Row 2 is 深层补水护理, counting the header as row 0, so two goods remain.
		StoreOwnerTestBase.swipeDelete(list, 2);
		until(list, "美白焕肤疗程,肩颈舒缓按摩");

		// a change made elsewhere shows after a pull
		post(Data.getBaseUrl() + "?app=my_goods&act=api_edit", "token=" + Data.info.getData().getToken() + "&id=103&goods_name=肩颈理疗");
		float x = ptr.getWidth() / 2f;
		touch(ptr, MotionEvent.ACTION_DOWN, x, 10);
		// The touch goes down near the top and moves down in steps of 60 pixels, from 60 to 900,
		// before the up, a drag long enough to trigger a refresh.
		for (int py = 60; py <= 900; py += 60)
			touch(ptr, MotionEvent.ACTION_MOVE, x, py);
		touch(ptr, MotionEvent.ACTION_UP, x, 900);
		until(list, "美白焕肤疗程,肩颈理疗");
		// Waits for the refresh to end so that the menu clicks act on the reloaded rows.
		idleUntil(() -> !ptr.isRefreshing());
		a.onMenuItemClick(0, null, 0); // two deletes within the 300 ms of the first
		a.onMenuItemClick(1, null, 0);
		until(list, "");
	}
}

/*
 * Shopper test of the find tab: the store list under its new, category, district and sort filters,
 * plus row clicks and paging. A position is fed in through the baidu.location system property
 * before the main screen opens, so distances and the nearest-first order are measured from that
 * point. The property is cleared after each test. Store order is read from the adapter's group
 * objects and polled until it matches.
 */
package com.solrazo.yimei.find;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ShopperTestBase;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindFragmentTest extends ShopperTestBase {

	@After
	public void defaultFix() {
		System.clearProperty("baidu.location");
	}

	/** The store names of the find list, in order. */
	public static List<String> stores(MainActivity main) {
		ExpandableListView list = ((PullToRefreshExpandableListView) main.findViewById(R.id.find_fragment_list)).getRefreshableView();
		FindFragmentAdapter a = (FindFragmentAdapter) list.getExpandableListAdapter();
		List<String> out = new ArrayList<>();
		// Each group is a store's JSON object; only store_name is taken.
		for (int i = 0; i < a.getGroupCount(); i++) out.add(((JSONObject) a.getGroup(i)).optString("store_name"));
		return out;
	}

	static void waitFor(MainActivity main, String... names) {
		idleUntil(() -> stores(main).equals(List.of(names)));
	}

	/** J5: stores nearest first, newest, by category, district and sort (离我最近 too); rows open the store and goods. */
	@Test
	public void storesByFiltersAndSortOpenTheirPages() {
		idleFor(50);
		// The test's position goes in through the system property. setRefreshLocation is then
		// called so the app refreshes its location before the find screen loads.
		System.setProperty("baidu.location", "23.1330,113.3200");
		MyApp.getInstance().setRefreshLocation();
		idleFor(50);
		MainActivity main = main("re_login", "4", "storeData", "");
		waitFor(main, "花漾美发沙龙", "丽人美容会所", "悦颜美甲工作室");
		tab(main, R.id.find_fragment_rb_new);
		waitFor(main, "花漾美发沙龙", "悦颜美甲工作室", "丽人美容会所");
		pick(main, R.id.find_fragment_filter_radiobtn_category, R.id.store_fragment_category_lv, 1);
		waitFor(main, "丽人美容会所");
		assertEquals("美容院", ((TextView) main.findViewById(R.id.find_fragment_filter_radiobtn_category)).getText().toString());
		// Index 0 clears the category filter before a district is tried, so only the district
		// narrows the next list.
		pick(main, R.id.find_fragment_filter_radiobtn_category, R.id.store_fragment_category_lv, 0);
		pick(main, R.id.find_fragment_filter_radiobtn_district, R.id.store_fragment_district_lv, 3);
		waitFor(main, "悦颜美甲工作室");
		pick(main, R.id.find_fragment_filter_radiobtn_district, R.id.store_fragment_district_lv, 0);
		pick(main, R.id.find_fragment_filter_radiobtn_sort, R.id.store_fragment_sort_lv, 1);
		waitFor(main, "花漾美发沙龙", "悦颜美甲工作室", "丽人美容会所");
		// Sort index 3 is 离我最近 and brings back nearest-first order.
		pick(main, R.id.find_fragment_filter_radiobtn_sort, R.id.store_fragment_sort_lv, 3);
		waitFor(main, "花漾美发沙龙", "丽人美容会所", "悦颜美甲工作室");
		assertEquals("离我最近", ((TextView) main.findViewById(R.id.find_fragment_filter_radiobtn_sort)).getText().toString());

		ExpandableListView list = ((PullToRefreshExpandableListView) main.findViewById(R.id.find_fragment_list)).getRefreshableView();
		// Rows read store name, distance from the set position and address.
		assertEquals("花漾美发沙龙|102.0m|广州市天河区体育西路55号", rows(list).get(0));
		list.performItemClick(null, 0, 0);
		assertEquals("3", started().getStringExtra("store_id"));
		// Flat position 2 falls on a goods row under a store, so it opens goods detail rather than
		// a store page.
		list.performItemClick(null, 2, 0);
		assertEquals(GoodsDetailActivity.class.getName(), started().getComponent().getClassName());
		FindFragment find = (FindFragment) FindFragment.getInstance();
		// Three stores fit in one page, so a pull-up only toasts.
		find.onPullUpToRefresh(null);
		assertEquals("没有更多的数据", ShadowToast.getTextOfLatestToast());
	}
}

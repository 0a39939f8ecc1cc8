/*
 * Checks the home tab of MainActivity end to end against the test server: the ad pager, the six
 * category shortcuts, the article ticker and the recommended-store list load, and each opens its
 * own screen. The opens helper reads the intent the last click started. The first test also pages
 * the store list, renames a goods item through the seller API and pulls down to see the change.
 * The second test opens the store tab before using a category shortcut, so it can show that the
 * shortcut still narrows a tab that had already loaded all its rows.
 */
package com.solrazo.yimei.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ShopperTestBase;
import com.solrazo.yimei.ads.view.AbSlidingPlayView;
import com.solrazo.yimei.baiyi.BaiYiContentActivity;
import com.solrazo.yimei.baiyi.BaiYiInfoActivity;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.find.FindStoreActivity;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;
import com.solrazo.yimei.search.SearchActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends ShopperTestBase {

	/**
	 * Compares the intent from started() with the expected screen class. When extra is null, the
	 * extra check is skipped, which is how screens opened without arguments are checked.
	 */
	static void opens(Class<?> screen, String extra, String value) {
		Intent i = started();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		if (extra != null) assertEquals(value, i.getStringExtra(extra));
	}

	/** J2: ads, shortcuts, ticker and recommended stores with their goods, each opening its screen; paging. */
	@Test
	public void homeFeedOpensItsScreensAndPages() throws Exception {
		MainActivity main = main();
		// The ViewPager is taken as child 0 of the AbSlidingPlayView, so the ad clicks below
		// depend on that layout.
		ViewPager ads = (ViewPager) ((AbSlidingPlayView) main.findViewById(R.id.home_fragment_header_viewPager_ad)).getChildAt(0);
		GridView grid = (GridView) main.findViewById(R.id.home_fragment_gv_category);
		ViewPager ticker = (ViewPager) main.findViewById(R.id.home_fragment_viewPager_baiyi);
		ListView stores = (ListView) main.findViewById(R.id.home_fragment_listView);
		// All four sections load on their own, so the test waits for every one of them (four ads,
		// six shortcuts, a ticker adapter and at least one store row) before asserting anything.
		idleUntil(() -> ads.getAdapter().getCount() == 4 && grid.getCount() == 6 && ticker.getAdapter() != null && stores.getCount() > 0);
		assertEquals("美容护理|美甲美睫|美发造型|护肤品|彩妆|香水", String.join("|", names(grid)));
		List<String> rows = rows(stores);
		// The distance part is optional in the pattern, so the row matches whether or not a "…km|"
		// segment is shown between the name and the address.
		assertTrue(rows.get(0), rows.get(0).matches("丽人美容会所\\|(.*km\\|)?广州市天河区天河路123号\\|4.3分\\|6人评价"));
		assertEquals("玻尿酸补水面膜|99.00|128.00元|已售120", rows.get(1));
		// The list mixes store rows with goods rows: row 1 is a goods row with price, original
		// price and sales, and index 5 holds the second store's name.
		assertEquals("悦颜美甲工作室", names(stores).get(5));

		// the first two ads: a goods ad opens the service page, a store ad its store
		ads.getChildAt(0).performClick();
		opens(ServiceDetailActivity.class, "goods_id", "101");
		ads.getChildAt(1).performClick();
		opens(FindStoreActivity.class, "store_id", "1");
		// Only ticker pages whose title matches are clicked, so the article checked below is the
		// one with article_id 3.
		for (int i = 0; i < ticker.getChildCount(); i++) {
			if ("美甲后的日常护理>>".equals(((TextView) ticker.getChildAt(i).findViewById(R.id.home_fragment_tv_title)).getText().toString())) {
				ticker.getChildAt(i).performClick();
			}
		}
		opens(BaiYiContentActivity.class, "url", Data.getBaseDNSUrl() + "index.php?app=article&act=wap_view&article_id=3");
		main.findViewById(R.id.home_fragment_iv_baiyiInto).performClick();
		opens(BaiYiInfoActivity.class, null, null);
		main.findViewById(R.id.home_fragment_lil_silidingMenu).performClick();
		opens(SearchActivity.class, null, null);
		// The row kind decides the screen: position 0 is a store, 1 is goods 105 opening
		// GoodsDetailActivity, and 2 is goods 103 opening ServiceDetailActivity.
		stores.performItemClick(null, 0, 0);
		opens(FindStoreActivity.class, "store_id", "1");
		stores.performItemClick(null, 1, 0);
		opens(GoodsDetailActivity.class, "goods_id", "105");
		stores.performItemClick(null, 2, 0);
		opens(ServiceDetailActivity.class, "goods_id", "103");

		// two recommended stores are one short page; a pull down shows the server's change
		HomeFragment.getInstance().onPullUpToRefresh(null);
		// Two stores fit on one page, so loading the next page finds nothing and shows the
		// no-more-data toast.
		assertEquals("没有更多的数据", ShadowToast.getTextOfLatestToast());
		String token = login("owner").getData().getToken();
		Data.info = null;
		// The owner's token renames goods 105 on the server. The new name is URL-encoded as UTF-8
		// so the Chinese text survives the form body.
		post(Data.getSellerGoodsEidtUrl(), "token=" + token + "&id=105&goods_name=" + java.net.URLEncoder.encode("玻尿酸面膜", "UTF-8"));
		HomeFragment.getInstance().onPullDownToRefresh(null);
		// Row 1 is goods 105, so its new name appears only once the pull-down has fetched the list
		// again.
		idleUntil(() -> names(stores).get(1).equals("玻尿酸面膜"));
	}

	/** J2 with J4: a category shortcut opens the store tab on that category, though the tab already held all rows. */
	@Test
	public void categoryShortcutOpensTheStoreTabOnIt() {
		MainActivity main = main();
		// Loading the store tab first, up to all seven rows, makes the shortcut narrow a list that
		// is already full rather than one that is still empty.
		tab(main, R.id.main_rb_store);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.store_fragment_listView)).getRefreshableView();
		idleUntil(() -> names(list).size() == 7);
		tab(main, R.id.main_rb_home);
		GridView grid = (GridView) main.findViewById(R.id.home_fragment_gv_category);
		idleUntil(() -> grid.getCount() == 6);

		// Position 1 is "美甲美睫", following the shortcut order asserted in the first test.
		grid.performItemClick(null, 1, 1);
		// A short idle lets the tab switch and the filter change run before the checks.
		idleFor(50);
		assertTrue(((RadioButton) main.findViewById(R.id.main_rb_store)).isChecked());
		assertEquals("美甲美睫", ((TextView) main.findViewById(R.id.store_fragment_filter_radiobtn_category)).getText().toString());
		ListView shown = ((PullToRefreshListView) main.findViewById(R.id.store_fragment_listView)).getRefreshableView();
		// After filtering, only the two rows of that category remain.
		idleUntil(() -> names(shown).equals(List.of("法式美甲", "自然款嫁接睫毛")));
	}
}

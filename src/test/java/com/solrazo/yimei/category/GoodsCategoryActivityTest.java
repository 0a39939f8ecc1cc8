/*
 * Robolectric tests that take a shopper from the goods category tree into the filtered results
 * screen, then through its sorting, keyword search and paging. The first test drives the tree and
 * captures the results intent it starts. It then builds the results activity from that same
 * intent, so the results load with the category id the tree passed. The second test seeds goods,
 * then checks that a pull-down after a network-failed pull-up replaces the list rather than adding
 * to it.
 */
package com.solrazo.yimei.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ShopperTestBase;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;
import com.solrazo.yimei.search.StoreGoodsChooseResultActivity;
import com.solrazo.yimei.store.StoreFragmentTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GoodsCategoryActivityTest extends ShopperTestBase {

	/** J7: the tree's children (without a new request queue each) open their results, which sort, narrow by a keyword and drop it again. */
	@Test
	public void categoryTreeOpensResultsThatSortAndSearch() {
		GoodsCategoryActivity tree = Robolectric.buildActivity(GoodsCategoryActivity.class).setup().get();
		ListView parents = (ListView) tree.findViewById(R.id.goods_category_activity_lv_parent);
		ListView children = (ListView) tree.findViewById(R.id.goods_category_activity_lv_child);
		idleUntil(() -> parents.getCount() == 7);
		// Baseline count of Volley NetworkDispatcher threads, taken after the first load. The
		// later check uses it to show that switching parents started no extra dispatchers, as a
		// fresh request queue for each child load would.
		long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
		assertEquals(List.of("面部护理", "身体护理"), names(children));
		parents.performItemClick(parents.getChildAt(3), 3, 3);
		// The tapped parent is marked by red text.
		assertEquals(Color.RED, ((TextView) parents.getChildAt(3)).getCurrentTextColor());
		assertEquals(List.of("面膜", "精华", "洁面"), names(children));
		assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= dispatchers);
		parents.performItemClick(parents.getChildAt(0), 0, 0);
		children.performItemClick(null, 0, 0);
		// started() gives the intent the child tap launched; the results screen below is built
		// from it.
		Intent i = started();
		assertEquals(StoreGoodsChooseResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("11", i.getStringExtra("storeCategoryCateId"));
		tree.findViewById(R.id.goods_category_lil_back).performClick();
		assertTrue(tree.isFinishing());

		StoreGoodsChooseResultActivity results = Robolectric.buildActivity(StoreGoodsChooseResultActivity.class, i).setup().get();
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.store_goods_choose_listView)).getRefreshableView();
		// Results arrive asynchronously, so each step polls with idleUntil instead of asserting
		// straight after the click.
		idleUntil(() -> names(list).size() == 2);
		results.findViewById(R.id.store_goods_choose_rb_price).performClick();
		// Rows are joined with "|" as name, price, original price, sales and stock; after the
		// price sort 美白焕肤疗程 heads the list.
		idleUntil(() -> rows(list).get(0).equals("美白焕肤疗程|￥388.00|598.00|销量:12|库存:999"));
		results.findViewById(R.id.store_goods_choose_rb_sales).performClick();
		idleUntil(() -> names(list).equals(List.of("深层补水护理", "美白焕肤疗程")));
		EditText et = (EditText) results.findViewById(R.id.store_goods_choose_et_search);
		et.setText("美白");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idleUntil(() -> names(list).equals(List.of("美白焕肤疗程")));
		list.performItemClick(null, 1, 0);
		assertEquals(ServiceDetailActivity.class.getName(), started().getComponent().getClassName());
		// Clearing the field before the next sort shows that an empty keyword stops narrowing, so
		// both goods return.
		et.setText("");
		results.findViewById(R.id.store_goods_choose_rb_new).performClick();
		idleUntil(() -> names(list).equals(List.of("美白焕肤疗程", "深层补水护理")));
	}

	/** J7 slip: after a pull-up that fails on the network, a pull-down replaces the results. */
	@Test
	public void pullDownReplacesAfterAFailedPullUp() throws Exception {
		StoreFragmentTest.ownerAdds(0, 10);
		StoreGoodsChooseResultActivity results = Robolectric.buildActivity(StoreGoodsChooseResultActivity.class,
				new Intent().putExtra("storeCategoryCateId", "4")).setup().get();
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.store_goods_choose_listView)).getRefreshableView();
		// ownerAdds(0, 10) fills category 4 with a full page of 10, so a pull-up has a further
		// page to ask for.
		idleUntil(() -> names(list).size() == 10);
		offline(() -> {
			results.onPullUpToRefresh(null);
			idleUntil(() -> "解析数据失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		results.onPullDownToRefresh(null);
		idleFor(500);
		// Still 10 rather than 20: the pull-down's page replaced the list instead of being
		// appended after the failed pull-up.
		assertEquals(10, names(list).size());
	}
}

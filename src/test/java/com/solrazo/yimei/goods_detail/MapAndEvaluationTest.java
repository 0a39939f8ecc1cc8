/*
 * Tests for the map screen, which turns an address extra into a text point, and for the evaluation
 * list, whose title, rows and paging come from the server. Both read views through
 * GoodsDetailActivityTest.text and wait with the idle helpers from AppTestBase.
 */
package com.solrazo.yimei.goods_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrazo.yimei.AppTestBase;
import com.solrazo.yimei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MapAndEvaluationTest extends AppTestBase {

	/** The map shows the store's address with its point; without an address it says so. */
	@Test
	public void mapShowsThePointOfTheAddress() {
		MapNaviActivity a = Robolectric.buildActivity(MapNaviActivity.class, new Intent().putExtra("address", "广州市天河区天河路123号")).setup().get();
		// Gives the address lookup time to finish before the map view's text is read.
		idleFor(100);
		String point = GoodsDetailActivityTest.text(a, R.id.goods_detail_map_activity_mapview);
		// Expects three lines: the address, then a latitude and a longitude, each made only of
		// digits and dots.
		assertTrue(point, point.matches("广州市天河区天河路123号\n纬度:[\\d.]+\n经度:[\\d.]+"));
		a = Robolectric.buildActivity(MapNaviActivity.class).setup().get();
		idleFor(100);
		// With no address extra the first line is empty, so the text starts with the newline.
		assertEquals("\n地址解析失败", GoodsDetailActivityTest.text(a, R.id.goods_detail_map_activity_mapview));
	}

	/** The goods' evaluations, newest first; there is no second page; an unknown goods shows the server's message. */
	@Test
	public void evaluationsOfTheGoods() {
		GoodsDetailEvaluationActivity a = Robolectric.buildActivity(GoodsDetailEvaluationActivity.class, new Intent().putExtra("goods_id", "101")).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.goods_detail_evaluation_listView)).getRefreshableView();
		// The adapter counts a header and a footer row as well, so more than two means at least
		// one evaluation has arrived.
		idleUntil(() -> list.getAdapter().getCount() > 2);
		assertEquals("评价(3)  4.7分", GoodsDetailActivityTest.text(a, R.id.goods_detail_evaluation_tv_title));
		assertEquals(3, list.getAdapter().getCount() - 2);
		// Row 0 is the header, so item 1 is the newest evaluation.
		assertTrue(list.getAdapter().getItem(1).toString().contains("性价比高"));
		a.onPullUpToRefresh(null);
		// Read at once without idling, so the "no more data" toast must come from the three rows
		// already shown, not from a server call.
		assertEquals("没有更多的数据", ShadowToast.getTextOfLatestToast());

		Robolectric.buildActivity(GoodsDetailEvaluationActivity.class, new Intent().putExtra("goods_id", "999")).setup();
		// The second activity is not kept; only its toast is checked.
		idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("商品不存在"));
	}
}

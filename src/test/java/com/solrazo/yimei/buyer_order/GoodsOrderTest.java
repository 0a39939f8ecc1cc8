/*
 * Robolectric tests of the buyer's goods orders: filtering by status tabs, cancelling an unpaid
 * order, confirming a shipped one, and paging ten at a time. An ActivityController is kept so that
 * pause().resume() stands for returning from a details screen, which makes the list reload its
 * current tab. The buyer starts with five seeded orders.
 */
package com.solrazo.yimei.buyer_order;

import static com.solrazo.yimei.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.Ui;
import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GoodsOrderTest extends ScreenTestBase {

	@Test
	public void byStatusThenCancelAnUnpaidOneAndConfirmAShippedOne() throws Exception {
		login("buyer");
		ActivityController<BuyerOrderGoodsActivity> c = Robolectric.buildActivity(BuyerOrderGoodsActivity.class, new Intent()).setup();
		BuyerOrderGoodsActivity orders = c.get();
		ListView lv = ptrList(orders, R.id.order_management_list);
		// The all-orders tab shows the five seeded orders.
		idleUntil(() -> Ui.rows(lv) == 5);
		click(orders, R.id.my_order_management_rb_pay);
		idleUntil(() -> Ui.rows(lv) == 1);
		// The regex matches the order time loosely, and the assert message shows the actual row
		// text.
		assertTrue(row(lv, 0), row(lv, 0).matches("201504140000001 待付款 99.00 2015-04-1.* 付款"));

		tapRow(lv, 0);
		BuyerorderDetails details = Ui.next(orders, BuyerorderDetails.class);
		idleUntil(() -> text(details, R.id.order_text_stats).equals("待付款"));
		click(details, R.id.buyer_order_btn_cancel);
		idleUntil(() -> text(details, R.id.order_text_stats).equals("已取消"));
		assertEquals("订单已取消", toast());
		// Once the order is cancelled, the action button at the bottom is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.order_button_plays).getVisibility());
		c.pause().resume(); // back to the list
		// The unpaid tab reloads empty because its only order is now cancelled.
		idleUntil(() -> Ui.rows(lv) == 0);

		click(orders, R.id.my_order_management_rb_deliver);
		idleUntil(() -> Ui.rows(lv) == 1);
		assertTrue(row(lv, 0), row(lv, 0).startsWith("201504140000002 待发货"));

		click(orders, R.id.my_order_management_rb_all);
		idleUntil(() -> Ui.rows(lv) == 5);
		assertTrue(row(lv, 2), row(lv, 2).startsWith("201504140000003 已发货"));
		// The row's own button opens the details screen, just as tapping the row does.
		rowView(lv, 2).findViewById(R.id.order_but).performClick(); // 确认收货 of the shipped one
		BuyerorderDetails shipped = Ui.next(orders, BuyerorderDetails.class);
		idleUntil(() -> text(shipped, R.id.order_button_plays).equals("确认收货"));
		click(shipped, R.id.order_button_plays);
		idleUntil(() -> text(shipped, R.id.order_text_stats).equals("已完成"));
		c.pause().resume();
		// After the return, the list shows the new status of the third order.
		idleUntil(() -> row(lv, 2).startsWith("201504140000003 已完成"));
	}

	@Test
	public void pagesOfTenUntilTheLast_pageOneAgainReplacesTheRows() throws Exception {
		login("buyer");
		String token = "&token=" + Data.info.getData().getToken();
		// Each round puts one item from each of three stores in the cart and orders all three
		// stores at once, giving three orders. Two rounds add six, for eleven in all.
		for (int round = 0; round < 2; round++) { // six more orders, eleven in all
			for (String spec : new String[] { "1052", "2032", "3031" })
				post(Data.getUserCartUrl(), "spec_id=" + spec + token);
			post(Data.getOrderUrl(), "store_id=1,2,3&consignee=张小美&address=北京&phone_mob=13800000001" + token);
		}
		ActivityController<BuyerOrderGoodsActivity> c = Robolectric.buildActivity(BuyerOrderGoodsActivity.class, new Intent()).setup();
		BuyerOrderGoodsActivity orders = c.get();
		ListView lv = ptrList(orders, R.id.order_management_list);
		// The first page holds ten.
		idleUntil(() -> Ui.rows(lv) == 10);
		// The request for page two fails while offline and shows the network toast.
		offline(() -> { // no network for the next page
			orders.onPullUpToRefresh(null);
			idleUntil(() -> "网路访问失败，请检查网络".equals(toast()));
		});
		// The same page is requested again, so the failure did not advance the page number: eleven
		// rows.
		orders.onPullUpToRefresh(null); // the failed page is asked for again
		idleUntil(() -> Ui.rows(lv) == 11);
		orders.onPullDownToRefresh(null);
		idleFor(300);
		// A pull down reloads page one and replaces the rows, bringing the list back to ten.
		assertEquals(10, Ui.rows(lv));
		orders.onPullUpToRefresh(null);
		idleUntil(() -> Ui.rows(lv) == 11);
		orders.onPullUpToRefresh(null);
		// The toast is read right away with no idling, so the last page is recognised before any
		// request is sent.
		assertEquals("没有更多的数据", toast());
		c.pause().resume();
		idleFor(300);
		// Resuming also reloads from page one.
		assertEquals(10, Ui.rows(lv));
	}
}

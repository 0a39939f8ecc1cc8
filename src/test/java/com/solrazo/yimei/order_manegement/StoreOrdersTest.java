/*
 * Exercises the store owner's order screens against the server. It covers service orders filtered
 * by status, ending, cancelling or closing an order from its detail page, and goods orders shipped
 * from their list. It also covers paging that recovers after an offline pull-up, and the reviews
 * page in a web view. Most changes are checked again on a freshly opened screen, which shows the
 * server holds the new state and not just the view. The list helper unwraps the pull-to-refresh
 * widget to its inner list, and detail opens an order's page and waits for its number to load.
 */
package com.solrazo.yimei.order_manegement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.StoreOwnerTestBase;
import com.solrazo.yimei.data.Data;

import org.junit.Test;

public class StoreOrdersTest extends StoreOwnerTestBase {

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Order numbers are the fixed prefix followed by the id, so id 7 waits for 201504140000007.
	 */
	static Activity detail(String orderId) {
		Activity d = open(ServiceOrderDetailByStoreActivity.class, new Intent().putExtra("order_id", orderId));
		idleUntil(() -> text(d, R.id.service_order_detail_tv_number).equals("20150414000000" + orderId));
		return d;
	}

	@Test
	public void serviceOrdersByStatus_servingABookedOneEndsAVisit() throws Exception {
		Activity menu = open(OrderCategoryStoreActivity.class, new Intent());
		menu.findViewById(R.id.order_category_lil_service).performClick();
		Activity orders = next();
		ListView list = list(orders, R.id.service_order_management_list);
		// There are five service orders in all; the 待服务 filter leaves two, orders 7 and 8.
		idleUntil(() -> rows(list) == 5);
		((RadioButton) orders.findViewById(R.id.service_order_rb_deliver)).setChecked(true);
		idleUntil(() -> rows(list) == 2);
		int booked = position(list, "201504140000007");
		// Only the booked order's row ends in a 服务 button, after its 已预约 mark; order 8 shows 未预约
		// and no button.
		assertTrue(row(list, booked, null).matches(".*待服务\\|.*已预约\\|服务\\|"));
		assertTrue(row(list, position(list, "201504140000008"), null).matches(".*待服务\\|.*未预约\\|"));

		tap(list, booked);
		Activity serve = next();
		idleUntil(() -> text(serve, R.id.service_order_detail_tv_serviceName).equals("美白焕肤疗程"));
		assertEquals("王美丽", text(serve, R.id.service_order_detail_tv_clerk));
		// Eight visits remain before this one is ended, and the toast after ending it reports
		// seven.
		assertEquals("8", text(serve, R.id.service_order_detail_tv_remainTimes));
		assertEquals("服务未完成", text(serve, R.id.service_order_detail_btn_orderState));
		serve.findViewById(R.id.order_detai_btn_end).performClick();
		idleUntil(serve::isFinishing);
		assertEquals("本次服务已完成，剩余7次", toast());

		Activity again = open(ServiceOrderStoreActivity.class, new Intent());
		ListView next = list(again, R.id.service_order_management_list);
		idleUntil(() -> rows(next) == 5);
		// Ending the visit also drops the booking, so order 7 is now listed as 未预约 and its detail
		// shows seven visits left.
		assertTrue(row(next, position(next, "201504140000007"), null).matches(".*待服务\\|.*未预约\\|"));
		assertEquals("7", detail("7").<android.widget.TextView>findViewById(R.id.service_order_detail_tv_remainTimes).getText());
	}

	@Test
	public void detailOffersEndOnlyWhenBooked_cancelDropsTheBooking_closeCancelsOnce() throws Exception {
		Activity booked = detail("7");
		// The end bar shows while the order is booked; after the booking is cancelled, that bar is
		// gone and the close bar is shown.
		assertEquals(View.VISIBLE, booked.findViewById(R.id.service_order_detail_lil_end).getVisibility());
		booked.findViewById(R.id.order_detai_btn_cancel).performClick();
		idleUntil(booked::isFinishing);
		assertEquals("已取消预约", toast());
		Activity unbooked = detail("7");
		assertEquals(View.GONE, unbooked.findViewById(R.id.service_order_detail_lil_end).getVisibility());
		assertEquals(View.VISIBLE, unbooked.findViewById(R.id.service_order_detail_lil_close).getVisibility());

		unbooked.findViewById(R.id.order_detai_btn_close).performClick();
		idleUntil(() -> "订单已关闭".equals(toast()));
		// A second close on the same order is refused, and the refusal keeps the page open.
		unbooked.findViewById(R.id.order_detai_btn_close).performClick();
		idleUntil(() -> toast().startsWith("该订单不能关闭"));
		assertFalse(unbooked.isFinishing());
		Activity cancelled = open(ServiceOrderStoreActivity.class, new Intent());
		ListView list = list(cancelled, R.id.service_order_management_list);
		idleUntil(() -> rows(list) > 0); // the first list answers before the filter is changed
		((RadioButton) cancelled.findViewById(R.id.service_order_rb_cancel)).setChecked(true);
		idleUntil(() -> rows(list) == 2);
		assertTrue(row(list, position(list, "201504140000007"), null).contains("已取消"));
	}

	/** A failed load of the next page is asked again by the next pull-up, and the next filter replaces the rows; a recycled row drops the booking of its last order. */
	@Test
	public void filterAfterAFailedLoadMoreReplacesTheRows_recycledRowsShowOnlyTheirOrder() throws Exception {
		// Six more service orders from the buyer push the owner's list past one page, so the first
		// load fills ten rows.
		String buyer = login("buyer").getData().getToken();
		for (int i = 0; i < 6; i++)
			post(Data.getServiceOrder(), "token=" + buyer + "&spec_id=1011&consignee=张小美&phone_mob=13800000001");
		login("owner");
		ServiceOrderStoreActivity orders = open(ServiceOrderStoreActivity.class, new Intent());
		ListView list = list(orders, R.id.service_order_management_list);
		idleUntil(() -> rows(list) == 10);
		// The view built for booked order 7 is reused to draw order 14, which has no booking and
		// must then show no 预约 text.
		View bookedRow = list.getAdapter().getView(position(list, "201504140000007"), null, list);
		assertFalse(row(list, position(list, "201504140000014"), bookedRow).contains("预约"));

		// The offline pull-up fails with a parse-error toast; the next pull-up must still ask for
		// the second page, which brings the eleventh row.
		offline(() -> {
			orders.onPullUpToRefresh(null);
			idleUntil(() -> "数据解析失败".equals(toast()));
		});
		orders.onPullUpToRefresh(null);
		idleUntil(() -> rows(list) == 11);
		((RadioButton) orders.findViewById(R.id.service_order_rb_finished)).setChecked(true);
		// Waits for any change from eleven rows, then expects exactly one: the finished filter
		// replaces the paged rows instead of adding to them.
		idleUntil(() -> rows(list) != 11);
		assertEquals(1, rows(list));
		assertTrue(row(list, 1, null).contains("201504140000009"));
	}

	@Test
	public void goodsOrdersByStatus_shippingOneWaitsForTheBuyer() throws Exception {
		Activity orders = open(GoodsOrderStoreActivity.class, new Intent());
		ListView list = list(orders, R.id.goods_order_management_list);
		// Six goods orders in all, two of them awaiting shipment.
		idleUntil(() -> rows(list) == 6);
		((RadioButton) orders.findViewById(R.id.goods_order_rb_deliver)).setChecked(true);
		idleUntil(() -> rows(list) == 2);
		position(list, "201504140000002");
		View paid = list.getAdapter().getView(position(list, "201504140000011"), null, list);
		assertTrue(row(list, position(list, "201504140000011"), null).matches(".*待发货\\|.*\\|发货\\|"));
		// The row's 发货 button opens the shipping detail page for order 11.
		paid.findViewById(R.id.goods_order_btn_buy).performClick();
		Activity ship = next();
		ListView goods = ship.findViewById(R.id.goods_order_detail_lv_goods);
		idleUntil(() -> goods.getCount() == 2);
		assertEquals("王小丽", text(ship, R.id.goods_order_detail_tv_customerName));
		assertEquals("确认发货", text(ship, R.id.goods_order_detail_btn_orderState));
		ship.findViewById(R.id.goods_order_detail_btn_orderState).performClick();
		idleUntil(() -> "发货成功".equals(toast()));
		assertEquals("等待用户确认收货", text(ship, R.id.goods_order_detail_btn_orderState));
		// After shipping, the state button waits on the buyer and stays disabled.
		assertFalse(ship.findViewById(R.id.goods_order_detail_btn_orderState).isEnabled());

		Activity again = open(GoodsOrderStoreActivity.class, new Intent());
		ListView next = list(again, R.id.goods_order_management_list);
		idleUntil(() -> rows(next) > 0);
		((RadioButton) again.findViewById(R.id.goods_order_rb_deliver)).setChecked(true);
		// Only one order still awaits shipment now that order 11 has been shipped.
		idleUntil(() -> rows(next) == 1);
		position(next, "201504140000002");
		Activity shipped = open(GoodsOrderDetailByStoreActivity.class, new Intent().putExtra("order_id", "12"));
		idleUntil(() -> text(shipped, R.id.goods_order_detail_btn_orderState).equals("等待用户确认收货"));
		assertFalse(shipped.findViewById(R.id.goods_order_detail_btn_orderState).isEnabled());
	}

	@Test
	public void goodsOrdersPullUpAgainAfterAFailedLoadMore() throws Exception {
		// Each pass puts one item in the buyer's cart and places an order for it, so five more
		// goods orders exist and the owner's first page holds ten.
		String token = "&token=" + login("buyer").getData().getToken();
		for (int i = 0; i < 5; i++) {
			post(Data.getUserCartUrl(), "spec_id=1052" + token);
			post(Data.getOrderUrl(), "store_id=1&consignee=张小美&address=北京&phone_mob=13800000001" + token);
		}
		login("owner");
		GoodsOrderStoreActivity orders = open(GoodsOrderStoreActivity.class, new Intent());
		ListView list = list(orders, R.id.goods_order_management_list);
		idleUntil(() -> rows(list) == 10);
		offline(() -> {
			orders.onPullUpToRefresh(null);
			// No toast is awaited here, so a fixed second of idling lets the failed request finish
			// before the network is back.
			idleFor(1000);
		});
		orders.onPullUpToRefresh(null);
		idleUntil(() -> rows(list) == 11);
	}

	@Test
	public void evaluationsPageShowsTheStoresReviews() throws Exception {
		Activity menu = open(OrderCategoryStoreActivity.class, new Intent());
		menu.findViewById(R.id.order_category_lil_evaluation).performClick();
		Activity page = next();
		assertEquals("评价管理", text(page, R.id.yimei_user_agreement_tv_title));
		// The web view gets the reviews address with the signed-in token appended.
		assertEquals(Data.getWapGoodsEvaluationManagement() + "&token=" + Data.info.getData().getToken(),
				shadowOf((WebView) page.findViewById(R.id.yimei_user_agreement_webview)).getLastLoadedUrl());
	}
}

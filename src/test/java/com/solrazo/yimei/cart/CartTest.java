/*
 * Robolectric tests of the cart tab in the main screen: ticking goods and stores, changing and
 * deleting quantities in edit mode, the total, the badge, and placing orders through the address
 * picker to the pay screen. cartTab builds the main screen and stores it in main, which waitTotal
 * and the pause/resume reloads use, so each test calls it first. shown renders every store group
 * and goods row through texts, so hidden views drop out and whole-cart text can be compared. The
 * seeded cart holds two stores and four items.
 */
package com.solrazo.yimei.cart;

import static com.solrazo.yimei.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.Ui;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.account_management.AddressManagementActivity;
import com.solrazo.yimei.buyer_order.OrderPayActivity;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.utils.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ScreenTestBase {
	/**
	 * Set by cartTab; it is null until then.
	 */
	private ActivityController<MainActivity> main;

	/** The cart tab with the seeded cart's two stores, opened as the tab bar does: a logged-in tap on its cover. */
	private ExpandableListView cartTab() {
		main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		click(main.get(), R.id.main_view_cart);
		// Runs what the tab click queued before the list is looked up; the wait then covers the
		// asynchronous load of both stores.
		idleFor(0);
		ExpandableListView lv = (ExpandableListView) main.get().findViewById(R.id.cart_fragment_expandlistview);
		idleUntil(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
		return lv;
	}

	/** The shown texts of the cart, one line per store and goods. */
	private static String shown(ExpandableListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
			// Groups are built as expanded and each child is built in turn; only shown TextViews
			// count, so edit controls appear only in edit mode.
			sb.append(texts(lv.getExpandableListAdapter().getGroupView(g, true, null, lv))).append('\n');
			for (int c = 0; c < lv.getExpandableListAdapter().getChildrenCount(g); c++)
				sb.append(texts(lv.getExpandableListAdapter().getChildView(g, c, false, null, lv))).append('\n');
		}
		return sb.toString();
	}

	private static View group(ExpandableListView lv, int g) {
		return lv.getExpandableListAdapter().getGroupView(g, true, null, lv);
	}

	private static View goods(ExpandableListView lv, int g, int c) {
		return lv.getExpandableListAdapter().getChildView(g, c, false, null, lv);
	}

	private void waitTotal(String total) {
		idleUntil(() -> text(main.get(), R.id.cart_fragment_bottom_tv_total_content).equals(total));
	}

	@Test
	public void tickChangeDeleteTotalBadgeAndPay() throws Exception {
		login("buyer");
		ExpandableListView lv = cartTab();
		// The first store shows its ticked subtotal, 2 × 99.00 = 198.00, and its serum is
		// unticked. The total is 198.00 + 129.00 = 327.00, and the badge counts quantities: 2 + 1
		// + 1 = 4.
		assertEquals("丽人美容会所 ￥198.00\n玻尿酸补水面膜 5片装 ￥99.00 x2\n焕颜精华液 30ml ￥259.00 x1\n"
				+ "悦颜美甲工作室 ￥129.00\n持久哑光口红 正红色 ￥129.00 x1\n", shown(lv));
		assertEquals("￥327.00", text(main.get(), R.id.cart_fragment_bottom_tv_total_content));
		assertEquals("4", text(main.get(), R.id.main_tv_cartnum));

		goods(lv, 0, 1).findViewById(R.id.cart_item_name).performClick();
		// Ticking the serum gives 327 + 259 = 586, and the store's box becomes ticked because all
		// its goods are.
		waitTotal("￥586.00");
		assertTrue(((CheckBox) group(lv, 0).findViewById(R.id.cart_fragment_adapter_style_group_stor_name)).isChecked());

		click(main.get(), R.id.cart_layout_edit);
		assertEquals("完成", text(main.get(), R.id.cart_edit_text));
		goods(lv, 1, 0).findViewById(R.id.pop_add).performClick();
		// One more lipstick gives 586 + 129 = 715, and the badge shows 5.
		waitTotal("￥715.00");
		assertEquals("5", text(main.get(), R.id.main_tv_cartnum));
		goods(lv, 0, 0).findViewById(R.id.cart_item_btn_del).performClick();
		// Deleting the two masks gives 715 − 198 = 517; after the reload the stores come in the
		// other order.
		waitTotal("￥517.00");
		assertEquals("悦颜美甲工作室 ￥258.00\n持久哑光口红 正红色 ￥129.00 - 2 + 删除\n"
				+ "丽人美容会所 ￥259.00\n焕颜精华液 30ml ￥259.00 - 1 + 删除\n", shown(lv));
		// The stored cart count follows the badge: 5 − 2 = 3.
		assertEquals(3, PreferenceUtil.getInt("cart_number"));

		group(lv, 0).findViewById(R.id.cart_fragment_adapter_style_group_stor_name).performClick();
		// Group 0 is now the nail store; unticking it gives 517 − 258 = 259.
		waitTotal("￥259.00");
		click(main.get(), R.id.cart_fragment_bottom_btn_pay);
		Intent order = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MakeOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("259.00", order.getStringExtra("allPrice"));
		// cartInfo holds one JSON object per store in display order, the unticked store included
		// with check false.
		ArrayList<String> cartInfo = order.getStringArrayListExtra("cartInfo");
		assertEquals(2, cartInfo.size());
		JSONObject unticked = new JSONObject(cartInfo.get(0)), ticked = new JSONObject(cartInfo.get(1));
		assertEquals("true 1 焕颜精华液 false 0", ticked.getBoolean("check") + " " + ticked.getJSONArray("goods").length() + " "
				+ ticked.getJSONArray("goods").getJSONObject(0).getString("goods_name") + " " + unticked.getBoolean("check") + " "
				+ unticked.getJSONArray("goods").length());
	}

	@Test
	public void oneIsTheLeastTheStockTheMostAndSomethingMustBeTicked() throws Exception {
		login("buyer");
		post(Data.getUserCartUrl(), "spec_id=1062&quantity=5&token=" + Data.info.getData().getToken()); // the last five
		ExpandableListView lv = cartTab();
		// Spec 1062 is the third goods of the first store; adding five of them gives 327 + 1995 =
		// 2322.
		waitTotal("￥2322.00");
		click(main.get(), R.id.cart_layout_edit);
		goods(lv, 1, 0).findViewById(R.id.pop_reduce).performClick(); // the lipstick, one
		goods(lv, 0, 2).findViewById(R.id.pop_add).performClick(); // the last five serums
		// Stock is five, so one more is refused.
		idleUntil(() -> "库存不足，仅剩5件".equals(toast()));
		idleFor(300);
		// At quantity one the minus sends nothing, and the total and quantity stay as they were.
		assertFalse(ShadowToast.showedToast("购买数量必须大于0")); // the minus at one sent nothing
		assertEquals("￥2322.00", text(main.get(), R.id.cart_fragment_bottom_tv_total_content));
		assertTrue(shown(lv), shown(lv).contains("持久哑光口红 正红色 ￥129.00 - 1 +"));

		goods(lv, 0, 0).findViewById(R.id.cart_item_name).performClick();
		// Unticking the masks gives 2322 − 198 = 2124, and unticking the five gives 2124 − 1995 =
		// 129.
		waitTotal("￥2124.00");
		goods(lv, 0, 2).findViewById(R.id.cart_item_name).performClick();
		waitTotal("￥129.00");
		group(lv, 1).findViewById(R.id.cart_fragment_adapter_style_group_stor_name).performClick();
		waitTotal("￥0.00");
		click(main.get(), R.id.cart_fragment_bottom_btn_pay);
		assertEquals("请选择商品", toast());
		// With nothing ticked, pay shows a toast and starts no screen.
		assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
	}

	/** The cart's pay button, then the order screen it opens. */
	private MakeOrderActivity makeOrder() {
		click(main.get(), R.id.cart_fragment_bottom_btn_pay);
		return Ui.next(main.get(), MakeOrderActivity.class);
	}

	/** Picks address i through the address screen the order screen opens. */
	private static void chooseAddress(MakeOrderActivity order, int i) {
		click(order, R.id.makeorder_layout_chooseaddress);
		AddressManagementActivity addresses = Ui.next(order, AddressManagementActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.address_management_listView);
		// The address screen lists the buyer's two seeded addresses.
		idleUntil(() -> Ui.rows(list) == 2);
		tapRow(list, i);
		// Handing the result back fills the order screen's address field.
		result(order, addresses);
	}

	@Test
	public void placeAnOrderWithAnAddressAndAMessageThenPay() throws Exception {
		login("buyer");
		ExpandableListView lv = cartTab();
		MakeOrderActivity order = makeOrder();
		ListView goods = (ListView) order.findViewById(R.id.order_car_lists);
		// The order screen lists only the ticked goods, each with its spec and quantity.
		assertEquals("玻尿酸补水面膜 5片装 2|持久哑光口红 正红色 1", row(goods, 0) + "|" + row(goods, 1));
		click(order, R.id.car_fg_acc_orderplay);
		// Ordering without an address is refused.
		assertEquals("请选择地址", toast());
		chooseAddress(order, 1);
		assertEquals("张小美    13800000001\n北京朝阳区建国路88号", text(order, R.id.makeorder_tv_chooseaddress));
		type(order, R.id.car_fg_acc_leave_word, "周末送货");
		click(order, R.id.car_fg_acc_orderplay);
		idleUntil(order::isFinishing);
		OrderPayActivity pay = Ui.next(order, OrderPayActivity.class);
		// One order is placed per store, and both ids are shown; their sum is 327.00.
		assertEquals("订单号: 22, 21|订单金额: ￥327.00", text(pay, R.id.order_pay_tv_orderId) + "|" + text(pay, R.id.order_pay_tv_amountPrice));
		// With two orders the pay-at-store choice is hidden, while the single-order test below
		// shows it.
		assertEquals(View.GONE, pay.findViewById(R.id.order_pay_lil_scene).getVisibility());
		JSONObject placed = new JSONObject(post(Data.getBuyerOrderDetailUrl(), "order_id=21&token=" + Data.info.getData().getToken()));
		assertEquals("北京朝阳区建国路88号 周末送货", placed.getJSONObject("data").getString("address") + " "
				+ placed.getJSONObject("data").getString("postscript"));

		main.pause().resume(); // back on the cart tab
		// After the return, only the unticked serum's store is left, with a 0.00 subtotal, and the
		// badge counts that one item.
		idleUntil(() -> lv.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("丽人美容会所 ￥0.00\n焕颜精华液 30ml ￥259.00 x1\n", shown(lv));
		assertEquals("1", text(main.get(), R.id.main_tv_cartnum));
	}

	@Test
	public void aStoreLeftUntickedIsNotOrdered() throws Exception {
		login("buyer");
		ExpandableListView lv = cartTab();
		group(lv, 1).findViewById(R.id.cart_fragment_adapter_style_group_stor_name).performClick();
		// Unticking the nail store leaves 198.00.
		waitTotal("￥198.00");
		MakeOrderActivity order = makeOrder();
		chooseAddress(order, 0);
		click(order, R.id.car_fg_acc_orderplay);
		idleUntil(order::isFinishing);
		OrderPayActivity pay = Ui.next(order, OrderPayActivity.class);
		assertEquals("订单号: 21|订单金额: ￥198.00", text(pay, R.id.order_pay_tv_orderId) + "|" + text(pay, R.id.order_pay_tv_amountPrice));
		// A single order from one store offers the pay-at-store choice.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.order_pay_lil_scene).getVisibility());
	}

	@Test
	public void aRefusedOrderShowsTheServersMessageAsAFailure() throws Exception {
		login("buyer");
		cartTab();
		MakeOrderActivity order = makeOrder();
		// The cart is emptied on the server after the order screen has opened, so the submit meets
		// an empty cart.
		post(Data.getUserCartDropUrl(), "rec_id=1,2&token=" + Data.info.getData().getToken()); // emptied elsewhere meanwhile
		chooseAddress(order, 0);
		click(order, R.id.car_fg_acc_orderplay);
		// Ui.text returns null while no dialog exists, and equals(null) is false, so the wait goes
		// on until the message dialog shows the server's text.
		idleUntil(() -> "购物车中没有选中这些店铺的商品".equals(Ui.text(ShadowDialog.getLatestDialog(), R.id.simplehud_message)));
		ImageView icon = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_image);
		// The dialog uses the error icon, and the order screen stays open.
		assertEquals(R.drawable.simplehud_error, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertFalse(order.isFinishing());
	}
}

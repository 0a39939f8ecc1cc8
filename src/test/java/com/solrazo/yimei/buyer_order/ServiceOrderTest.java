/*
 * Robolectric tests of the buyer's service orders: the list by tab, the details with items and
 * remaining bookings, and rebooking with a time picked on wheels and a clerk from the clerk
 * screen. The second test covers the rebooking checks and an offline submit that leaves the
 * server's clerk unchanged. A kept ActivityController lets pause().resume() reload the details
 * after a rebooking.
 */
package com.solrazo.yimei.buyer_order;

import static com.solrazo.yimei.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.Ui;
import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.ChooseEmployeesActivity;
import com.velnofen.time.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ServiceOrderTest extends ScreenTestBase {

	/** Picks a time with the wheels, years from now. */
	static void pickTime(Activity a, int years) {
		// pickTime opens the wheel dialog, moves the year wheel by the given offset and confirms;
		// a negative offset gives a past time.
		click(a, R.id.appointment_again_tv_time);
		WheelView year = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() + years);
		ShadowDialog.getLatestDialog().findViewById(R.id.timepicker_lil_sureDate).performClick();
	}

	@Test
	public void bookAPaidServiceAgainWithATimeAndAClerk() throws Exception {
		login("buyer");
		BuyerorderServiceActivity orders = open(BuyerorderServiceActivity.class, new Intent());
		ListView lv = ptrList(orders, R.id.order_management_list);
		idleUntil(() -> Ui.rows(lv) == 5);
		click(orders, R.id.my_order_management_rb_deliver);
		// The waiting-for-service tab holds two of the five seeded orders.
		idleUntil(() -> Ui.rows(lv) == 2);
		// The regex leaves the order time open.
		assertTrue(row(lv, 0), row(lv, 0).matches("订单号: 201504140000008 待服务 深层补水护理 丽人美容会所 ￥168.00 2015-04-.* 预约"));

		tapRow(lv, 1);
		// The details screen is built from the Intent the row tap started.
		ActivityController<BuyerorderDetailsService> c = Robolectric.buildActivity(BuyerorderDetailsService.class,
				org.robolectric.Shadows.shadowOf(orders).getNextStartedActivity()).setup();
		BuyerorderDetailsService details = c.get();
		// Waits until the details have loaded the booked clerk.
		idleUntil(() -> text(details, R.id.buyer_order_appointmentEmployees).equals("店员: 王美丽"));
		ListView items = (ListView) details.findViewById(R.id.order_lists);
		// The item row joins its shown texts, including the bookings left.
		assertEquals("美白焕肤疗程 时长:180天  次数:10 1 剩余预约次数:8", row(items, 0));

		click(details, R.id.buyer_order_btn_appiontment);
		AppointmentAgainActivity again = Ui.next(details, AppointmentAgainActivity.class);
		// A year ahead keeps the time in the future.
		pickTime(again, 1);
		click(again, R.id.appointment_again_tv_employees);
		// The clerk screen opens only once a time has been picked, as the second test shows.
		ChooseEmployeesActivity clerks = Ui.next(again, ChooseEmployeesActivity.class);
		ListView staff = ptrList(clerks, R.id.choose_employees_listView);
		idleUntil(() -> Ui.rows(staff) == 3);
		tapRow(staff, 1);
		result(again, clerks);
		// Handing the clerk screen's result back fills in the picked clerk's name.
		assertEquals("陈晓雯", text(again, R.id.appointment_again_tv_employees));
		click(again, R.id.appointment_again_lil_submit);
		idleUntil(again::isFinishing);
		assertEquals("预约成功", toast());
		c.pause().resume();
		idleUntil(() -> text(details, R.id.buyer_order_appointmentEmployees).equals("店员: 陈晓雯"));
		// After the reload, the details show the new clerk and the same time the rebooking screen
		// displayed.
		assertEquals("预约时间: " + text(again, R.id.appointment_again_tv_time), text(details, R.id.buyer_order_appiontmentTime));
	}

	@Test
	public void rebookingNeedsALaterTimeAndAClerk() throws Exception {
		login("buyer");
		// Opened directly for order 7 in store 1.
		AppointmentAgainActivity again = open(AppointmentAgainActivity.class,
				new Intent().putExtra("order_id", "7").putExtra("store_id", "1"));
		click(again, R.id.appointment_again_tv_employees);
		// Both the clerk picker and submit ask for a time first.
		assertEquals("请选择时间", toast());
		click(again, R.id.appointment_again_lil_submit);
		assertEquals("请选择时间", toast());
		pickTime(again, -1);
		click(again, R.id.appointment_again_tv_employees);
		// With a past time, the clerk picker and submit give different messages.
		assertEquals("请选择此后的时间", toast());
		click(again, R.id.appointment_again_lil_submit);
		assertEquals("请选择正确的时间", toast());
		pickTime(again, 1);
		click(again, R.id.appointment_again_lil_submit);
		assertEquals("请选择店员", toast());
		// Without a clerk, submit only shows a toast and starts no screen.
		assertEquals(null, org.robolectric.Shadows.shadowOf(again).getNextStartedActivity());
		((TextView) again.findViewById(R.id.appointment_again_tv_employees)).setText("陈晓雯");
		// The clerk name is set straight on the field, skipping the picker, so only the network
		// stands in the way.
		offline(() -> { // no network: the rebooking is not sent, and it says so
			click(again, R.id.appointment_again_lil_submit);
			idleUntil(() -> "网路访问失败，请检查网络".equals(toast()));
		});
		assertFalse(again.isFinishing());
		idleFor(200);
		// After idling, the server still holds the original clerk in the order's remarks.
		assertEquals("王美丽", new JSONObject(post(Data.getBuyerOrderDetailUrl(), "order_id=7&token=" + Data.info.getData().getToken()))
				.getJSONObject("data").getString("remarks"));
	}
}

/*
 * Tests for booking a service: the service detail screen leads to AppointmentActivity, which needs
 * a future time, a clerk from ChooseEmployeesActivity, a mobile number and a name before it
 * creates an order and opens payment. The helpers pickTime and submit drive the booking form.
 * Clerk results are handed back to the form by hand with receiveResult, and the later checks read
 * orders and clerks back from the server.
 */
package com.solrazo.yimei.goods_detail;

import static com.solrazo.yimei.goods_detail.GoodsDetailActivityTest.next;
import static com.solrazo.yimei.goods_detail.GoodsDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrazo.yimei.AppTestBase;
import com.solrazo.yimei.R;
import com.solrazo.yimei.buyer_order.OrderPayActivity;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.login.LoginActivity;
import com.velnofen.time.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceBookingTest extends AppTestBase {

	/** Moves the time picker's year by years and confirms. */
	static void pickTime(AppointmentActivity a, int years) {
		a.findViewById(R.id.appointment_tv_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView year = picker.findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() + years);
		picker.findViewById(R.id.timepicker_lil_sureDate).performClick();
	}

	/**
	 * Checks the toast right after the click with no idling, so it suits only checks that fail
	 * before any server call.
	 */
	static void submit(AppointmentActivity a, String toast) {
		a.findViewById(R.id.appointment_btn_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** J10/J11: the service, then a time, a free clerk, name and mobile book it and open its payment. */
	@Test
	public void bookAServiceAndGoToPayment() throws Exception {
		login("buyer");
		ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, new Intent().putExtra("goods_id", "101")).setup().get();
		idleUntil(() -> text(detail, R.id.service_detail_item_tv_serviceName).length() > 0);
		assertEquals("价格：168.00", text(detail, R.id.service_detail_item_tv_newPrice));
		assertEquals("3人评价过", text(detail, R.id.service_detail_item_tv_evaluation));
		Intent booking = next(detail, R.id.service_detail_item_tv_andcatr, AppointmentActivity.class);

		AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class, booking).setup().get();
		assertEquals("时长3月 次数5次", text(a, R.id.appointment_tv_serviceDay));
		// One year ahead keeps the chosen time in the future.
		pickTime(a, 1);
		Intent choose = next(a, R.id.appointment_tv_employees, ChooseEmployeesActivity.class);
		ChooseEmployeesActivity clerks = Robolectric.buildActivity(ChooseEmployeesActivity.class, choose).setup().get();
		ListView list = ((PullToRefreshListView) clerks.findViewById(R.id.choose_employees_listView)).getRefreshableView();
		idleUntil(() -> list.getAdapter().getCount() > 2);
		// Row 0 is the pull header, so item 1 is the first clerk.
		shadowOf(list).performItemClick(1);
		assertTrue(clerks.isFinishing());
		// The chooser's result code and intent are passed into the booking screen by hand so that
		// its onActivityResult sets the clerk's name.
		shadowOf(a).receiveResult(choose, shadowOf(clerks).getResultCode(), shadowOf(clerks).getResultIntent());
		assertEquals("王美丽", text(a, R.id.appointment_tv_employees));
		((TextView) a.findViewById(R.id.appointment_et_tel)).setText("13800138000");
		((TextView) a.findViewById(R.id.appointment_et_name)).setText("张三");
		a.findViewById(R.id.appointment_btn_submit).performClick();
		// The booking is sent to the server first, so the payment intent only appears after the
		// answer.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		OrderPayActivity payment = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
		assertEquals("订单金额: ￥168.00", text(payment, R.id.order_pay_tv_amountPrice));
		String order = post(Data.getBuyerOrderDetailUrl(), "token=" + Data.info.getData().getToken() + "&order_id=" + pay.getStringExtra("order_id"));
		// The server's order detail holds the chosen clerk, which shows that the selection reached
		// the booking request.
		assertTrue(order, order.contains("王美丽"));
	}

	/** Logged out, booking and favourite ask for a login; the score row opens the evaluations. */
	@Test
	public void serviceRowsOpenTheirScreens() {
		ServiceDetailActivity a = Robolectric.buildActivity(ServiceDetailActivity.class, new Intent().putExtra("goods_id", "101")).setup().get();
		idleUntil(() -> text(a, R.id.service_detail_item_tv_serviceName).length() > 0);
		next(a, R.id.service_detail_item_tv_andcatr, LoginActivity.class);
		next(a, R.id.service_detail_item_tv_collect, LoginActivity.class);
		assertEquals("101", next(a, R.id.service_detail_item_rel_score, GoodsDetailEvaluationActivity.class).getStringExtra("goods_id"));
	}

	/** An unknown service: with no store, its rows and the booking open nothing. */
	@Test
	public void unknownServiceOpensNothing() throws Exception {
		login("buyer");
		ServiceDetailActivity a = Robolectric.buildActivity(ServiceDetailActivity.class, new Intent().putExtra("goods_id", "999")).setup().get();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		for (int id : new int[] {R.id.service_detail_item_rel_storeName, R.id.service_detail_item_rel_loc,
				R.id.service_detail_item_rel_phonenum, R.id.service_detail_item_tv_andcatr})
			a.findViewById(id).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
	}

	/** The booking's checks, in the code's order; then a clerk the store has since removed fails on the server. */
	@Test
	public void bookingChecksItsInput() throws Exception {
		// The owner token is kept before switching to the buyer and is used later to delete a
		// clerk on the server.
		String owner = login("owner").getData().getToken();
		login("buyer");
		AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class, new Intent()
				.putExtra("spec_id", "1011").putExtra("store_id", "1").putExtra("mk_price", "168.00")).setup().get();
		submit(a, "请选择时间");
		a.findViewById(R.id.appointment_tv_employees).performClick();
		// Choosing a clerk is refused in the same way until a time is set.
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		pickTime(a, -1);
		// A year back from now is in the past, so the picker refuses it; the next call adds two
		// years to that position, one year after the start.
		assertEquals("请选择此后的时间", ShadowToast.getTextOfLatestToast());
		pickTime(a, 2); // the picker stayed open, a year back

		submit(a, "请选择店员");
		Intent choose = next(a, R.id.appointment_tv_employees, ChooseEmployeesActivity.class);
		// The result intent is built here and carries only the clerk's name, with result code 278.
		shadowOf(a).receiveResult(choose, 278, new Intent().putExtra("name", "王美丽"));
		submit(a, "请输入电话号码");
		((TextView) a.findViewById(R.id.appointment_et_tel)).setText("12345");
		// Five digits fail the mobile check, which runs after the empty check.
		submit(a, "请输正确的手机号码");
		((TextView) a.findViewById(R.id.appointment_et_tel)).setText("13800138000");
		submit(a, "请输入预约人姓名");
		((TextView) a.findViewById(R.id.appointment_et_name)).setText("张三");

		// Deleting clerk 1 after it was chosen makes the otherwise valid booking fail on the
		// server.
		post(Data.getStoreEmployeesDel(), "token=" + owner + "&id=1");
		a.findViewById(R.id.appointment_btn_submit).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("店员不存在"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Eleven clerks: a full first page of ten, and the pull-up brings the eleventh. */
	@Test
	public void clerksPageOnAfterAFullFirstPage() throws Exception {
		String owner = login("owner").getData().getToken();
		// Eight clerks, from clerk4 to clerk11; with the store's three this makes eleven.
		for (int i = 4; i <= 11; i++)
			post(Data.getStorePersonAddUrl(), "token=" + owner + "&name=clerk" + i);
		login("buyer");
		ChooseEmployeesActivity a = Robolectric.buildActivity(ChooseEmployeesActivity.class, new Intent()
				.putExtra("store_id", "1").putExtra("appointment_time", "4102444800")).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.choose_employees_listView)).getRefreshableView();
		// Subtracting the header and footer rows leaves ten clerk rows, a full first page, so a
		// pull-up asks for the next page.
		idleUntil(() -> list.getAdapter().getCount() - 2 == 10);
		a.onPullUpToRefresh(null);
		idleUntil(() -> list.getAdapter().getCount() - 2 == 11);
	}
}

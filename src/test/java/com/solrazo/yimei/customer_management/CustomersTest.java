/*
 * Store-owner tests for the customer screens: the paged list, adding, editing and swipe deletion.
 * Each test drives the activities, then checks the server directly through post with the owner's
 * token, so the screen and the stored data are both confirmed. Rows are numbered from 1, so
 * row(list, rows(list), null) is the last row. The list starts with two seeded customers.
 */
package com.solrazo.yimei.customer_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baoyz.swipemenulistview.PullToRefreshSwipeMenuListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.StoreOwnerTestBase;
import com.solrazo.yimei.data.Data;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;

public class CustomersTest extends StoreOwnerTestBase {

	/**
	 * Unwraps the swipe-menu pull-to-refresh wrapper to the ListView that holds the rows.
	 */
	static ListView list(Activity a) {
		return ((PullToRefreshSwipeMenuListView) a.findViewById(R.id.customer_management_listView)).getRefreshableView();
	}

	/** The list screen as the hub opens it, with the two seeded customers shown. */
	static CustomerManagementActivity listed() {
		CustomerManagementActivity screen = open(CustomerManagementActivity.class, new Intent());
		idleUntil(() -> rows(list(screen)) == 2);
		return screen;
	}

	/**
	 * Reads the store's customers straight from the server's list endpoint, for checks after edits
	 * and deletes.
	 */
	static JSONArray customers() throws Exception {
		return new org.json.JSONObject(post(Data.getStoreUserListUrl(), "token=" + Data.info.getData().getToken()))
				.getJSONArray("data");
	}

	@Test
	public void addedCustomerShowsInTheListAndCanLogIn() throws Exception {
		CustomerManagementActivity screen = listed();
		ListView list = list(screen);
		assertTrue(row(list, 1, null).contains("王小丽|1995-07-15|敏感性|"));
		screen.findViewById(R.id.customer_management_lil_add).performClick();
		Activity add = next();
		type(add, R.id.customer_add_et_realName, "陈静");
		type(add, R.id.customer_add_et_userName, "chenjing");
		type(add, R.id.customer_add_et_password, "654321");
		add.findViewById(R.id.customer_add_lil_birthday).performClick();
		// The month is given as the calendar month and is shown as 1992-03-08 below.
		pickDate(1992, 3, 8);
		type(add, R.id.customer_add_et_skin, "中性");
		type(add, R.id.customer_add_et_address, "广州市海珠区江南大道100号");
		type(add, R.id.customer_add_et_mobile, "13800000009");
		submitAndReturn(add, R.id.customer_add_lil_submit, "添加成功", screen);
		idleUntil(() -> rows(list) == 3);
		assertTrue(row(list, 3, null).contains("陈静|1992-03-08|中性|广州市海珠区江南大道100号|"));
		// The new account can log in with the password typed on the add screen; ErrNum "0" marks
		// success.
		assertTrue(post(Data.LoginUrl(), "user_name=chenjing&password=654321").contains("\"ErrNum\":\"0\""));
	}

	/** A pull-up while the network is down. */
	static void pullUpOffline(CustomerManagementActivity screen) {
		offline(() -> {
			screen.onPullUpToRefresh(null);
			idleFor(1000);
		});
	}

	@Test
	public void pullUpLoadsTheNextTenUntilAShortPage_pullDownStartsAgainEvenAfterAFailedPullUp() throws Exception {
		// Ten more customers on top of the two seeded ones make 12: a full page of 10 and a short
		// page of 2.
		for (int i = 0; i < 10; i++)
			post(Data.getStoreRegisterUrl(), "token=" + Data.info.getData().getToken() + "&realname=客户" + i + "&user_name=c" + i + "&password=123456");
		CustomerManagementActivity screen = open(CustomerManagementActivity.class, new Intent());
		ListView list = list(screen);
		idleUntil(() -> rows(list) == 10);
		pullUpOffline(screen);
		// A pull-down after the failed pull-up restarts at page one, so the list is 10 again, not
		// 10 plus a repeat.
		screen.onPullDownToRefresh(null);
		idleFor(1000);
		assertEquals(10, rows(list));
		pullUpOffline(screen);
		// The failed pull-up did not advance the page, so this one still brings rows 11 and 12.
		screen.onPullUpToRefresh(null);
		idleUntil(() -> rows(list) == 12);
		assertTrue(row(list, 12, null).contains("客户9|"));
		// The last page held 2 rows, fewer than 10, so paging has ended and a pull-up only toasts.
		screen.onPullUpToRefresh(null);
		assertEquals("没有更多的数据", toast());

		// back from the add screen: page one again; then a row deleted from the full page does not end the paging
		screen.findViewById(R.id.customer_management_lil_add).performClick();
		// A result for request code 275 from the add screen makes the list reload from page one.
		shadowOf(screen).receiveResult(started(), 275, new Intent());
		idleUntil(() -> rows(list) != 12);
		assertTrue(rows(list) == 10 && row(list, 1, null).contains("王小丽"));
		swipeDelete(list, 1);
		// Deleted rows leave the list after a delay, so each poll moves the clock on 100 ms with
		// later.
		idleUntil(() -> { later(100); return rows(list) == 9; });
		// The page now holds 9 rows, yet it is not taken as a short page, and the pull-up still
		// reaches 客户9.
		screen.onPullUpToRefresh(null);
		idleUntil(() -> row(list, rows(list), null).contains("客户9|"));
	}

	@Test
	public void editedCustomerShowsInTheListWithTheAgeOfTheBirthday() throws Exception {
		CustomerManagementActivity screen = listed();
		ListView list = list(screen);
		tap(list, 2);
		Activity edit = next();
		assertEquals("张小美", text(edit, R.id.customer_edit_et_realName));
		assertEquals("1990-05-20", text(edit, R.id.customer_edit_tv_birthday));
		assertTrue(((RadioButton) edit.findViewById(R.id.customer_edit_rb_gender_woman)).isChecked());
		type(edit, R.id.customer_edit_et_skin, "干性");
		submitAndReturn(edit, R.id.customer_edit_lil_submit, "修改成功", screen);
		idleUntil(() -> row(list, 2, null).contains("干性"));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990),
				customers().getJSONObject(1).getString("age"));
	}

	@Test
	public void addAndEditCheckTheirFieldsInOrder_aTakenAccountNameIsRefused() throws Exception {
		Activity add = open(CustomerAddActivity.class, new Intent());
		String[][] steps = { { "请输入客户姓名", "customer_add_et_realName", "陈静" },
				{ "请输入账户名", "customer_add_et_userName", "buyer" }, { "请输入密码", "customer_add_et_password", "123456" } };
		// Each pass submits with the next field still empty, expects that field's prompt, then
		// fills it, so the prompts must come in this order.
		for (String[] step : steps) {
			add.findViewById(R.id.customer_add_lil_submit).performClick();
			assertEquals(step[0], toast());
			type(add, add.getResources().getIdentifier(step[1], "id", add.getPackageName()), step[2]);
		}
		// "buyer" is already an account, so the server refuses it and the add screen stays open.
		add.findViewById(R.id.customer_add_lil_submit).performClick();
		idleUntil(() -> "账户名已存在".equals(toast()));
		assertFalse(add.isFinishing());

		Activity edit = open(CustomerEditActivity.class, new Intent().putExtra("user_id", "4").putExtra("birthday", "")
				.putExtra("sex", "男").putExtra("realname", "王小丽"));
		// An empty birthday extra is shown as 0000-00-00.
		assertEquals("0000-00-00", text(edit, R.id.customer_edit_tv_birthday));
		// A name of one space counts as empty.
		type(edit, R.id.customer_edit_et_realName, " ");
		edit.findViewById(R.id.customer_edit_lil_submit).performClick();
		assertEquals("请输入客户姓名", toast());
		// With no birthday or user_id extras at all, the edit screen still opens and fills the
		// gender and job it was given.
		Activity noBirthday = open(CustomerEditActivity.class, new Intent().putExtra("sex", "男").putExtra("job", "教师"));
		assertTrue(((RadioButton) noBirthday.findViewById(R.id.customer_edit_rb_gender_man)).isChecked());
		assertEquals("教师", text(noBirthday, R.id.customer_edit_et_job));
	}

	@Test
	public void swipeDeletesACustomerFromTheStore() throws Exception {
		CustomerManagementActivity screen = listed();
		ListView list = list(screen);
		swipeDelete(list, 1);
		idleUntil(() -> { later(100); return rows(list) == 1; });
		assertTrue(row(list, 1, null).contains("张小美"));
		assertEquals(1, customers().length());
	}

	@Test
	public void twoRowsDeletedWithinTheRemovalDelayBothLeave() throws Exception {
		CustomerManagementActivity screen = listed();
		// Position 0 and then position 1 are deleted before the first removal lands. Position 1
		// still names the second customer, so both go and the list ends empty.
		screen.onMenuItemClick(0, null, 0);
		screen.onMenuItemClick(1, null, 0);
		idleUntil(() -> { later(100); return rows(list(screen)) == 0; });
	}
}

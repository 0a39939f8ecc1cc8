/*
 * Store-owner tests for the staff screens: the paged list, adding an employee with an uploaded
 * avatar, editing, field checks and swipe deletion. Actions go through the activities, and results
 * are confirmed both in the list rows and through the server's staff list. The default time zone
 * is set to Asia/Shanghai around every test and restored afterwards, so birthdays on the edit
 * screen come out as the dates the server holds. Three employees are seeded.
 */
package com.solrazo.yimei.employees_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.PullToRefreshSwipeMenuListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.StoreOwnerTestBase;
import com.solrazo.yimei.data.Data;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StaffTest extends StoreOwnerTestBase {

	/**
	 * Captured when the test instance is made, before chinaTime changes it, so ownTime can restore
	 * it; JUnit makes a fresh instance for each test.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** The phone keeps the shop's time zone, where the server's birthdays are midnights. */
	@Before
	public void chinaTime() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void ownTime() {
		TimeZone.setDefault(zone);
	}

	static ListView list(Activity a) {
		return ((PullToRefreshSwipeMenuListView) a.findViewById(R.id.employees_management_listView)).getRefreshableView();
	}

	static JSONArray staff() throws Exception {
		return new JSONObject(post(Data.getStorePersonListUrl(), "token=" + Data.info.getData().getToken())).getJSONArray("data");
	}

	static EmployeesManagementActivity listed() {
		EmployeesManagementActivity screen = open(EmployeesManagementActivity.class, new Intent());
		idleUntil(() -> rows(list(screen)) == 3);
		return screen;
	}

	@Test
	public void addedEmployeeWithAnAvatarShowsInTheListAndOpensWithHerBirthday() throws Exception {
		EmployeesManagementActivity screen = listed();
		ListView list = list(screen);
		// Rows read name, service count and age, joined with "|".
		assertTrue(row(list, 1, null).contains("王美丽|服务1次|年龄:28|"));
		screen.findViewById(R.id.employees_management_lil_add).performClick();
		Activity add = next();
		add.findViewById(R.id.employees_add_lil_icon).performClick();
		fromAlbum(add, "相册上传");
		// Choosing the album leads to a crop request carrying the picked image's content URI.
		Intent crop = started();
		assertEquals("content://media/external/images/media/1", crop.getDataString());
		// Returning RESULT_OK with a 320×320 bitmap under "data" triggers the upload, which
		// reports 上传成功 in the HUD dialog.
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		idleUntil(() -> "上传成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message)).getText().toString()));
		type(add, R.id.employees_add_et_name, "林晓");
		add.findViewById(R.id.employees_add_lil_date).performClick();
		pickDate(1996, 6, 1);
		type(add, R.id.employees_add_et_career, "4年");
		type(add, R.id.employees_add_et_speciality, "美睫");
		type(add, R.id.employees_add_et_mobile, "13900000005");
		type(add, R.id.employees_add_et_slogan, "美在细节");
		submitAndReturn(add, R.id.employees_add_lil_submit, "添加成功", screen);
		idleUntil(() -> rows(list) == 4);
		assertTrue(row(list, 4, null).startsWith("林晓|服务0次|年龄:"));
		// The server now holds an uploaded image path for the fourth employee.
		assertTrue(staff().getJSONObject(3).getString("img").contains("/upload/"));

		tap(list, 4);
		Activity edit = next();
		assertEquals("1996-06-01", text(edit, R.id.employees_edit_tv_date));
		type(edit, R.id.employees_edit_et_name, "林小晓");
		submitAndReturn(edit, R.id.employees_edit_lil_submit, "修改成功", screen);
		// Still 4 rows after the edit: the renamed employee replaces its row instead of being
		// added.
		idleUntil(() -> rows(list) == 4 && row(list, 4, null).startsWith("林小晓|"));
	}

	@Test
	public void addAndEditCheckTheirFieldsInOrder_aRemovedEmployeeIsRefused() throws Exception {
		Activity add = open(EmployeesAddActivity.class, new Intent());
		add.findViewById(R.id.employees_add_lil_submit).performClick();
		// The avatar is checked before any other field.
		assertEquals("请上传员工头像", toast());

		// A real employee's record given id 99 and an empty birthday, so the edit screen opens on
		// someone the server does not have.
		JSONObject gone = staff().getJSONObject(0).put("id", "99").put("birthday", "");
		Activity edit = open(EmployeesEditActivity.class, new Intent().putExtra("employees_data", gone.toString()));
		assertEquals("0000-00-00", text(edit, R.id.employees_edit_tv_date));
		edit.findViewById(R.id.employees_edit_lil_submit).performClick();
		// The 0000-00-00 placeholder is refused as a date.
		assertEquals("请选择正确的年月", toast());
		edit.findViewById(R.id.employees_edit_lil_date).performClick();
		pickDate(1990, 1, 1);
		// Each field's id name paired with the prompt expected for it, in the order the submit
		// checks them.
		String[][] fields = { { "employees_edit_et_name", "请输入员工姓名" }, { "employees_edit_et_career", "请输入从业时长" },
				{ "employees_edit_et_speciality", "请输入特长服务" }, { "employees_edit_et_mobile", "请输入预约电话" },
				{ "employees_edit_et_slogan", "请输入职业口号" } };
		eachNeeded(edit, R.id.employees_edit_lil_submit, fields);
		edit.findViewById(R.id.employees_edit_lil_submit).performClick();
		// With every field valid, only the server refuses, naming id 99.
		idleUntil(() -> "员工不存在（id=99）".equals(toast()));
	}

	@Test
	public void pagesAgainAfterAFailedLoadMoreAndAfterDeletes_aReturnFromAddStartsAtPageOne() throws Exception {
		// Ten added to the three seeded make 13: a full page of 10 and a short page of 3.
		for (int i = 0; i < 10; i++)
			post(Data.getStorePersonAddUrl(), "token=" + Data.info.getData().getToken() + "&name=店员" + i);
		EmployeesManagementActivity screen = open(EmployeesManagementActivity.class, new Intent());
		ListView list = list(screen);
		idleUntil(() -> rows(list) == 10);
		offline(() -> {
			screen.onPullUpToRefresh(null);
			idleFor(1000);
		});
		// The failed pull-up left the page where it was, so this one brings the last 3.
		screen.onPullUpToRefresh(null);
		idleUntil(() -> rows(list) == 13);
		screen.findViewById(R.id.employees_management_lil_add).performClick();
		// Request code 0x113 from the add screen reloads the list from page one.
		shadowOf(screen).receiveResult(started(), 0x113, new Intent());
		idleUntil(() -> rows(list) > 0); // the list empties at once
		assertEquals(10, rows(list));
		screen.onMenuItemClick(0, null, 0); // two deletes within the 300 ms of the first
		screen.onMenuItemClick(1, null, 0);
		// later moves the clock on 100 ms per poll so the delayed removals can land.
		idleUntil(() -> { later(100); return rows(list) == 8; });
		assertTrue(row(list, 1, null).startsWith("刘芳|"));
		screen.onPullUpToRefresh(null);
		// 8 rows after the deletes is not taken as a last page; pulling up still reaches 店员9.
		idleUntil(() -> row(list, rows(list), null).startsWith("店员9|"));
	}

	@Test
	public void swipeDeletesAnEmployee() throws Exception {
		EmployeesManagementActivity screen = listed();
		ListView list = list(screen);
		swipeDelete(list, 1);
		idleUntil(() -> { later(100); return rows(list) == 2; });
		assertTrue(row(list, 1, null).startsWith("陈晓雯|"));
		assertEquals(2, staff().length());
	}
}

/*
 * Robolectric tests of the buyer's address screens: adding an address through the region and city
 * dialogs, editing it, deleting by swipe, and the add form's field checks. Each test logs in as
 * the buyer, opens a screen, and hands a finished screen's result back to the list with result so
 * the list reloads. The seeded account starts with two addresses, and both tests count on that.
 * List rows are read through Ui, which skips header and footer rows.
 */
package com.solrazo.yimei.account_management;

import static com.solrazo.yimei.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.Ui;
import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class AddressTest extends ScreenTestBase {

	/** Picks the i-th entry of the region dialog that is showing. */
	private static void pick(int i) {
		// The dialog opens only after a click or an earlier pick, so this waits for it to show;
		// getLatestDialog then returns the newest one, which makes pick(1) after pick(0) tap in
		// the city dialog.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		// tapRow adds the list's header count, so i counts data rows only.
		tapRow((ListView) d.findViewById(R.id.apply_info_listView), i);
	}

	@Test
	public void addEditAndDeleteBySwipe() throws Exception {
		login("buyer");
		AddressManagementActivity list = open(AddressManagementActivity.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.address_management_listView);
		// The list loads asynchronously; this waits for the two seeded addresses before anything
		// is added.
		idleUntil(() -> Ui.rows(lv) == 2);

		click(list, R.id.address_management_btn_add);
		AddressAddActivity add = Ui.next(list, AddressAddActivity.class);
		type(add, R.id.address_edit_et_name, "王小明");
		type(add, R.id.address_edit_et_tel, "13912345678");
		type(add, R.id.address_edit_et_adress, "天河路2号");
		type(add, R.id.address_edit_et_zipcode, "510000");
		click(add, R.id.address_edit_lil_city);
		pick(0); // 广东
		pick(1); // 深圳
		// The field joins the region and the city with a hyphen.
		assertEquals("广东-深圳", text(add, R.id.address_edit_et_city));
		click(add, R.id.address_edit_lil_city);
		// Picking only the region and then cancelling must leave the earlier city in place, which
		// the saved row at index 2 confirms.
		pick(0); // 广东 again, its city list closed unpicked: 深圳 stays
		ShadowDialog.getLatestDialog().cancel();
		click(add, R.id.address_edit_lil_save);
		idleUntil(add::isFinishing);
		assertEquals("添加成功", toast());
		// Handing the add screen's result to the list makes it reload, and the new address becomes
		// the third row.
		result(list, add);
		idleUntil(() -> Ui.rows(lv) == 3);
		// The row joins its shown texts: name, phone, city and street with no space between them,
		// then the zip code; the region itself is not shown.
		assertEquals("王小明 13912345678 深圳天河路2号 510000", row(lv, 2));

		tapRow(lv, 2);
		AddressEditActivity edit = Ui.next(list, AddressEditActivity.class);
		type(edit, R.id.address_edit_et_name, "王大明");
		click(edit, R.id.address_edit_lil_save);
		idleUntil(edit::isFinishing);
		result(list, edit);
		// The count stays at three, so only the new name shows that the reload has happened.
		idleUntil(() -> Ui.rows(lv) == 3 && row(lv, 2).startsWith("王大明"));

		// the delete button a swipe shows
		ViewGroup swiped = (ViewGroup) lv.getAdapter().getView(0, null, lv);
		((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick();
		// Each pass also moves the main looper on by 100 ms, because the row is removed 300 ms
		// after the server answers and would not go otherwise.
		idleUntil(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the row goes 300 ms after the answer
			return Ui.rows(lv) == 2;
		});
		// The seeded address whose text contains the region moves to index 0, and the edited one
		// moves up to index 1.
		assertTrue(row(lv, 0).contains("北京") && row(lv, 1).startsWith("王大明"));

		// two deletes before the first is answered take their own rows
		for (int i = 0; i < 2; i++)
			((ViewGroup) ((ViewGroup) lv.getAdapter().getView(i, null, lv)).getChildAt(1)).getChildAt(0).performClick();
		// Both deletes are sent before either answer arrives; the list ends empty only if each
		// answer removes its own row.
		idleUntil(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return Ui.rows(lv) == 0;
		});
	}

	@Test
	public void addChecksEachFieldInOrderAndSendsNothingUntilAllPass() throws Exception {
		login("buyer");
		AddressAddActivity add = open(AddressAddActivity.class, new Intent());
		// Each step gives a field's id name, the text typed into it and the toast expected after
		// save. The checks run in this order: name, phone, region, street and zip present, then
		// the phone format (seven digits fail), then the zip format (five digits fail).
		String[][] steps = { { "", "", "请完善姓名" }, { "address_edit_et_name", "李四", "请完善电话" },
				{ "address_edit_et_tel", "1381234", "请完善地区" }, { "city", "", "请完善地址" },
				{ "address_edit_et_adress", "长安街1号", "请完善邮编" }, { "address_edit_et_zipcode", "51000", "手机号码有误" },
				{ "address_edit_et_tel", "13812345678", "邮政编码有误" } };
		for (String[] step : steps) {
			if (step[0].equals("city")) {
				click(add, R.id.address_edit_lil_city);
				// Index 2 is a region with no cities, so picking it fills the field with the
				// region alone.
				pick(2); // 北京 has no cities: it is the region itself
				assertEquals("北京", text(add, R.id.address_edit_et_city));
			} else if (!step[0].isEmpty()) {
				// getIdentifier turns the id name into its R.id at run time.
				type(add, add.getResources().getIdentifier(step[0], "id", add.getPackageName()), step[1]);
			}
			click(add, R.id.address_edit_lil_save);
			assertEquals(step[2], toast());
		}
		// After idling, the server is asked directly and still holds two addresses, so no failed
		// save sent anything.
		idleFor(200);
		String token = Data.info.getData().getToken();
		assertEquals(2, new JSONObject(post(Data.getUserAddressListUrl(), "token=" + token)).getJSONObject("data").length());
	}
}

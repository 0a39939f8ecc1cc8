/*
 * Drives ApplyToBusinessman, the form a shopper uses to apply for a store. Text fields are typed
 * in, category and city are picked from list dialogs, and two photos go through album, crop and
 * upload. The server's user info then holds the pending store. The second test submits after each
 * single change and reads the toast, which fixes the order in which fields are checked, and ends
 * with the server refusing an owner who already has a store.
 */
package com.solrazo.yimei.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.MerchantTestBase;
import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.setting.UserAgreementActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ApplyToBusinessmanTest extends MerchantTestBase {

	/**
	 * View ids of the form fields, shared by both tests.
	 */
	private static final int NAME = R.id.apply_to_businessman_et_ownerName, CARD = R.id.apply_to_businessman_et_cardID,
			STORE = R.id.apply_to_businessman_et_storeName, ADDRESS = R.id.apply_to_businessman_et_location,
			TEL = R.id.apply_to_businessman_et_ownerTel, CATEGORY = R.id.apply_to_businessman_btn_storeCategory,
			CITY = R.id.apply_to_businessman_btn_city, SUBMIT = R.id.apply_to_businessman_btn_submit;

	/** Opens a picker and taps its rows, one per dialog. */
	private static void choose(Activity a, int button, String... rows) {
		a.findViewById(button).performClick();
		for (String row : rows) {
			idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			tapRow(inDialog(R.id.apply_info_listView), row);
		}
	}

	/** A picture from the album, cropped by the host's crop screen, into the slot; waits for its upload. */
	private static void photo(Activity a, int slot) throws Exception {
		a.findViewById(slot).performClick();
		fromAlbum(a, "相册上传");
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		idleUntil(MerchantTestBase::hudGone);
	}

	@Test
	public void aShopperAppliesForAStore_andTheProfileTabThenBlocksASecondApplication() throws Exception {
		login("buyer");
		ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("re_login", "1")).setup();
		MainActivity main = tab.get();
		main.findViewById(R.id.mine_fragment_tabr_apply).performClick();
		ApplyToBusinessman a = (ApplyToBusinessman) next();
		type(a, NAME, "张小美");
		type(a, CARD, "440106199005200041");
		type(a, STORE, "小美美甲");
		type(a, ADDRESS, "体育西路1号");
		type(a, TEL, "13800000001");
		choose(a, CATEGORY, "美甲店");
		choose(a, CITY, "广东", "广州");
		assertEquals("美甲店", text(a, CATEGORY));
		// The city button shows province and city joined, "广东" + "广州".
		assertEquals("广东广州", text(a, CITY));
		photo(a, R.id.apply_to_businessman_iv_license);
		photo(a, R.id.apply_to_businessman_iv_IDCard);
		((CheckBox) a.findViewById(R.id.apply_to_businessman_cb_agreement)).setChecked(true);
		a.findViewById(SUBMIT).performClick();
		idleUntil(a::isFinishing);
		assertEquals("申请成功，等待审核!", toast());
		// The result is read back from the server's user info instead of being trusted from the
		// toast; state "0" is the unreviewed application.
		JSONObject store = new JSONObject(post(Data.getUserInfoUrl(), "token=" + Data.info.getData().getToken()))
				.getJSONObject("data").getJSONObject("store");
		assertEquals("小美美甲 广东广州 体育西路1号 0", store.getString("store_name") + " " + store.getString("region_name") + " "
				+ store.getString("address") + " " + store.getString("state"));

		// back on the profile tab, which reloads the user on resume
		((TextView) main.findViewById(R.id.mine_fragment_tv_username)).setText("");
		tab.pause().resume();
		idleUntil(() -> text(main, R.id.mine_fragment_tv_username).equals("buyer"));
		main.findViewById(R.id.mine_fragment_tabr_apply).performClick();
		// With an application pending, the apply row shows a HUD message and starts no screen.
		assertEquals("你已经提交了申请，请等待审核", ((TextView) inDialog(R.id.simplehud_message)).getText().toString());
		assertNull(started());
	}

	@Test
	public void submitChecksTheAgreementEachFieldTheIdAndPhone_thenTheAddressThePhotosAndTheServersAnswer() throws Exception {
		login("owner");
		ApplyToBusinessman a = open(ApplyToBusinessman.class, new Intent());
		a.findViewById(R.id.apply_to_businessman_btn_agreement).performClick();
		assertEquals(UserAgreementActivity.class.getName(), started().getComponent().getClassName());
		// Step i is followed by a submit that must show toasts[i]. This fixes the check order:
		// agreement, then each empty field, then the ID format (the 17-digit ID fails, 18 digits
		// pass), the phone format (10 digits fail), the address lookup ("8-8" fails), and finally
		// the photos.
		Runnable[] steps = {
				() -> {}, () -> ((CheckBox) a.findViewById(R.id.apply_to_businessman_cb_agreement)).setChecked(true),
				() -> type(a, NAME, "李店长"), () -> type(a, CARD, "44010619850308002"), () -> type(a, STORE, "丽人二店"),
				() -> choose(a, CATEGORY, "美容院"), () -> choose(a, CITY, "北京"), () -> type(a, ADDRESS, "8-8"),
				() -> type(a, TEL, "1380000000"), () -> type(a, CARD, "440106198503080025"), () -> type(a, TEL, "13800000002"),
				() -> type(a, ADDRESS, "天河路123号") };
		String[] toasts = { "请勾选注册协议", "请完善店主名称", "请完善身份证号码", "请完善店铺名称", "请完善店铺分类", "请完善店铺省市",
				"请完善店铺地址", "请完善电话号码", "身份证号有误", "手机号码有误", "地址解析失败", "认证店铺必须上传清晰证件照和执照" };
		for (int i = 0; i < steps.length; i++) {
			steps[i].run();
			a.findViewById(SUBMIT).performClick();
			String want = toasts[i];
			idleUntil(() -> want.equals(toast()));
		}
		// "北京" takes a single row in the picker, and the button shows just that name.
		assertEquals("北京", text(a, CITY));
		photo(a, R.id.apply_to_businessman_iv_license);
		photo(a, R.id.apply_to_businessman_iv_IDCard);
		a.findViewById(SUBMIT).performClick();
		// The owner already has a store, so the server refuses the application and the form stays
		// open.
		idleUntil(() -> "您已经有店铺了".equals(toast()));
		assertFalse(a.isFinishing());
	}
}

/*
 * Checks the profile tab of MainActivity for a shopper, a store owner and a logged-out user, along
 * with the owner's store hub, the daily sign-in and the avatar upload. The helpers read
 * visibility, open screens by click, read the HUD dialog's text, and post to the server with the
 * current token so the shown values can be compared with the server's own answer.
 */
package com.solrazo.yimei.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.account_management.AccountManagementActivity;
import com.solrazo.yimei.account_management.ExchangeLivePasswordActivity;
import com.solrazo.yimei.buyer_order.BuyerOrderGoodsActivity;
import com.solrazo.yimei.buyer_order.BuyerorderServiceActivity;
import com.solrazo.yimei.customer_management.CustomerManagementActivity;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.employees_management.EmployeesManagementActivity;
import com.solrazo.yimei.goods_management.GoodsManagementActivity;
import com.solrazo.yimei.order_manegement.OrderCategoryStoreActivity;
import com.solrazo.yimei.setting.SettingActivity;
import com.solrazo.yimei.store_management.StoreInfoEditActivity;
import com.solrazo.yimei.store_management.StoreManagementActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineFragmentTest extends ScreenTestBase {

	/**
	 * Returns a View visibility constant, compared with VISIBLE, GONE or INVISIBLE.
	 */
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Clicks each view and checks the screen it opens. */
	private static void opens(Activity a, int[] ids, Class<?>... screens) {
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
	}

	/**
	 * The text of the latest dialog's HUD message, used for sign-in results.
	 */
	private static String hud() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message)).getText().toString();
	}

	private static JSONObject answer(String url, String form) throws Exception {
		// form is appended right after the token, so a non-empty form must begin with "&", as in
		// "&pattern=newpm".
		return new JSONObject(post(url, "token=" + Data.info.getData().getToken() + form)).getJSONObject("data");
	}

	@Test
	public void aShopperSeesNamePointsAndUnreadCount_andTheRowsOpenTheirScreens() throws Exception {
		login("buyer");
		MainActivity main = mine();
		idleUntil(() -> text(main, R.id.mine_fragment_tv_username).equals("buyer")
				&& shown(main, R.id.mine_fragment_tabr_tv_msg) == View.VISIBLE);
		// Points and the unread count are compared with the server's own answer, not with fixed
		// numbers.
		assertEquals(answer(Data.getUserInfoUrl(), "").getString("point"), text(main, R.id.mine_fragment_tv_score));
		assertEquals(answer(Data.getUserMsgUrl(), "&pattern=newpm").getString("total"), text(main, R.id.mine_fragment_tabr_tv_msg));
		assertEquals(View.GONE, shown(main, R.id.mine_fragment_btn_login));
		// A shopper sees the apply row but not the forward link to the store hub, which stays
		// INVISIBLE.
		assertEquals(View.VISIBLE, shown(main, R.id.mine_fragment_tabr_apply));
		assertEquals(View.INVISIBLE, shown(main, R.id.mine_fragment_lil_forward));
		// Ten rows are paired with ten screens, in order.
		opens(main, new int[] {R.id.mine_fragment_tabr_orderService, R.id.mine_Fragment_tabr_orderGoods,
				R.id.mine_Fragment_tabr_collection, R.id.mine_fragment_tabr_vip, R.id.mine_fragment_tabr_msg,
				R.id.mine_fragment_tabr_apply, R.id.mine_fragment_tabr_info, R.id.mine_fragment_tabr_account,
				R.id.mine_fragment_tabr_feedback, R.id.mine_fragment_lil_setting},
				BuyerorderServiceActivity.class, BuyerOrderGoodsActivity.class, MyCollectionActivity.class,
				VipScoreActivity.class, MyMsgActivity.class, ApplyToBusinessman.class, PersonalActivity.class,
				MyAccountActivity.class, FeedBackActivity.class, SettingActivity.class);
	}

	@Test
	public void anOwnerGetsTheStoreHub_whichShowsTheStoreAndOpensTheMerchantScreens() throws Exception {
		login("owner");
		MainActivity main = mine();
		idleUntil(() -> text(main, R.id.mine_fragment_tv_username).equals("owner"));
		// An owner already has a store, so the apply row is hidden.
		assertEquals(View.GONE, shown(main, R.id.mine_fragment_tabr_apply));
		main.findViewById(R.id.mine_fragment_lil_forward).performClick();
		StoreManagementActivity hub = (StoreManagementActivity) next();
		idleUntil(() -> text(hub, R.id.store_management_name).equals("丽人美容会所"));
		assertEquals("信用:96", text(hub, R.id.store_management_rank));
		GridView grid = (GridView) hub.findViewById(R.id.store_management_gridView);
		// Grid position i opens tiles[i], covering all six tiles.
		Class<?>[] tiles = {GoodsManagementActivity.class, OrderCategoryStoreActivity.class, AccountManagementActivity.class,
				CustomerManagementActivity.class, EmployeesManagementActivity.class, StoreInfoEditActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(tiles[i].getName(), started().getComponent().getClassName());
		}
		// Both the edit icon and the grid's last tile open StoreInfoEditActivity.
		opens(hub, new int[] {R.id.store_management_iv_edit, R.id.store_management_lil_setting},
				StoreInfoEditActivity.class, ExchangeLivePasswordActivity.class);
	}

	@Test
	public void loggedOut_onlyTheLoginButtonShows_andEveryOtherRowAsksToLogIn() {
		MainActivity main = mine();
		assertEquals(View.VISIBLE, shown(main, R.id.mine_fragment_btn_login));
		assertEquals(View.GONE, shown(main, R.id.mine_fragment_ll_userinfo));
		assertEquals(View.GONE, shown(main, R.id.mine_fragment_tabr_logout));
		main.findViewById(R.id.mine_fragment_tabr_msg).performClick();
		assertEquals("请登录", toast());
		// While logged out, a row only asks the user to log in and starts nothing.
		assertNull(started());
	}

	@Test
	public void dailySignIn_addsPointsOnceADay() throws Exception {
		login("buyer");
		MainActivity main = mine();
		idleUntil(() -> shown(main, R.id.mine_fragment_iv_sign) == View.VISIBLE);
		main.findViewById(R.id.mine_fragment_iv_sign).performClick();
		// A successful sign-in hides the sign-in button.
		idleUntil(() -> shown(main, R.id.mine_fragment_iv_sign) == View.GONE);
		assertEquals("签到成功，获得5积分", hud());
		main.findViewById(R.id.mine_fragment_tabr_vip).performClick();
		assertEquals(VipScoreActivity.class.getName(), started().getComponent().getClassName());
		VipScoreActivity points = VipScoreActivityTest.loaded();
		points.findViewById(R.id.vip_score_rb_get).performClick();
		// The seed data holds two point records, so today's sign-in makes three and is listed
		// first.
		idleUntil(() -> rows(points, android.R.id.list).getCount() == 3); // the seed's two and today's
		assertEquals("每日签到", rowText(points, android.R.id.list, 0, R.id.vip_score_reason));

		// performClick still runs the listener on the hidden button, so a second request goes out
		// and the server refuses it for today.
		main.findViewById(R.id.mine_fragment_iv_sign).performClick();
		idleUntil(() -> hud().equals("今天已经签到过了，明天再来吧"));
	}

	/** Taps the avatar and one of the action sheet's buttons. */
	private static void avatarFrom(MainActivity main, String button) {
		main.findViewById(R.id.mine_fragment_CircleIV_icon).performClick();
		// Idling after each click lets the action sheet appear, and then lets the chosen button
		// act.
		shadowOf(Looper.getMainLooper()).idle();
		withText(main.getWindow().getDecorView(), button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anAvatarFromTheCameraOrTheAlbumIsCroppedAndUploaded() throws Exception {
		login("buyer");
		MainActivity main = mine();
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		// Registers a camera activity so the capture intent resolves to one.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		avatarFrom(main, "拍照上传");
		Intent shot = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The camera returns no data, so the crop has to be given the EXTRA_OUTPUT uri the capture
		// was asked to write to.
		shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null);
		assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), started().getData()); // the crop takes the photo

		avatarFrom(main, "相册上传");
		Intent pick = started();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		// Both sources end in the same crop result, which uploads the bitmap. The saved portrait
		// path then contains "/upload/".
		idleUntil(() -> "上传成功,请下拉刷新".equals(toast()));
		String portrait = answer(Data.getUserInfoUrl(), "").getString("portrait");
		assertTrue(portrait, portrait.contains("/upload/"));
	}
}

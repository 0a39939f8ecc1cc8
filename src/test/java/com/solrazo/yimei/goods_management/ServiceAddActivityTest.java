/*
 * Tests the form for adding and editing a service, reached from the merchant's goods list. It
 * uploads photos, picks a three-level category and a validity period, fills the text fields,
 * submits, and then checks both the reloaded goods list and the server's goods detail. The goods
 * list is kept as an ActivityController so the test can send it back through pause and resume,
 * which reloads it.
 */
package com.solrazo.yimei.goods_management;

import static com.solrazo.yimei.goods_management.GoodsManagementActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.solrazo.yimei.MerchantTestBase;
import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ServiceAddActivityTest extends MerchantTestBase {

	/**
	 * The five seeded goods names, in the list's default order.
	 */
	private static final String SEED = "玻尿酸补水面膜,肩颈舒缓按摩,焕颜精华液,深层补水护理,美白焕肤疗程";
	private static final int TITLE = R.id.tianjia_title, ORIGINAL = R.id.tianjia_service_orin_price, PRICE = R.id.tianjia_service_price,
			TIME = R.id.tianjia_service_time, CATEGORY = R.id.service_add_btn_choosecategory, SUBMIT = R.id.base_title_option;

	private static ActivityController<GoodsManagementActivity> myGoods() {
		return Robolectric.buildActivity(GoodsManagementActivity.class, new Intent()).setup();
	}

	private static ListView list(ActivityController<GoodsManagementActivity> c) {
		return (ListView) c.get().findViewById(android.R.id.list);
	}

	/** Back on my goods, which reload when they show again. */
	private static void back(ActivityController<GoodsManagementActivity> c) {
		// Running the full stop and restart cycle makes the goods list reload when it shows again.
		c.pause().stop().restart().resume();
	}

	private static void upload(ServiceAddActivity a) throws Exception {
		((GridView) a.findViewById(R.id.grid_image)).performItemClick(null, 0, 0);
		fromAlbum(a, "相册");
		idleUntil(MerchantTestBase::hudGone);
	}

	/** Opens the category dialog and taps its rows, a level each. */
	private static void category(ServiceAddActivity a, String... rows) {
		a.findViewById(CATEGORY).performClick();
		idleUntil(() -> inDialog(R.id.goods_add_choosecategory_list) != null);
		for (String row : rows)
			tapRow(inDialog(R.id.goods_add_choosecategory_list), row);
	}

	private static String submit(ServiceAddActivity a) {
		a.findViewById(SUBMIT).performClick();
		idleUntil(MerchantTestBase::hudGone);
		// Returns the toast only after the progress indicator is gone, so both local checks and
		// server answers come back as toasts.
		return toast();
	}

	private static JSONObject detail(String goodsId) throws Exception {
		return new JSONObject(post(Data.getGoodsDetailUrl(), "goods_id=" + goodsId)).getJSONObject("data").getJSONObject("goods");
	}

	@Test
	public void aServiceWithPhotosCategoryAndValidityIsAdded_andMyGoodsThenShowIt() throws Exception {
		login("owner");
		ActivityController<GoodsManagementActivity> goods = myGoods();
		until(list(goods), SEED);
		goods.get().findViewById(R.id.goods_management_lil_add).performClick();
		ServiceAddActivity a = (ServiceAddActivity) next();
		GridView grid = (GridView) a.findViewById(R.id.grid_image);
		upload(a);
		upload(a);
		// The grid has one more cell than it has photos, so two uploads give three cells.
		assertEquals(3, grid.getCount());
		grid.performItemClick(null, 1, 1);
		// The photo editor is recreated before use, so the delete runs after it has been rebuilt.
		EditCommerPhotoActivity photos = Robolectric.buildActivity(EditCommerPhotoActivity.class, started()).setup().recreate().get(); // turned
		withText(photos.getWindow().getDecorView(), "删除").performClick();
		withText(photos.getWindow().getDecorView(), "完成").performClick();
		result(a, photos);
		assertEquals(2, grid.getCount());

		category(a, "美容护理", "面部护理", "美白淡斑");
		assertEquals("美容护理-面部护理-美白淡斑", text(a, CATEGORY));
		a.findViewById(R.id.service_add_btn_choosetime).performClick();
		GoodEditChooseService months = (GoodEditChooseService) next();
		tapRow((ListView) months.findViewById(R.id.goods_eidt_chooseservice_time), "3个月");
		result(a, months);
		// The chosen validity shows on the button as the row text.
		assertEquals("3个月", text(a, R.id.service_add_btn_choosetime));
		type(a, TITLE, "水光焕颜护理");
		type(a, R.id.tianjia_miaoshu, "深层补水，提亮肤色");
		type(a, R.id.tianjia_note, "请提前预约");
		type(a, ORIGINAL, "380");
		type(a, PRICE, "260");
		type(a, TIME, "90分钟");
		type(a, R.id.tianjia_service_times, "5");
		((CheckBox) a.findViewById(R.id.jiefen_check)).setChecked(false);
		assertEquals("商品添加成功", submit(a));
		idleUntil(a::isFinishing);

		back(goods);
		until(list(goods), SEED + ",水光焕颜护理");
		// Index 6 is the new service: the header is at 0 and the five seeded goods sit at 1 to 5.
		JSONObject added = detail(((JSONObject) list(goods).getAdapter().getItem(6)).getString("goods_id"));
		// 3个月 is saved as time_limits 90; the unchecked box gives exchange 0; price holds the
		// original price of 380 and mk_price the selling price of 260; and 2 grid cells mean one
		// saved image.
		assertEquals("112 90 5 0 380.00 260.00 1", added.getString("cate_id") + " " + added.getString("time_limits") + " "
				+ added.getString("number_limits") + " " + added.getString("exchange") + " " + added.getString("price") + " "
				+ added.getString("mk_price") + " " + added.getJSONArray("_images").length());
	}

	@Test
	public void submitNeedsAPhotoACategoryTitlePricesAndTime_andAnExpiredLoginIsRefused() throws Exception {
		login("owner");
		ServiceAddActivity a = open(ServiceAddActivity.class, new Intent());
		assertEquals("您至少需要添加一张商品图片", submit(a));
		upload(a);
		// The checks run in this order: photo, category, title, original price, price, then time.
		assertEquals("请选择服务分类", submit(a));
		// a dialog closed half way down starts again from the top
		category(a, "美容护理");
		ShadowDialog.getLatestDialog().cancel();
		category(a, "美甲美睫", "美甲");
		assertEquals("美甲美睫-美甲", text(a, CATEGORY));
		assertEquals("请填写服务标题", submit(a));
		type(a, TITLE, "法式美甲");
		assertEquals("请填原价", submit(a));
		type(a, ORIGINAL, "158");
		assertEquals("请填写价格", submit(a));
		type(a, PRICE, "98");
		assertEquals("请填写服务耗时", submit(a));
		type(a, TIME, "60分钟");

		shop.reset(); // the server forgets the login
		upload(a);
		// With the login forgotten, the upload fails with the server's token message, and the grid
		// keeps its earlier two cells.
		assertEquals("登录已失效，请重新登录（token 无效）", toast());
		assertEquals(2, ((GridView) a.findViewById(R.id.grid_image)).getCount());
		assertEquals("登录已失效，请重新登录（token 无效）", submit(a));
		// A refused submit leaves the form open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void aTappedServiceOpensForEditing_andTheNewPriceShowsInMyGoods() throws Exception {
		login("owner");
		ActivityController<GoodsManagementActivity> goods = myGoods();
		until(list(goods), SEED);
		tapRow(list(goods), "深层补水护理");
		ServiceAddActivity a = (ServiceAddActivity) next();
		idleUntil(() -> text(a, TITLE).equals("深层补水护理"));
		// The edit form is filled from the server: the title bar switches to editing, and the
		// category, prices, time, validity and count all come from goods 101.
		assertEquals("服务编辑 补水保湿 298.00 168.00 60 3个月 5", text(a, R.id.base_title_title) + " " + text(a, CATEGORY) + " "
				+ text(a, ORIGINAL) + " " + text(a, PRICE) + " " + text(a, TIME) + " "
				+ text(a, R.id.service_add_btn_choosetime) + " " + text(a, R.id.tianjia_service_times));
		assertEquals(3, ((GridView) a.findViewById(R.id.grid_image)).getCount());
		type(a, PRICE, "158");
		assertEquals("商品编辑成功", submit(a));
		idleUntil(a::isFinishing);

		back(goods);
		idleUntil(() -> {
			try {
				// Row 4 is 深层补水护理 (the header is at 0), and its mk_price turns into the new
				// selling price once the list reloads.
				return ((JSONObject) list(goods).getAdapter().getItem(4)).getString("mk_price").equals("158.00");
			} catch (Exception e) {
				return false;
			}
		});
		// The validity was left at 3个月, so time_limits stays 90, and three grid cells mean two
		// images.
		assertEquals("90 2", detail("101").getString("time_limits") + " " + detail("101").getJSONArray("_images").length());
	}
}

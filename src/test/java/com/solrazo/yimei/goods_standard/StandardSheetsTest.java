package com.solrazo.yimei.goods_standard;

import static com.solrazo.yimei.goods_detail.GoodsDetailActivityTest.cartQuantity;
import static com.solrazo.yimei.goods_detail.GoodsDetailActivityTest.next;
import static com.solrazo.yimei.goods_detail.GoodsDetailActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solrazo.yimei.AppTestBase;
import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.AppointmentActivity;
import com.solrazo.yimei.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StandardSheetsTest extends AppTestBase {

	/** The goods JSON of the detail answer, as the sheets take it. */
	static String goods(String id) throws Exception {
		return new JSONObject(post(Data.getGoodsDetail(), "goods_id=" + id)).getJSONObject("data").getJSONObject("goods").toString();
	}

	/** Taps the radio button of spec row i. */
	static void chooseSpec(Activity a, int i) {
		ListView specs = a.findViewById(R.id.goods_standard_listview);
		specs.getChildAt(i).performClick();
	}

	/** J18: a spec (labelled by its name and value) and a quantity of two go into the cart; the quantity stays at least 1. */
	@Test
	public void specAndQuantityIntoTheCart() throws Exception {
		login("buyer");
		GoodsStandardActivity a = Robolectric.buildActivity(GoodsStandardActivity.class, new Intent().putExtra("standard_data", goods("105"))).setup().get();
		a.findViewById(R.id.goods_standard_reduce).performClick();
		assertEquals("商品不能小于1", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.goods_standard_add).performClick();
		assertEquals("2", text(a, R.id.goods_standard_num));
		a.findViewById(R.id.goods_standard_btn_ok).performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		chooseSpec(a, 1);
		assertEquals("规格:10片装", ((TextView) ((ListView) a.findViewById(R.id.goods_standard_listview)).getChildAt(1)).getText().toString());
		assertEquals("￥179.00", text(a, R.id.goods_standard_price));
		a.findViewById(R.id.goods_standard_btn_ok).performClick();
		idleUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, cartQuantity("1052"));
	}

	/** J19: a spec of the service goes into the booking; logged out, the sheet asks for a login first. */
	@Test
	public void specIntoTheBooking() throws Exception {
		String service = goods("101");
		ServiceStandardActivity a = Robolectric.buildActivity(ServiceStandardActivity.class, new Intent().putExtra("goods", service)).setup().get();
		next(a, R.id.goods_standard_btn_ok, LoginActivity.class);
		login("buyer");
		a.findViewById(R.id.goods_standard_btn_ok).performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		chooseSpec(a, 0);
		Intent booking = next(a, R.id.goods_standard_btn_ok, AppointmentActivity.class);
		assertEquals("1011", booking.getStringExtra("spec_id"));
		assertEquals("1", booking.getStringExtra("store_id"));
		assertEquals("168.00", booking.getStringExtra("mk_price"));
	}
}

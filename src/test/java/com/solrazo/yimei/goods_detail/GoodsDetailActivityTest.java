/*
 * Robolectric tests for the goods detail screen, run against the test server through AppTestBase's
 * login, post and idle helpers. Each test opens a goods by id, waits for it to load, then clicks
 * its rows and checks the intents started or the toasts shown. Tests that need a user call login
 * before opening the screen; the cart and favourite checks then read that user's data back from
 * the server with the token in Data.info. The static helpers text, next and cartQuantity are
 * shared with the other test classes.
 */
package com.solrazo.yimei.goods_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrazo.yimei.AppTestBase;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.find.FindStoreActivity;
import com.solrazo.yimei.login.LoginActivity;
import com.solrazo.yimei.mine.MyCollectionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsDetailActivityTest extends AppTestBase {

	/**
	 * Casts the view to TextView, so it throws ClassCastException for an id that is not a TextView
	 * or subclass; the map test relies on this to read the map view's text.
	 */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private GoodsDetailActivity open(String goodsId) {
		// setup() runs the activity through create, start and resume, so the goods load has
		// already been started when this returns.
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("goods_id", goodsId)).setup().get();
		// Waits on either a filled name or any toast, so a goods the server rejects (as in the
		// unknown-goods test) also returns here instead of waiting on a name that never arrives.
		idleUntil(() -> text(a, R.id.goods_detail_item_tv_name).length() > 0 || ShadowToast.getLatestToast() != null);
		return a;
	}

	/** J9: the goods with its images, similar goods and description page; add to cart, then the cart tab shows one more of its first spec. */
	@Test
	public void showsTheGoodsAndAddsItToTheCart() throws Exception {
		login("buyer");
		GoodsDetailActivity a = open("105");
		assertEquals("玻尿酸补水面膜", text(a, R.id.goods_detail_item_tv_name));
		assertEquals("￥99.00", text(a, R.id.goods_detail_item_tv_price));
		assertEquals("评价数:2", text(a, R.id.goods_detail_evaluationNum));
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.goods_detail_lil_indicator)).getChildCount());
		GridView similar = a.findViewById(R.id.goods_detail_gvSimilar);
		assertTrue(similar.getAdapter().getItem(0).toString().contains("焕颜精华液"));
		WebView description = a.findViewById(R.id.goods_detail_webview);
		// The description URL is fetched again with an empty body, so the test checks the page
		// text the server returns rather than the URL's form.
		assertTrue(post(shadowOf(description).getLastLoadedUrl(), "").contains("高浓度玻尿酸"));

		a.findViewById(R.id.goods_detail_item_tv_andcatr).performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// next pops the intent started by the cart icon; the extra re_login carries "2" on the way
		// to the cart tab.
		Intent cartTab = next(a, R.id.goods_detail_item_iv_gocart, MainActivity.class);
		assertEquals("2", cartTab.getStringExtra("re_login"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, cartTab).setup().get();
		ExpandableListView cart = main.findViewById(R.id.cart_fragment_expandlistview);
		// Both checks are needed: the adapter is null until the cart loads, and an empty adapter
		// would make getChild(0, 0) fail.
		idleUntil(() -> cart.getExpandableListAdapter() != null && cart.getExpandableListAdapter().getGroupCount() > 0);
		Object line = cart.getExpandableListAdapter().getChild(0, 0);
		// The regex needs spec_id to come before quantity in the row's JSON text, so it depends on
		// key order as well as values; 3 is the two already in the cart plus the one just added.
		assertTrue(line.toString(), line.toString().matches(".*\"spec_id\":\"1051\".*\"quantity\":\"3\".*")); // two were in the cart

	}

	/** A similar goods opens in place of this one. */
	@Test
	public void similarGoodsOpensItsPage() {
		GoodsDetailActivity a = open("105");
		GridView similar = a.findViewById(R.id.goods_detail_gvSimilar);
		shadowOf(similar).performItemClick(0);
		// The fixed idle lets a delayed start run before the intent is taken; the null toast then
		// shows the click raised no error.
		idleFor(300);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("106", next.getStringExtra("goods_id"));
		assertNull(ShadowToast.getLatestToast());
	}

	/** Favourite: my favourites list it after the two the buyer had; unfavourite drops it again. */
	@Test
	public void favouriteAndUnfavourite() throws Exception {
		login("buyer");
		GoodsDetailActivity a = open("106");
		// Built before the clicks from the buyer's token, so the later server query checks the
		// same user's favourites.
		String favourites = "type=goods&token=" + Data.info.getData().getToken();
		a.findViewById(R.id.goods_detail_item_tv_collect).performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.my_collection_listview);
		// More than two rows means the new favourite has been appended after the buyer's two, so
		// index 2 is the new one.
		idleUntil(() -> list.getAdapter().getCount() > 2);
		assertTrue(list.getAdapter().getItem(2).toString().contains("焕颜精华液"));
		a.findViewById(R.id.goods_detail_item_tv_collect).performClick();
		// Waits for this exact text because the previous toast is still the latest one until the
		// unfavourite answer comes back.
		idleUntil(() -> "关注已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(post(Data.getUserFavoriteUrl(), favourites).contains("焕颜精华液"));
	}

	/** The rows open the store, map, evaluations, description, dialer and share; logged out, the cart and favourite ask for a login. */
	@Test
	public void rowsOpenTheirScreens() throws Exception {
		GoodsDetailActivity a = open("105");
		// Each next pops one started intent, so these checks must run one click at a time, in this
		// order.
		assertEquals("1", next(a, R.id.goods_detail_item_rel_storeName, FindStoreActivity.class).getStringExtra("store_id"));
		assertEquals("广州市天河区天河路123号", next(a, R.id.goods_detail_item_rel_loc, MapNaviActivity.class).getStringExtra("address"));
		assertEquals("105", next(a, R.id.goods_detail_lookEvaluation, GoodsDetailEvaluationActivity.class).getStringExtra("goods_id"));
		Intent accessories = next(a, R.id.goods_detail_accessories, GoodsAccessoriesActivity.class);
		WebView page = Robolectric.buildActivity(GoodsAccessoriesActivity.class, accessories).setup().get().findViewById(R.id.yimei_user_agreement_webview);
		assertTrue(post(shadowOf(page).getLastLoadedUrl(), "").contains("商品说明"));
		// No login happened in this test, so every one of these three clicks must start
		// LoginActivity.
		for (int id : new int[] {R.id.goods_detail_item_tv_andcatr, R.id.goods_detail_item_iv_gocart, R.id.goods_detail_item_tv_collect})
			next(a, id, LoginActivity.class);
		a.findViewById(R.id.id_share_goods_service).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		a.findViewById(R.id.goods_detail_item_rel_phonenum).performClick();
		Dialog dial = ShadowDialog.getLatestDialog();
		assertEquals("拨打:020-88880001", ((TextView) dial.findViewById(R.id.goods_detail_dial_dialog_tv_title)).getText().toString());
		dial.findViewById(R.id.goods_detail_dial_dialog_btn_ok).performClick();
		assertEquals("tel://020-88880001", shadowOf(a).getNextStartedActivity().getDataString());
	}

	/** How many of the spec the logged-in user's cart holds. */
	public static int cartQuantity(String specId) throws Exception {
		// Sums over every store group and every line, so one spec spread over several lines is
		// counted in full; a spec not in the cart gives 0.
		JSONArray stores = new JSONObject(post(Data.getUserCartListUrl(), "token=" + Data.info.getData().getToken()))
				.getJSONObject("data").getJSONArray("carts");
		int n = 0;
		for (int i = 0; i < stores.length(); i++) {
			JSONArray lines = stores.getJSONObject(i).getJSONArray("goods");
			for (int j = 0; j < lines.length(); j++)
				if (lines.getJSONObject(j).getString("spec_id").equals(specId)) n += lines.getJSONObject(j).getInt("quantity");
		}
		return n;
	}

	/**
	 * Pops the next started intent; if the click started nothing, next is null and reading its
	 * component throws.
	 */
	public static Intent next(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** An unknown goods: the server's ErrMsg is shown; with no store, its rows open nothing. */
	@Test
	public void unknownGoodsShowsTheServerMessage() {
		GoodsDetailActivity a = open("999");
		// Only the start of the server's message is fixed, so any text after it does not affect
		// the check.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("商品不存在"));
		for (int id : new int[] {R.id.goods_detail_item_rel_storeName, R.id.goods_detail_item_rel_loc, R.id.goods_detail_item_rel_phonenum})
			a.findViewById(id).performClick();
		// All three rows are clicked before this check, so null proves that none of them started
		// anything.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
	}
}

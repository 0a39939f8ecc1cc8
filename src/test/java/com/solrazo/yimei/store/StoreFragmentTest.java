/*
 * Tests the store tab of the main screen: service listings filtered by category, district and sort
 * with each row's distance, and goods listings by sort. Row taps must open detail screens.
 * ownerAdds posts new services and goods as the store owner, so the lists fill more than one page.
 * The paging case checks failed, empty and exhausted pull-ups, and that a new sort starts again at
 * page one. A location is supplied through a system property, which the after-test method clears.
 */
package com.solrazo.yimei.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ShopperTestBase;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StoreFragmentTest extends ShopperTestBase {

	static ListView list(MainActivity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.store_fragment_listView)).getRefreshableView();
	}

	@After
	public void defaultFix() {
		// Clears the location so later tests do not start from the one set here.
		System.clearProperty("baidu.location");
	}

	/** J4: services by category (with their distance), district and sort, then goods by their sort; a row opens its detail. */
	@Test
	public void servicesAndGoodsByFiltersOpenTheirDetails() {
		idleFor(50);
		// Sets a fixed position and asks the app to refresh its location so that distances can be
		// worked out; the idles around it let pending work run.
		System.setProperty("baidu.location", "23.1330,113.3200");
		MyApp.getInstance().setRefreshLocation();
		idleFor(50);
		MainActivity main = main();
		tab(main, R.id.main_rb_store);
		ListView list = list(main);
		idleUntil(() -> names(list).size() == 7);
		// The first row's distance is cut out by the pattern, for example "|1.2km" or "|800m",
		// before the rest is compared.
		assertEquals("深层补水护理|广州市天河区天河路123号|3评|￥168.00|原价：298.00", rows(list).get(0).replaceAll("\\|[0-9.]+k?m", ""));

		// Category index 2 is 美甲美睫, which then labels the filter button and leaves two services.
		pick(main, R.id.store_fragment_filter_radiobtn_category, R.id.store_fragment_category_lv, 2);
		idleUntil(() -> names(list).equals(List.of("法式美甲", "自然款嫁接睫毛")));
		assertEquals("美甲美睫", ((TextView) main.findViewById(R.id.store_fragment_filter_radiobtn_category)).getText().toString());
		assertEquals("法式美甲|5.19km|广州市越秀区北京路8号|1评|￥98.00|原价：158.00", rows(list).get(0));
		// Choosing an entry closes the filter popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		pick(main, R.id.store_fragment_filter_radiobtn_district, R.id.store_fragment_district_lv, 1);
		// No service of that category is in district 1, so the list empties and a toast says so.
		idleUntil(() -> "该条目下没有内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(), names(list));
		pick(main, R.id.store_fragment_filter_radiobtn_category, R.id.store_fragment_category_lv, 0);
		idleUntil(() -> names(list).size() == 3);
		pick(main, R.id.store_fragment_filter_radiobtn_sort, R.id.store_fragment_sort_lv, 1);
		idleUntil(() -> names(list).equals(List.of("肩颈舒缓按摩", "深层补水护理", "美白焕肤疗程")));
		// The district and sort choices stay on their buttons' labels.
		assertEquals("天河城|按价低到高", ((TextView) main.findViewById(R.id.store_fragment_filter_radiobtn_district)).getText()
				+ "|" + ((TextView) main.findViewById(R.id.store_fragment_filter_radiobtn_sort)).getText());
		list.performItemClick(null, 1, 0);
		// The tap starts the goods detail with the row's goods id.
		assertEquals("103", started().getStringExtra("goods_id"));

		tab(main, R.id.store_fragment_rb_goods);
		// The goods tab hides the service category bar.
		assertEquals(View.GONE, main.findViewById(R.id.store_fragment_category_lil_service).getVisibility());
		idleUntil(() -> names(list).size() == 4);
		tab(main, R.id.store_fragment_rb_goodsPrice);
		idleUntil(() -> rows(list).get(0).equals("氨基酸洁面乳|￥69.00|75购买"));
		list.performItemClick(null, 1, 0);
		assertEquals(GoodsDetailActivity.class.getName(), started().getComponent().getClassName());
	}

	/** The owner uploads a picture as the goods editor does, then adds services and goods (新品0, 新品1, ..., category 4) with it. */
	public static void ownerAdds(int services, int goods) throws Exception {
		String token = login("owner").getData().getToken();
		// The token string is kept for the requests below, while the stored session is cleared.
		Data.info = null;
		HttpURLConnection c = (HttpURLConnection) new URL(Data.getSellerGoodsUploadImgUrl()).openConnection();
		c.setDoOutput(true);
		// The upload is sent as a hand-built multipart body with boundary b, holding a token field
		// and a one-byte image file.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		c.getOutputStream().write(("--b\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n--b\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\nx\r\n--b--\r\n").getBytes("UTF-8"));
		// The new image's file id is read from the answer and given to each entry added below.
		String image = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data").getString("file_id");
		// Entries 0 to services-1 are services and the rest are goods, with mk_price 40 + i;
		// ownerAdds(13, 16) gives 新品0 to 新品12 as services and 新品13 to 新品28 as goods, with mk_price
		// 53 to 68.
		for (int i = 0; i < services + goods; i++) {
			post(Data.getSellerGoodsAddUrl(), "goods_file_id=" + image + "&token=" + token + "&cate_id=4&price=50&mk_price=" + (40 + i) + "&type="
					+ (i < services ? "service" : "material") + "&goods_name=" + URLEncoder.encode("新品" + i, "UTF-8"));
		}
	}

	/**
	 * J4 slips: a pull-up that fails on the network leaves the next load replacing the rows; an empty
	 * pull-up page keeps the rows; a goods sort after paging starts again at page 1.
	 */
	@Test
	public void pagingKeepsRowsAndASortStartsAtPageOne() throws Exception {
		ownerAdds(13, 16);
		MainActivity main = main();
		tab(main, R.id.main_rb_store);
		ListView list = list(main);
		StoreFragment store = StoreFragment.getInstance();
		// Seven listed services plus thirteen new ones fill the first page at 20 rows.
		idleUntil(() -> names(list).size() == 20);
		offline(() -> {
			store.onPullUpToRefresh(null);
			idleUntil(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		// Reloads after the failed pull-up, then pulls up for a page that comes back empty.
		store.onPullDownToRefresh(null);
		idleFor(500);
		store.onPullUpToRefresh(null);
		idleUntil(() -> "该条目下没有内容".equals(ShadowToast.getTextOfLatestToast()));
		// The empty page keeps the 20 rows already shown.
		assertEquals(20, names(list).size());
		store.onPullUpToRefresh(null);
		// After a page came back empty, the next pull-up answers at once, so no idle is needed
		// before the toast is read.
		assertEquals("没有更多的数据", ShadowToast.getTextOfLatestToast());

		tab(main, R.id.store_fragment_rb_goods);
		// Four goods plus sixteen new ones also fill a page of 20.
		idleUntil(() -> names(list).size() == 20);
		store.onPullUpToRefresh(null);
		idleFor(300);
		tab(main, R.id.store_fragment_rb_goodsPrice);
		// The sort replaces the rows from page 1: the list holds 20 rows again, led by 新品13.
		idleUntil(() -> names(list).size() == 20 && names(list).get(0).equals("新品13"));
	}
}

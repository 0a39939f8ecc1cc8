/*
 * Drives RecommendHotNewActivity for one recommendation list. The intent's recom_id picks the
 * goods and recom_name becomes the title. Pulling up appends pages until none are left, pulling
 * down starts again from page one, and tapping a row starts the detail screen for that row's kind.
 */
package com.solrazo.yimei.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ShopperTestBase;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RecommendHotNewActivityTest extends ShopperTestBase {

	/** J8: the list named by recom_name shows recom_id's goods page by page; a row opens its detail. */
	@Test
	public void hotListPagesAndOpensDetails() {
		// recom_id "2" selects the list on the server, and "热销" is shown only as the title.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RecommendHotNewActivity.class)
				.putExtra("recom_id", "2").putExtra("recom_name", "热销");
		RecommendHotNewActivity a = Robolectric.buildActivity(RecommendHotNewActivity.class, i).setup().get();
		assertEquals("热销", ((TextView) a.findViewById(R.id.recommend_hot_new_tv_title)).getText().toString());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.recommend_hot_new_listView)).getRefreshableView();
		// The first page holds ten rows.
		idleUntil(() -> names(list).size() == 10);
		assertEquals(List.of("设计师精剪造型", "玻尿酸补水面膜", "法式美甲"), names(list).subList(0, 3));
		a.onPullUpToRefresh(null);
		// The second page adds a single row, making 11, which shows the list ends there.
		idleUntil(() -> names(list).size() == 11 && names(list).get(10).equals("时尚烫染套餐"));
		a.onPullUpToRefresh(null);
		// A third pull-up finds nothing more and only shows a toast.
		assertEquals("没有更多的数据", ShadowToast.getTextOfLatestToast());
		a.onPullDownToRefresh(null);
		// A pull-down replaces the list with the first page again, bringing it back to ten rows.
		idleUntil(() -> names(list).size() == 10);

		list.performItemClick(null, 1, 0);
		Intent detail = started();
		// Position 1 opens a service, passing goods_id "301", while position 2 opens the plain
		// goods page.
		assertEquals(ServiceDetailActivity.class.getName() + " 301", detail.getComponent().getClassName() + " " + detail.getStringExtra("goods_id"));
		list.performItemClick(null, 2, 0);
		assertEquals(GoodsDetailActivity.class.getName(), started().getComponent().getClassName());
	}
}

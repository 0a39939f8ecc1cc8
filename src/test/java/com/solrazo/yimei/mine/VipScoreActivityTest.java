/*
 * Checks the member points screen, which opens on spent points, switches to earned points and
 * pages through them by pull-up and pull-down. A page shorter than a full one ends paging. A full
 * page of ten lets pull-up fetch the next page, and pull-down goes back to the first.
 */
package com.solrazo.yimei.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solrazo.yimei.R;
import com.solrazo.yimei.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class VipScoreActivityTest extends ScreenTestBase {

	private static final int LIST = android.R.id.list;

	/** Opens the points screen and waits for its first page (spent points). */
	static VipScoreActivity loaded() {
		VipScoreActivity v = open(VipScoreActivity.class, new Intent());
		PullToRefreshListView list = (PullToRefreshListView) v.findViewById(R.id.vip_score_listview);
		// The first page counts as loaded once the pull-to-refresh list stops refreshing.
		idleUntil(() -> !list.isRefreshing());
		return v;
	}

	@Test
	public void spentThenEarned_aShortPageHasNoMore() throws Exception {
		login("buyer");
		VipScoreActivity v = loaded();
		assertEquals(1, rows(v, LIST).getCount());
		assertEquals("消费", rowText(v, LIST, 0, R.id.vip_score_type));
		assertEquals("30", rowText(v, LIST, 0, R.id.vip_score_detail));
		v.findViewById(R.id.vip_score_rb_get).performClick();
		idleUntil(() -> rows(v, LIST).getCount() == 2 && rowText(v, LIST, 0, R.id.vip_score_type).equals("获得"));
		// Two rows is less than a full page, so pull-up reports that there is no more data.
		v.onPullUpToRefresh(null);
		assertEquals("没有更多的数据", toast());
	}

	@Test
	public void aFullPageLoadsTheNextOnPullUp_pullDownStartsAgain() throws Exception {
		login("lily"); // eleven sign-ins
		VipScoreActivity v = loaded();
		v.findViewById(R.id.vip_score_rb_get).performClick();
		idleUntil(() -> rows(v, LIST).getCount() == 10);
		v.onPullUpToRefresh(null);
		// Ten rows, then eleven: the eleventh sign-in arrives on the second page.
		idleUntil(() -> rows(v, LIST).getCount() == 11);
		v.onPullDownToRefresh(null);
		// Pull-down drops the second page and keeps only the first ten rows.
		idleUntil(() -> rows(v, LIST).getCount() == 10);
	}
}

/*
 * Checks MyMsgActivity's three message tabs and MyMsgDetailActivity. Opening an unread message
 * marks it read, so that tab lists one fewer on return. The second test shows the failure toasts
 * for another user's message and for an expired token.
 */
package com.solrazo.yimei.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.data.Data;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MyMsgActivityTest extends ScreenTestBase {

	private static final int LIST = android.R.id.list;

	@Test
	public void theThreeKinds_andOpeningAnUnreadOneReadsIt() throws Exception {
		login("buyer");
		MyMsgActivity list = open(MyMsgActivity.class, new Intent());
		// The tab shown on opening lists two rows.
		idleUntil(() -> rows(list, LIST).getCount() == 2); // unread
		list.findViewById(R.id.order_store_rb_cancel).performClick();
		idleUntil(() -> rowText(list, LIST, 0, R.id.msg_itemcontent).startsWith("您的订单"));
		assertEquals(2, rows(list, LIST).getCount());
		list.findViewById(R.id.order_store_rb_pay).performClick();
		// Each tab is told apart by the start of its first row's text.
		idleUntil(() -> rowText(list, LIST, 0, R.id.msg_itemcontent).startsWith("亲,您预约"));

		((ListView) list.findViewById(android.R.id.list)).performItemClick(null, 1, 0); // row 0 under the header
		MyMsgDetailActivity detail = (MyMsgDetailActivity) next();
		idleUntil(() -> text(detail, R.id.msg_detail).startsWith("亲，您预约的美白焕肤疗程"));
		detail.findViewById(R.id.msg_back).performClick();
		result(list, detail);
		list.findViewById(R.id.order_store_rb_all).performClick();
		// Once one message has been read, this tab lists one row instead of two.
		idleUntil(() -> rows(list, LIST).getCount() == 1);
	}

	@Test
	public void aRefusedListOrMessageShowsTheFailure() throws Exception {
		login("buyer");
		// Message 5 belongs to the owner, so the buyer's request for it is refused.
		open(MyMsgDetailActivity.class, new Intent().putExtra("msg_id", "5")); // the owner's
		idleUntil(() -> "数据获取失败".equals(toast()));
		// Replacing the stored token makes the server refuse the list request.
		ReflectionHelpers.setField(Data.info.getData(), "token", "expired");
		open(MyMsgActivity.class, new Intent());
		idleUntil(() -> "数据获取失败,下拉刷新".equals(toast()));
	}
}

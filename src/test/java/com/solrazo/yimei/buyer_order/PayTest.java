/*
 * Robolectric tests of the pay screen, reached from an unpaid order's details. Online payment
 * reports the order as unpaid and keeps the screen open, and the pay-at-store choice is offered
 * for goods orders but hidden for service orders.
 */
package com.solrazo.yimei.buyer_order;

import static com.solrazo.yimei.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.Ui;
import com.solrazo.yimei.R;

import org.junit.Test;

public class PayTest extends ScreenTestBase {

	/** The pay screen of an unpaid order, reached from its details' pay button. */
	static OrderPayActivity payScreen(Class<? extends BuyerorderDetails> details, String orderId, int payButton) {
		// The details screen loads the order by the order_id extra.
		Activity d = open(details, new Intent().putExtra("order_id", orderId));
		// The pay button appears only once the order has loaded, so the test waits for it before
		// clicking.
		idleUntil(() -> d.findViewById(payButton).getVisibility() == View.VISIBLE);
		click(d, payButton);
		return Ui.next(d, OrderPayActivity.class);
	}

	@Test
	public void payingOnlineSaysTheOrderIsNotPaid() throws Exception {
		login("buyer");
		OrderPayActivity pay = payScreen(BuyerorderDetails.class, "1", R.id.order_button_plays);
		// The order id, the order total and the amount to pay are joined with '|'.
		assertEquals("订单号: 1|订单金额: ￥99.00|￥99.00", text(pay, R.id.order_pay_tv_orderId) + "|"
				+ text(pay, R.id.order_pay_tv_amountPrice) + "|" + text(pay, R.id.order_pay_tv_payPrice));
		click(pay, R.id.order_pay_btn_submit);
		idleUntil(() -> "在线支付暂不可用，订单未支付".equals(toast()));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void payAtTheStoreIsOfferedForAGoodsOrderOnly() throws Exception {
		login("buyer");
		// Order 6 is a service order; its pay screen hides the pay-at-store choice.
		OrderPayActivity service = payScreen(BuyerorderDetailsService.class, "6", R.id.buyer_order_btn_pay);
		assertEquals(View.GONE, service.findViewById(R.id.order_pay_lil_scene).getVisibility());

		OrderPayActivity goods = payScreen(BuyerorderDetails.class, "1", R.id.order_button_plays);
		click(goods, R.id.order_pay_lil_scene);
		click(goods, R.id.order_pay_btn_submit);
		// Paying at the store needs no request: the toast is read right away and the screen
		// closes.
		assertEquals("请到店付款", toast());
		assertTrue(goods.isFinishing());
	}
}

/*
 * Robolectric tests, run as a store owner, of the funds ledger, the withdrawal screen with its
 * amount rules and pull refresh, the bank account form, the statistics web page and the pay
 * password screen. Each list is a pull-to-refresh ListView: adapter position 0 is the pull header,
 * position 1 is the screen's own header with the balance and buttons, and entries start at
 * position 2, which is how row(list, i, null) is indexed here. Withdrawals change the server's
 * balance, so the later checks trace the arithmetic.
 */
package com.solrazo.yimei.account_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.StoreOwnerTestBase;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.store_management.StoreManagementActivity;

import org.junit.Test;

public class MoneyTest extends StoreOwnerTestBase {

	/**
	 * getRefreshableView on the result gives the inner ListView that holds the header and the
	 * rows.
	 */
	static PullToRefreshListView ptr(Activity a, int id) {
		return (PullToRefreshListView) a.findViewById(id);
	}

	/** The screen's list header (position 1, below the pull header), which holds the balance and its buttons. */
	static View header(ListView list) {
		// For header positions, the adapter that a ListView wraps around its headers returns the
		// header view itself. Every call therefore gives the same instance, so text set in one
		// call's view is seen when another call's button is clicked.
		return list.getAdapter().getView(1, null, list);
	}

	static Activity withdrawScreen() {
		Activity a = open(WithdrawDetailActivity.class, new Intent());
		// The seeded withdrawal history holds two entries; waiting for them makes sure the header
		// and the list have loaded.
		idleUntil(() -> rows(ptr(a, R.id.withdraw_detail_listView).getRefreshableView()) == 2);
		return a;
	}

	@Test
	public void fundsShowTheBalanceAndLedger_aWithdrawalTakesFromIt() throws Exception {
		Activity menu = open(AccountManagementActivity.class, new Intent());
		menu.findViewById(R.id.account_management_lil_fundsDetail).performClick();
		Activity funds = next();
		ListView ledger = ptr(funds, R.id.funds_detail_listView).getRefreshableView();
		// Five ledger rows are seeded.
		idleUntil(() -> rows(ledger) == 5);
		// The header row joins its texts with '|'; 657.00 is the starting balance.
		assertTrue(row(ledger, 1, null).contains("|657.00|"));
		assertEquals("提现|-50.00|", row(ledger, 2, null));
		header(ledger).findViewById(R.id.funds_detail_btn_withdraw).performClick();
		Activity withdraw = next();
		ListView history = ptr(withdraw, R.id.withdraw_detail_listView).getRefreshableView();
		idleUntil(() -> rows(history) == 2);
		// History entries start at position 2, with the newest first.
		assertEquals("提现金额:50.00|2015-04-20 11:20|处理中|", row(history, 2, null));
		assertEquals("提现金额:100.00|2015-04-19 07:33|提现成功|", row(history, 3, null));
		TextView amount = header(history).findViewById(R.id.withdraw_detail_et_amount);
		// The field keeps two decimals: 100.555 is cut to 100.55.
		amount.setText("100.555");
		assertEquals("100.55", amount.getText().toString());
		header(history).findViewById(R.id.withdraw_detail_btn_sure).performClick();
		idleUntil(withdraw::isFinishing);
		assertEquals("提取成功", toast());

		Activity again = open(FundsDetailActivity.class, new Intent());
		ListView next = ptr(again, R.id.funds_detail_listView).getRefreshableView();
		// The ledger gains one row (six), and the balance falls to 657.00 − 100.55 = 556.45, with
		// the new entry first.
		idleUntil(() -> rows(next) == 6);
		assertTrue(row(next, 1, null).contains("|556.45|"));
		assertEquals("提现|-100.55|", row(next, 2, null));
	}

	@Test
	public void withdrawNeedsAnAmountWithinTheBalance_aPullLoadsTheHistoryAgain() throws Exception {
		Activity withdraw = withdrawScreen();
		PullToRefreshListView ptr = ptr(withdraw, R.id.withdraw_detail_listView);
		View header = header(ptr.getRefreshableView());
		header.findViewById(R.id.withdraw_detail_btn_sure).performClick();
		// An empty amount is refused before any request is sent.
		assertEquals("请填写提取金额", toast());
		TextView amount = header.findViewById(R.id.withdraw_detail_et_amount);
		amount.setText(".5");
		// A leading point is dropped, so ".5" becomes "5".
		assertEquals("5", amount.getText().toString());
		// 1000 is above the 657.00 balance; the server refuses it and the screen stays open.
		amount.setText("1000");
		header.findViewById(R.id.withdraw_detail_btn_sure).performClick();
		idleUntil(() -> "提取失败".equals(toast()));
		assertFalse(withdraw.isFinishing());

		// A withdrawal posted straight to the server adds a third history entry that the open
		// screen does not know about yet.
		post(Data.getSellerPayWithDrawUrl(), "token=" + Data.info.getData().getToken() + "&funds=10");
		// A downward drag on the list starts its pull refresh; the wait needs both the third row
		// and the end of refreshing.
		drag(ptr, ptr.getWidth() / 2f, 10, 0, 600);
		idleUntil(() -> rows(ptr.getRefreshableView()) == 3 && !ptr.isRefreshing());
	}

	@Test
	public void bankAccountChecksEveryFieldInOrder_andTheSavedOneOpensNextTime() throws Exception {
		Activity withdraw = withdrawScreen();
		withdraw.findViewById(R.id.withdraw_detail_lil_withdrawInfo).performClick();
		Activity bank = next();
		// The bank form opens filled with the saved card number.
		assertEquals("6222020200112233445", text(bank, R.id.withdraw_info_et_bankCode));
		// Each pair names a field and the toast expected when that field is the first empty one.
		String[][] fields = { { "withdraw_info_et_bankName", "请输入开户银行" }, { "withdraw_info_et_bankCode", "请输入银行卡号" },
				{ "withdraw_info_et_userName", "请输入银行户名" }, { "withdraw_info_et_unitName", "请输入单位名称" },
				{ "withdraw_info_et_financialContacts", "请输入财物联系人" }, { "withdraw_info_et_contanctsTel", "请输入联系电话" } };
		eachNeeded(bank, R.id.withdraw_info_btn_save, fields);
		// Once the checks pass, a new card number is typed and saved.
		type(bank, R.id.withdraw_info_et_bankCode, "6217000010001234567");
		bank.findViewById(R.id.withdraw_info_btn_save).performClick();
		idleUntil(bank::isFinishing);
		assertEquals("修改成功", toast());

		Activity again = withdrawScreen();
		again.findViewById(R.id.withdraw_detail_lil_withdrawInfo).performClick();
		// The reopened withdrawal screen passes the newly saved number to the bank form as the
		// bank_code extra.
		assertEquals("6217000010001234567", shadowOf(again).getNextStartedActivity().getStringExtra("bank_code"));
	}

	@Test
	public void statisticsPageLoadsForTheStore() throws Exception {
		Activity menu = open(AccountManagementActivity.class, new Intent());
		menu.findViewById(R.id.account_management_lil_dataStatistics).performClick();
		Activity page = next();
		// The page loads the fund account address with the session token appended as a query
		// parameter.
		assertEquals(Data.getFundAccount() + "&token=" + Data.info.getData().getToken(),
				shadowOf((WebView) page.findViewById(R.id.data_statistic_webView)).getLastLoadedUrl());
	}

	@Test
	public void payPasswordNeedsSixCharactersTwice_thenTheStoreHubComesBack() throws Exception {
		Activity hub = open(StoreManagementActivity.class, new Intent());
		hub.findViewById(R.id.store_management_lil_setting).performClick();
		Activity pay = next();
		// Each try gives the first box, the second box and the expected toast: five characters are
		// too short, and six that differ do not match.
		String[][] tries = { { "12345", "12345", "密码长度不够" }, { "123456", "654321", "设置的密码不一致，请重新填写" } };
		for (String[] t : tries) {
			type(pay, R.id.exchange_live_password_sure_et_new1, t[0]);
			type(pay, R.id.exchange_live_password_sure_et_new2, t[1]);
			pay.findViewById(R.id.exchange_live_password_sure_btn_sure).performClick();
			assertEquals(t[2], toast());
		}
		// Only the second box is retyped; the first still holds 123456 from the last try.
		type(pay, R.id.exchange_live_password_sure_et_new2, "123456");
		pay.findViewById(R.id.exchange_live_password_sure_btn_sure).performClick();
		idleUntil(() -> "交易密码设置成功".equals(toast()));
		Intent back = shadowOf(pay).getNextStartedActivity();
		assertEquals(StoreManagementActivity.class.getName(), back.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings back the hub already in the stack and clears the screens
		// above it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}

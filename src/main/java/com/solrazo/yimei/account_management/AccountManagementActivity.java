/*
 * Serves as a menu screen: tapping any of five rows in the layout opens a separate account screen.
 * onCreate inflates the layout, and initView makes the activity itself the click listener of every
 * row. All taps therefore arrive in onClick, which picks the target activity by view id and starts
 * it with a plain Intent that carries no extras.
 */
package com.solrazo.yimei.account_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.solrazo.yimei.R;

public class AccountManagementActivity extends Activity implements
		OnClickListener {

	//资金细节,收货地址,密码修改,数据统计
	private LinearLayout lil_funds, lil_address, lil_password,
			lil_dataStatistic,lil_withdraw;

	/**
	 * Each click overwrites this field; it holds only the most recent Intent, and nothing else in
	 * this class reads it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_management_activity);
		initView();
	}

	private void initView() {
		lil_dataStatistic = (LinearLayout) findViewById(R.id.account_management_lil_dataStatistics);
		lil_dataStatistic.setOnClickListener(this);
		lil_address = (LinearLayout) findViewById(R.id.account_management_lil_address);
		lil_address.setOnClickListener(this);
		lil_password = (LinearLayout) findViewById(R.id.account_management_lil_password);
		lil_password.setOnClickListener(this);
		lil_funds = (LinearLayout) findViewById(R.id.account_management_lil_fundsDetail);
		lil_funds.setOnClickListener(this);
		lil_withdraw = (LinearLayout) findViewById(R.id.account_management_lil_withdraw);
		lil_withdraw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id that is not listed here falls through without starting anything.
		switch (v.getId()) {
		case R.id.account_management_lil_dataStatistics:
			intent = new Intent(this, DataStatisticActivity.class);
			startActivity(intent);
			break;

		case R.id.account_management_lil_address:
			intent = new Intent(this, AddressManagementActivity.class);
			startActivity(intent);
			break;

		case R.id.account_management_lil_password:
			intent = new Intent(this, ChooseChangeTypeActivity.class);
			startActivity(intent);
			break;

		case R.id.account_management_lil_fundsDetail:
			intent = new Intent(this, FundsDetailActivity.class);
			startActivity(intent);
			break;

		case R.id.account_management_lil_withdraw:
			intent = new Intent(this,WithdrawDetailActivity.class);
			startActivity(intent);
			break;
		
		}
	}

}

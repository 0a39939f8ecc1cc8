/*
 * Shows the order management layout; the screen sets its content and attaches no listeners or
 * data.
 */
package com.solrazo.yimei.mine;

import android.app.Activity;
import android.os.Bundle;

import com.solrazo.yimei.R;

/**
 * 我的订单管理
 *
 */
public class MyOrderManagementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_management_activity);
	}
}

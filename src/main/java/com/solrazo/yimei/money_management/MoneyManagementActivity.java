/*
 * Shows the money management screen by inflating its layout when the activity is created, and does
 * nothing else.
 */
package com.solrazo.yimei.money_management;

import android.app.Activity;
import android.os.Bundle;

import com.solrazo.yimei.R;

public class MoneyManagementActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.money_management_activity);
	}
}

/*
 * A menu screen: the address row opens address management, and the password row opens
 * ChooseChangeTypeActivity, the same screen the login page's find-password link opens.
 */
package com.solrazo.yimei.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrazo.yimei.R;
import com.solrazo.yimei.account_management.AddressManagementActivity;
import com.solrazo.yimei.account_management.ChooseChangeTypeActivity;

/**
 * 会员账户: the delivery addresses and the login password.
 */
public class MyAccountActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_activity);
		// Both rows share this activity as listener; onClick tells them apart by view id, and any
		// other id does nothing.
		findViewById(R.id.my_account_lil_address).setOnClickListener(this);
		findViewById(R.id.my_account_lil_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_lil_address:
			startActivity(new Intent(this, AddressManagementActivity.class));
			break;
		case R.id.my_account_lil_password:
			startActivity(new Intent(this, ChooseChangeTypeActivity.class));
			break;
		default:
			break;
		}
	}
}

/*
 * Shows the password-change type choice; tapping its one option row opens
 * ExchangePasswordActivity, and other clicks are ignored.
 */
package com.solrazo.yimei.account_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solrazo.yimei.R;

/**
 * 修改密码类型
 * 
 */
public class ChooseChangeTypeActivity extends Activity implements View.OnClickListener {

	private LinearLayout lil_line;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_change_type_activity);
		initView();
	}

	private void initView() {
		lil_line = (LinearLayout) findViewById(R.id.choose_change_type_lil_line);
		lil_line.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_change_type_lil_line:
			// A new intent is made per tap, and this screen stays underneath.
			intent = new Intent(this, ExchangePasswordActivity.class);
			startActivity(intent);
			break;
		
		default:break;
		}

	}

}

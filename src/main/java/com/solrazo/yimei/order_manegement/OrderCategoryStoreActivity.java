/*
 * Gives the store owner a menu of two tappable panels, and each one opens a separate screen. The
 * activity listens for clicks on both panels. The service panel opens the store's service order
 * list (`ServiceOrderStoreActivity`). The evaluation panel opens `EvaluationManagementActivity`.
 */
package com.solrazo.yimei.order_manegement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solrazo.yimei.R;
import com.solrazo.yimei.evaluation_management.EvaluationManagementActivity;

public class OrderCategoryStoreActivity extends Activity implements View.OnClickListener{
	private LinearLayout lil_evaluation,lil_service;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_category_store_activity);
		initView();
	}
	private void initView() {
		lil_evaluation=(LinearLayout)findViewById(R.id.order_category_lil_evaluation);
		lil_evaluation.setOnClickListener(this);
		lil_service=(LinearLayout)findViewById(R.id.order_category_lil_service);
		lil_service.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Matches on the clicked view's id, so any view not registered in `initView` does nothing.
		// The shared `intent` field is simply overwritten on each tap.
		switch (v.getId()) {
		case R.id.order_category_lil_service:
			intent=new Intent(this,ServiceOrderStoreActivity.class);
			startActivity(intent);
			break;
		case R.id.order_category_lil_evaluation:
			intent=new Intent(this,EvaluationManagementActivity.class);
			startActivity(intent);
			break;
		}
	}

}

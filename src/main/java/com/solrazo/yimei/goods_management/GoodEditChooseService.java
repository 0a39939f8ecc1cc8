/*
 * Offers service periods of 1 to 12 months and returns the tapped one to the caller as text.
 */
package com.solrazo.yimei.goods_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.store.StoreSortAdapter;

import java.util.ArrayList;

/**
 * 选择服务有效期: a list of 1 to 12 months; a tap returns the number of months as the String
 * extra "time".
 */
public class GoodEditChooseService extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_edit_chooseservice);
		ArrayList<String> months = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			// Rows are built in order, so row index i stands for i + 1 months.
			months.add(i + "个月");
		}
		ListView lv_time = (ListView) findViewById(R.id.goods_eidt_chooseservice_time);
		lv_time.setAdapter(new StoreSortAdapter(this, months));
		lv_time.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the first row, position 0, returns "1"; the extra is a String, not an int, so
		// callers must read it with getStringExtra.
		setResult(RESULT_OK, new Intent().putExtra("time", String.valueOf(position + 1)));
		finish();
	}
}

package com.solrazo.yimei.store;

import android.content.Context;

import com.solrazo.yimei.R;
import com.solrazo.yimei.utils.RowAdapter;

import java.util.List;

/**
 * 排序选择的适配器: one row per label; getItem(i) is the i-th label.
 */
public class StoreSortAdapter extends RowAdapter {

	public StoreSortAdapter(Context context, List<String> list) {
		super(context, R.layout.store_district_lv_item, R.id.store_district_tv_name, list);
	}
}

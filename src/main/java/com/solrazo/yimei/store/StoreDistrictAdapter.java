package com.solrazo.yimei.store;

import android.content.Context;

import com.solrazo.yimei.R;
import com.solrazo.yimei.utils.RowAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 商圈选择的适配器: row 0 is a fixed "全部" entry and row n shows the name of district n-1, while
 * getItem indexes the districts directly, as StoreGoodsCategoryAdapter does.
 */
public class StoreDistrictAdapter extends RowAdapter {

	public StoreDistrictAdapter(Context context) {
		super(context, R.layout.store_district_lv_item, R.id.store_district_tv_name, null);
	}

	/** The districts {id, name}; null clears the list. */
	public void setData(List<JSONObject> list) {
		items = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size() + 1;
	}

	@Override
	protected String getText(int position) {
		return position == 0 ? "全部" : ((JSONObject) items.get(position - 1)).optString("name");
	}
}

/*
 * Lists store types for selection: each JSONObject in the list becomes one row showing its
 * grade_name, goods_limit, space_limit and description. setData replaces the list and refreshes,
 * and before any data arrives the count is 0 so no row is built.
 */
package com.solrazo.yimei.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城类型选择的适配器
 */
public class StoreTypeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<JSONObject> jsonData;

	public StoreTypeAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<JSONObject> jsonData) {
		// Null input keeps the current list and skips the refresh.
		if (jsonData != null) {
			this.jsonData = jsonData;
			notifyDataSetChanged();// 加载完数据之后，执行该行代码刷新。
		}
	}

	@Override
	public int getCount() {
		return jsonData == null ? 0 : jsonData.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers must pass a position below getCount after setData has supplied a list.
		return jsonData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {// view == null ,就创建view（inflater.inflate）
			convertView = LayoutInflater.from(mContext).inflate(R.layout.apply_info_store_type_dialog_item, parent, false);
		}
		TextView tv_gradeName = (TextView) ViewHolder.get(convertView, R.id.apply_info_store_type_tv_gradeName);
		TextView tv_goodsLimit = (TextView) ViewHolder.get(convertView, R.id.apply_info_store_type_tv_goodsLimit);
		TextView tv_spaceLimit = (TextView) ViewHolder.get(convertView, R.id.apply_info_store_type_tv_spaceLimit);
		TextView tv_description = (TextView) ViewHolder.get(convertView, R.id.apply_info_store_type_tv_description);
		// The four fields are set in order. If one key is missing, the JSONException stops the
		// later fields from being set and is only logged, so those views keep their earlier text.
		try {
			tv_gradeName.setText(jsonData.get(position).getString("grade_name"));
			tv_goodsLimit.setText(jsonData.get(position).getString("goods_limit"));
			tv_spaceLimit.setText(jsonData.get(position).getString("space_limit"));
			tv_description.setText(jsonData.get(position).getString("description"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}

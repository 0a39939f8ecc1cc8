/*
 * List adapter for goods categories with an extra first row, "全部分类", placed in front of the JSON
 * array's entries. Row 0 is that fixed row, and row n shows the cate_name and count of array entry
 * n-1.
 */
package com.solrazo.yimei.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.utils.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreGoodsCategoryAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray mJsonArray;

	public StoreGoodsCategoryAdapter(Context c) {
		super();
		this.mContext = c;
	}

	public void setData(JSONArray jsonArray) {
		mJsonArray = jsonArray;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The +1 is the fixed first row, so 3 categories give 4 rows, and a null array gives none.
		return mJsonArray == null ? 0 : mJsonArray.length() + 1;
	}

	@Override
	public Object getItem(int position) {
		Object result = position;
		try {
			// getItem indexes the array by position directly. When that index is out of range, for
			// example position equal to the array length, the boxed position is returned instead.
			result = mJsonArray.get(position);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.store_goods_category_lv_item, parent, false);
		}
		TextView tv_name=(TextView)ViewHolder.get(convertView, R.id.store_goods_category_tv_name);
		TextView tv_num=(TextView)ViewHolder.get(convertView, R.id.store_goods_category_tv_num);
		try {
			if(position==0){
				tv_name.setText("全部分类");
				// The count is cleared so a recycled row does not keep an old number.
				tv_num.setText("");

			}else {
				// Shifted by one for the fixed row, so position 2 reads array index 1.
				tv_name.setText(mJsonArray.getJSONObject(position-1).getString("cate_name"));
				tv_num.setText(mJsonArray.getJSONObject(position-1).getString("count"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;

	}
}

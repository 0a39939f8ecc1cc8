/*
 * Lists store categories from a JSONArray, one row per element showing its cate_name. setData
 * swaps in a new array and refreshes the list, and the count is 0 until then.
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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商城分类选择的适配器
 */
public class StoreCategoryAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray jsonData;

	public StoreCategoryAdapter(Context context) {
		mContext = context;
	}

	public void setData(JSONArray jsonData) {
		// A null argument is ignored, keeping the previous array and skipping the refresh.
		if (jsonData != null) {
			this.jsonData = jsonData;
			notifyDataSetChanged();// 加载完数据之后，执行该行代码刷新。
		}
	}

	@Override
	public int getCount() {
		return jsonData == null ? 0 : jsonData.length();
	}

	@Override
	public Object getItem(int position) {
		// Falls back to the boxed position itself when the element can't be read, for example when
		// the index is out of range.
		Object object = position;
		try {
			object = jsonData.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {// view == null ,就创建view（inflater.inflate）
			convertView = LayoutInflater.from(mContext).inflate(R.layout.apply_info_dialog_store_category_item, parent, false);
		}
		TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.apply_info_item_text);
		try {
			// A row missing cate_name throws, which is only logged, and the title keeps whatever
			// text the view already had.
			String param = jsonData.getJSONObject(position).getString("cate_name");
			tv_title.setText(param);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}

/*
 * Adapter for the parent category pane that shows each JSONObject's "cate_name" in a row inflated
 * from goods_category_parent_item. It colors row 0 as selected by default to match the first
 * parent's children, which the activity loads at start. After a click, the activity's onItemClick
 * recolors the visible rows itself.
 */
package com.solrazo.yimei.category;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

public class GoodsCategoryParentAdapter extends BaseAdapter {
	private static final String TAG = "GoodsCategoryParentAdapter";
	private ArrayList<JSONObject> jsonObjData;
	private Context mContext;

	public GoodsCategoryParentAdapter(Context context,ArrayList<JSONObject> jsonObjData) {
		mContext = context;
		this.jsonObjData = jsonObjData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn.
		return jsonObjData == null ? 0 : jsonObjData.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonObjData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled row to reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_category_parent_item, parent, false);
		}
		TextView tv;
		tv = ViewHolder.get(convertView, R.id.goods_category_parent_item_text);
		//默认选中第一项
		if (jsonObjData != null && position == 0) {
			tv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			tv.setTextColor(Color.RED);
		}
		try {
			tv.setText(jsonObjData.get(position).getString("cate_name"));
		} catch (JSONException e) {
			Log.d(TAG, "商品分类父类适配异常" + jsonObjData);
			e.printStackTrace();
		}
		return convertView;
	}
}

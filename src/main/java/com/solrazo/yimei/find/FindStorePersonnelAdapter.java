/*
 * Adapter for the store's employee grid: the activity hands it the list of employee JSON objects,
 * and each cell shows the object's "img" URL through the app's BitmapUtils and its "name" as text.
 */
package com.solrazo.yimei.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情页GridView适配器
 * 
 */
public class FindStorePersonnelAdapter extends BaseAdapter {

	private ArrayList<JSONObject> jsonObjPersonnel;
	private Context mContext;

	public FindStorePersonnelAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the given list itself rather than a copy, and ignores null so the earlier list stays
	 * shown.
	 */
	public void setData(ArrayList<JSONObject> jsonObjPersonnel) {
		if (jsonObjPersonnel != null) {
			this.jsonObjPersonnel = jsonObjPersonnel;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Reports no items until setData is first called with a list.
		return jsonObjPersonnel == null ? 0 : jsonObjPersonnel.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonObjPersonnel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		TextView text;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.find_store_gv_item, parent, false);
		}
		// ViewHolder.get looks up the child views on the recycled or newly inflated cell by id.
		img = (ImageView) ViewHolder.get(convertView, R.id.find_store_gv_img);
		text = (TextView) ViewHolder.get(convertView, R.id.find_store_gv_text);

		// 设置数据
		try {
			// A missing "img" or "name" key is only logged, and the cell keeps whatever the
			// recycled view showed.
			MyApp.getInstance().getBitmapUtils().display(img,
					jsonObjPersonnel.get(position).getString("img"));
			text.setText(jsonObjPersonnel.get(position).getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}

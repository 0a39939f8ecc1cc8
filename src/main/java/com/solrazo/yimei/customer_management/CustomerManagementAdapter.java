/*
 * Feeds the customer list rows from JSON objects. setData stores the caller's list by reference
 * and refreshes, and getView fills each row's image and text views from that list.
 */
package com.solrazo.yimei.customer_management;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CircleImageView;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerManagementAdapter extends BaseAdapter {

	/**
	 * Null until setData runs, and getCount reports 0 until then.
	 */
	private ArrayList<JSONObject> jsonObjData;
	private Context mContext;

	public CustomerManagementAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * A null list is ignored, so the previous data stays.
	 */
	public void setData(ArrayList<JSONObject> jsonObjData) {
		if (jsonObjData != null) {
			this.jsonObjData = jsonObjData;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return jsonObjData == null ? 0 : jsonObjData.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonObjData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused; only when none is given is a new one inflated from
		// customer_management_item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.customer_management_item, parent, false);
		}

		CircleImageView imageView = ViewHolder.get(convertView,
				R.id.customer_management_item_iv_headIcon);
		TextView tv_name = ViewHolder.get(convertView,
				R.id.customer_management_item_tv_name);
		TextView tv_time = ViewHolder.get(convertView,
				R.id.customer_management_item_tv_time);
		TextView tv_type = ViewHolder.get(convertView,
				R.id.customer_management_item_tv_type);
		TextView tv_address = ViewHolder.get(convertView,
				R.id.customer_management_item_tv_address);

		JSONObject jsonData = jsonObjData.get(position);
		String portrait;
		String name;
		String birthday;
		String skin;
		String address;
		// All five keys are read before anything is shown, so a missing key leaves the row
		// untouched and a recycled view keeps what it showed before.
		try {
			portrait = jsonData.getString("portrait");
			name = jsonData.getString("realname");
			birthday = jsonData.getString("birthday");
			skin = jsonData.getString("skin");
			address = jsonData.getString("address");

			// 加载图片
			MyApp.getInstance().getBitmapUtils().display(imageView, portrait);

			tv_name.setText(name);
			tv_time.setText(birthday);
			tv_type.setText(skin);
			tv_address.setText(address);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}

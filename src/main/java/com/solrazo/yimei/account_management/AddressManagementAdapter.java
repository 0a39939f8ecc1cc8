/*
 * Adapts a list of address JSON objects, given through setData, to rows with four text fields. It
 * keeps the caller's list reference, so the caller changes data and then calls
 * notifyDataSetChanged.
 */
package com.solrazo.yimei.account_management;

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

public class AddressManagementAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<JSONObject> jsonObjData;

	public AddressManagementAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 数据设置
	 */
	public void setData(ArrayList<JSONObject> jsonObjData) {
		// A null list is ignored and the previous one stays. Before any setData the count is 0.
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
		// The id is just the position, since rows carry no other stable id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused and only inflated when none is given.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.address_management_item, parent, false);
		// 获取控件
		TextView tv_name = (TextView) ViewHolder.get(convertView,
				R.id.address_management_item_tv_name);
		TextView tv_tel = (TextView) ViewHolder.get(convertView,
				R.id.address_management_item_tv_tel);
		TextView tv_zipcode = (TextView) ViewHolder.get(convertView,
				R.id.address_management_item_tv_zipcode);
		TextView tv_address = (TextView) ViewHolder.get(convertView,
				R.id.address_management_item_tv_address);
		// 获取数据
		JSONObject jsonObj = jsonObjData.get(position);
		try {
			// 给控件赋值
			tv_name.setText(jsonObj.getString("consignee"));
			tv_tel.setText(jsonObj.getString("phone_mob"));
			tv_zipcode.setText(jsonObj.getString("zipcode"));
			// Region and street are joined with no separator. For example, "A-B" and "12 Road"
			// give "A-B12 Road".
			tv_address.setText(jsonObj.getString("region_name")
					+ jsonObj.getString("address"));
			
		} catch (JSONException e) 
		{
			// A missing key stops filling, so later fields may keep text from a recycled row.
			e.printStackTrace();
		}
		return convertView;
	}

}

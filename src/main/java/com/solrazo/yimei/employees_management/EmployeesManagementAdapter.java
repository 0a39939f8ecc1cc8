/*
 * Binds employee rows to the list, each row a JSONObject from the list handed in by setData. The
 * adapter keeps that list by reference, so the activity's own clear, add and remove change what is
 * shown. getCount reports zero until setData is first called. getView fills an image, a name, an
 * age and a service count from each object's keys.
 */
package com.solrazo.yimei.employees_management;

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

public class EmployeesManagementAdapter extends BaseAdapter {
	private static final String TAG = "EmployeesManagementAdapter";
	private Context mContext;
	private ArrayList<JSONObject> arrayJsonObjData;// 传递JsonObject 对象

	public EmployeesManagementAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and redraws; later changes the caller makes to
	 * it need another notifyDataSetChanged to show.
	 */
	public void setData(ArrayList<JSONObject> mData) {
		this.arrayJsonObjData = mData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayJsonObjData == null ? 0 : arrayJsonObjData.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayJsonObjData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id moves to another row when rows before it
		// are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 没有可复用的item时加载布局
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.employees_management_item, parent, false);
		}
		// 获取Item布局中的控件资源
		ImageView image = ViewHolder.get(convertView,
				R.id.employees_management_item_iv_img);
		TextView name = ViewHolder.get(convertView,
				R.id.employees_management_item_tv_name);
		TextView age = ViewHolder.get(convertView,
				R.id.employees_management_item_tv_age);
		TextView times = ViewHolder.get(convertView,
				R.id.employees_management_item_tv_times);
		// 进行赋值
		try {
			// Each getString throws when its key is missing, which stops filling the fields that
			// come after it for this row.
			MyApp.getInstance().getBitmapUtils().display(image, arrayJsonObjData.get(position).getString("img"));
			String employeeName = arrayJsonObjData.get(position).getString(
					"name");
			String employeeAge = arrayJsonObjData.get(position).getString("age");
			String appointment = arrayJsonObjData.get(position).getString(
					"appointment");
			// 改变View控件中内容
			name.setText(employeeName);
			age.setText("年龄:" + employeeAge);
			// An empty appointment shows 服务0次; a value such as 3 shows 服务3次.
			if(appointment.equals("")||appointment.equals(null)){
				times.setText("服务0次");
			}else{
				times.setText("服务"+appointment+"次");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;

	}
}

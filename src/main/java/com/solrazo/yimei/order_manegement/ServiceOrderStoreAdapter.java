/*
 * Lists a store's service orders, one row per JSON order object, showing order number, amount, add
 * time and a status label, with a nested grid of goods thumbnails. setData swaps in the whole list
 * and refreshes the view, so a caller hands over a new or changed list through it. getView fills
 * each row in two separate try blocks: first the text and status from the order fields, then the
 * images from order_goods. A parse failure in one block therefore still lets the other run. An
 * order with status 20 and non-empty remarks shows a button that opens
 * ServiceOrderDetailByStoreActivity with that order's id.
 */
package com.solrazo.yimei.order_manegement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.InterceptTouchGridView;
import com.solrazo.yimei.utils.Tools;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderStoreAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, and null until setData first runs; getCount treats that null
	 * as zero rows.
	 */
	private ArrayList<JSONObject> mListJsonData;

	public ServiceOrderStoreAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(ArrayList<JSONObject> jsonList) {
		this.mListJsonData = jsonList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListJsonData == null ? 0 : mListJsonData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions come from getCount, so they stay within 0..size-1 once setData has supplied a
		// list.
		return mListJsonData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the list has no recycled row to pass in; passing parent with
			// false sizes the row by the list's layout params and leaves attaching it to the list.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.service_order_store_item, parent, false);
		}
		TextView order_number = ViewHolder.get(convertView,
				R.id.service_order_tv_number);
		TextView order_money = ViewHolder.get(convertView,
				R.id.service_order_tv_money);
		TextView order_time = ViewHolder.get(convertView,
				R.id.service_order_tv_time);
		TextView order_state = ViewHolder.get(convertView,
				R.id.service_order_tv_state);
		// 预约
		final TextView order_appointment = ViewHolder.get(convertView,
				R.id.service_order_tv_appointment);
		final Button order_but = ViewHolder.get(convertView,
				R.id.service_order_btn_buy);
		InterceptTouchGridView gridView = ViewHolder.get(convertView,
				R.id.service_order_store_gridView);
		try {
			order_number.setText(mListJsonData.get(position).getString(
					"order_sn"));
			order_money.setText(mListJsonData.get(position).getString(
					"order_amount"));
			// The raw add_time string is passed through Tools.getAddTime before it is shown.
			order_time.setText(Tools.getAddTime(mListJsonData.get(position)
					.getString("add_time")));
			// Declared final so the click listener below can capture it; each listener keeps the
			// id of the order it was bound for.
			final String order_id = mListJsonData.get(position).getString(
					"order_id");
			final String remarks = mListJsonData.get(position).getString(
					"remarks");

			// The status codes handled are 0 (cancelled), 11 (awaiting payment), 20 (awaiting
			// service) and 40 (completed). An empty string or any other code leaves the status
			// views untouched.
			String states = mListJsonData.get(position).getString("status");
			if (states == null || states.equals("")) {
			} else {

				// 已取消
				if (states.equals("0")) {
					order_state.setTextColor(Color.GRAY);
					order_state.setText("已取消");
					order_appointment.setVisibility(View.INVISIBLE);
					order_but.setVisibility(View.INVISIBLE);
				}

				// 待付款
				if (states.equals("11")) {
					order_appointment.setVisibility(View.INVISIBLE);
					order_state.setTextColor(Color.GRAY);
					order_state.setText("待付款");
					order_but.setVisibility(View.INVISIBLE);
				}

				// 待服务
				if (states.equals("20")) {
					order_state.setTextColor(Color.RED);
					order_state.setText("待服务");

					// remarks decides whether the order is booked: empty means not booked, so the
					// button stays hidden, while any text shows the service button.
					if (remarks == null || remarks.equals("")) {
						// 未预约
						order_appointment.setVisibility(View.VISIBLE);
						order_appointment.setTextColor(Color.GRAY);
						order_appointment.setText("未预约");
						order_but.setVisibility(View.INVISIBLE);
					} else {

						// 已预约
						order_appointment.setVisibility(View.VISIBLE);
						order_appointment.setText("已预约");
						order_but.setText("服务");
						order_but.setVisibility(View.VISIBLE);

						// Each bind sets a new listener that replaces the old one, so a recycled
						// button opens the order of the row it now shows.
						order_but.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										ServiceOrderDetailByStoreActivity.class);
								intent.putExtra("order_id", order_id);
								mContext.startActivity(intent);
							}
						});

					}
				}

				// 已完成
				if (states.equals("40")) {

					order_appointment.setVisibility(View.INVISIBLE);
					order_state.setTextColor(Color.RED);
					order_state.setText("已完成");
					order_but.setVisibility(View.INVISIBLE);
				}
			}

		} catch (JSONException e) {
			Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		try {
			// order_goods is read as an object keyed per goods entry rather than as an array, and
			// each value's goods_image is collected in the order keys() yields them.
			JSONObject jsonObj = mListJsonData.get(position).getJSONObject(
					"order_goods");
			Iterator<String> iterator = jsonObj.keys();
			ArrayList<String> arrayListimage = new ArrayList<String>();
			while (iterator.hasNext()) {
				String key = iterator.next();
				JSONObject jsonObject = jsonObj.getJSONObject(key);
				arrayListimage.add(jsonObject.getString("goods_image"));
			}
			// A fresh image adapter is built on every bind, so a recycled row's grid never keeps
			// the previous row's images.
			ServiceOrderStoreImageAdapter adapter = new ServiceOrderStoreImageAdapter(
					mContext);
			gridView.setAdapter(adapter);
			adapter.setData(arrayListimage);

		} catch (JSONException e) {
			Toast.makeText(mContext, "图片解析失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Supplies the goods image URLs to the nested grid, one cell per URL.
	 */
	class ServiceOrderStoreImageAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<String> arrayListimage;

		public ServiceOrderStoreImageAdapter(Context mContext) {
			this.mContext = mContext;
		}

		public void setData(ArrayList<String> arrayListimage) {
			// A null list is ignored and the previous list is kept; for a new adapter that list is
			// null, which gives zero cells.
			if (arrayListimage != null)
				this.arrayListimage = arrayListimage;
		}

		@Override
		public int getCount() {
			return arrayListimage == null ? 0 : arrayListimage.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayListimage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.goods_order_store_item_gridview_item, parent,
						false);
			}
			ImageView iv_goods = ViewHolder.get(convertView,
					R.id.goods_order_store_iv_img);
			// The URL is passed unchanged to the app's shared bitmap utility, which loads it into
			// the cell.
			MyApp.getInstance().getBitmapUtils()
					.display(iv_goods, arrayListimage.get(position));
			return convertView;
		}
	}
}

/*
 * Adapter for the buyer order list: each row shows order number, amount, formatted time and status
 * name, a grid of goods images, and one action button chosen by status. It keeps the caller's list
 * by reference, so the activity calls setBuyerData after every change to trigger a redraw. A
 * nested adapter feeds the image URLs from each order's order_goods into the row's grid and loads
 * them through the app's bitmap utilities.
 */
package com.solrazo.yimei.buyer_order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.InterceptTouchGridView;
import com.solrazo.yimei.utils.Tools;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyerOrderGoodsAdapter extends BaseAdapter {

	private ArrayList<JSONObject> arrayList;
	private Context mContext;

	public BuyerOrderGoodsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the given list itself rather than a copy, then notifies the list view.
	 */
	public void setBuyerData(ArrayList<JSONObject> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 给listview确定每一行的数据和内容
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a reused convertView keeps the text, visibility and listener of the
		// row it last showed until they are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.buyer_ordera_goods_adapter_list, parent, false);
		}
		TextView order_number = ViewHolder.get(convertView,
				R.id.order_number);
		TextView order_money = ViewHolder.get(convertView,
				R.id.order_money);
		TextView order_time = ViewHolder.get(convertView,
				R.id.order_time);
		TextView order_state = ViewHolder.get(convertView,
				R.id.order_state);
		final TextView order_but_id = ViewHolder.get(convertView,
				R.id.order_but_id);
		final Button order_but = ViewHolder.get(convertView,
				R.id.order_but);
		try {
			order_number.setText(arrayList.get(position).getString("order_sn"));
			order_money.setText(arrayList.get(position).getString("order_amount"));
			order_time.setText(Tools.getAddTime(arrayList.get(position)
					.getString("add_time")));
			order_state.setText(arrayList.get(position)
					.getString("status_name"));
			// order_goods is an object with one entry per item; every value's goods_image is
			// collected, in key iteration order.
			JSONObject orderGoods = arrayList.get(position).getJSONObject("order_goods");
			Iterator<String> it = orderGoods.keys();
			List<String>lists = new ArrayList<String>();
			while (it.hasNext()) {
				String key = it.next();
				lists.add(orderGoods.getJSONObject(key).getString("goods_image"));
			}
			InterceptTouchGridView gridView = (InterceptTouchGridView) ViewHolder.get(convertView, R.id.buyer_order_gridView);
			// A fresh image adapter is bound on each getView call, so the grid always matches the
			// order this row shows.
			BuyerOrderImageAdapter imageAdapter = new BuyerOrderImageAdapter();
			gridView.setAdapter(imageAdapter);
			imageAdapter.setData(lists);

			String order_id =  arrayList.get(position).getString("order_id");
			/** 记录根据订单的id。用于跳转订单详情界面的凭证 */
			order_but_id.setText(order_id);
			/** 根据不同的状态，给出不同的按钮显示 */
			String status = arrayList.get(position).getString("status");
			// Status "11" shows a pay button and "30" a confirm-receipt button, both opening the
			// detail screen; "0", "20" and "40" hide it, and any other status leaves the button as
			// the recycled row set it.
			if (status.equals("11")) {
				order_but.setText("付款");
				order_but.setVisibility(View.VISIBLE);
				order_but.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, BuyerorderDetails.class);
						String order_id = order_but_id.getText().toString();
						intent.putExtra("order_id", order_id);
						mContext.startActivity(intent);
					}
				});
			}
			if (status.equals("30")) {
				order_but.setText("确认收货");
				order_but.setVisibility(View.VISIBLE);
				order_but.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, BuyerorderDetails.class);
						String order_id = order_but_id.getText().toString();
						intent.putExtra("order_id", order_id);
						mContext.startActivity(intent);
					}
				});
			}
			if (status.equals("0")) {
				order_but.setVisibility(View.GONE);
			}
			if (status.equals("40")) {
				order_but.setVisibility(View.GONE);
			}
			if (status.equals("20")) {
				order_but.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	//将商品图片整合显示
	class BuyerOrderImageAdapter extends BaseAdapter{
		private List<String>lists;
		public void setData(List<String> imgs) {
			// A null list is ignored, keeping any earlier list; since each row's adapter is new,
			// that means an empty grid.
			if (imgs!=null) {
				lists = imgs;
			}
		}
		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_order_store_item_gridview_item, parent, false);
			}
			ImageView goods_image = ViewHolder.get(convertView, R.id.goods_order_store_iv_img);
			// Each cell hands its goods_image URL to the app-wide bitmap utilities to display in
			// the image view.
			MyApp.getInstance().getBitmapUtils().display(goods_image, lists.get(position));
			return convertView;
		}
		
	}
}

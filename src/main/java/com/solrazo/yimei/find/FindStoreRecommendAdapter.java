/*
 * Shows recommended goods in a list, one row per JSONObject with an image, name, current price,
 * struck-through original price and sales count. setData swaps in a new list and asks the list to
 * redraw, and getView reads the row at the requested position each time a row is bound. Until
 * setData receives a non-null list, getCount reports 0, so no rows are asked for. Recycled rows
 * are reused, and their child views are looked up through ViewHolder.get.
 */
package com.solrazo.yimei.find;

import android.content.Context;
import android.graphics.Paint;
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

public class FindStoreRecommendAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<JSONObject> arrayJsonObjData;

	public FindStoreRecommendAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null argument is ignored, so the list already shown stays. Otherwise the given list
	 * reference is kept as it is and the list view is told to redraw.
	 */
	public void setData(ArrayList<JSONObject> data) {
		if (data != null) {
			this.arrayJsonObjData = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return arrayJsonObjData == null ? 0 : arrayJsonObjData.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must be below getCount, because it indexes straight into the stored list.
		return arrayJsonObjData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.find_store_lv_recommend_item, parent, false);
		}
		ImageView iv_goods = ViewHolder.get(convertView,
				R.id.find_store_lv_recommend_iv_img);
		TextView tv_name = ViewHolder.get(convertView,
				R.id.find_store_lv_recommend_tv_name);
		TextView tv_newPrice = ViewHolder.get(convertView,
				R.id.find_store_lv_recommend_tv_newPrice);
		TextView tv_oldPrice = ViewHolder.get(convertView,
				R.id.find_store_lv_recommend_tv_oldPrice);
		TextView tv_salecount = ViewHolder.get(convertView,
				R.id.find_store_lv_recommend_tv_sale);
		// If a key is missing, a JSONException skips the remaining setText calls. Those views then
		// keep the text left from the recycled row's earlier binding.
		try {
			MyApp.getInstance()
					.getBitmapUtils()
					.display(iv_goods,
							arrayJsonObjData.get(position).getString(
									"default_image"));
			tv_name.setText(arrayJsonObjData.get(position).getString("goods_name"));
			// For example, an mk_price of "88" shows as ￥88元. The "price" field below is shown the
			// same way, but struck through.
			tv_newPrice.setText("￥"
					+ arrayJsonObjData.get(position).getString("mk_price") + "元");
			// Set on every bind because rows are reused; the paint's other flags are kept.
			tv_oldPrice.getPaint().setFlags(tv_oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tv_oldPrice.setText("￥"
					+ arrayJsonObjData.get(position).getString("price") + "元");
			tv_salecount.setText("已售:"
					+ arrayJsonObjData.get(position).getString("real_sales"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}

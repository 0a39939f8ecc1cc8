/*
 * Binds each goods JSON object in the list it is given to one row showing image, name, current
 * price, struck-through older price, sales and stock. The list is held by reference, so the owner
 * changes it and then calls notifyDataSetChanged.
 */
package com.solrazo.yimei.search;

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

public class StoreGoodsChooseResultAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<JSONObject> mArrayJsonData;
	public StoreGoodsChooseResultAdapter(Context context,
			ArrayList<JSONObject> arrayJsonData) {
		mContext = context;
		mArrayJsonData = arrayJsonData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mArrayJsonData==null?0:mArrayJsonData.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayJsonData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.goods_choose_result_item, parent,
					false);
		}
		// Each child view is looked up through ViewHolder.get on the inflated or recycled row.
		ImageView iv_image = (ImageView) ViewHolder.get(convertView, R.id.goods_choose_result_item_iv_img);
		TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.goods_choose_result_item_tv_name);
		TextView tv_newPrice = (TextView) ViewHolder.get(convertView, R.id.goods_choose_result_item_tv_newPrice);
		TextView tv_oldPrice = (TextView) ViewHolder.get(convertView, R.id.goods_choose_result_item_tv_oldPrice);
		TextView sale = (TextView) ViewHolder.get(convertView, R.id.goods_choose_result_item_tv_sales);
		TextView stock = (TextView) ViewHolder.get(convertView, R.id.goods_choose_result_item_tv_stock);
		try {
			// Fields are filled in order; a missing key stops at that field, leaves the later
			// views untouched and only logs the JSONException.
			MyApp.getInstance().getBitmapUtils().display(iv_image, mArrayJsonData.get(position).getString("default_image"));
			tv_name.setText(mArrayJsonData.get(position).getString("goods_name"));
			// mk_price is shown with a yuan sign as the current price, and price is shown without
			// it under a strike-through.
			tv_newPrice.setText("￥"+mArrayJsonData.get(position).getString("mk_price"));
			tv_oldPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG ); 
			tv_oldPrice.setText(mArrayJsonData.get(position).getString("price"));
			sale.setText("销量:"+mArrayJsonData.get(position).getString("sales"));
			stock.setText("库存:"+mArrayJsonData.get(position).getString("stock"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

}

/*
 * Backs a grid of similar goods, showing at most the first two entries of the array. Each cell
 * shows the default image, loaded from the base URL plus its relative path, along with the goods
 * name and mk_price prefixed with "￥".
 */
package com.solrazo.yimei.goods_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.utils.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Grid adapter for similar goods. The data comes only through setData().
 */
public class SimilarGoodsGridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stays null until setData is called, and getCount returns 0 while it is null.
	 */
	private JSONArray mJsonArray;
	public SimilarGoodsGridViewAdapter(Context context) {
		mContext = context;
		
	}
	public void setData(JSONArray jsonArray) {
		
		mJsonArray = jsonArray;
		// Makes the grid rebind against the new array.
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		// at most two similar goods are shown
		if (mJsonArray == null) {
			return 0;
		} else if (mJsonArray.length()<2) {
			// Counts are capped at two, e.g. a 5-item array gives 2 cells and a 1-item array gives
			// 1.
			return mJsonArray.length();
		} else {
		return 2;
		}
	}

	@Override
	public Object getItem(int position) {
		Object obj = position;
		// When the element cannot be read, for example because the index is out of range, the
		// boxed position is returned instead.
		try {
			obj = mJsonArray.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A cell is inflated only when no recycled view is given; its children are then found
			// through the ViewHolder helper on each bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_similar_gv_item, parent,false);
			
		}
		
		ImageView img = ViewHolder.get(convertView,R.id.goods_similar_gv_tv_img);
		TextView tv_name = ViewHolder.get(convertView, R.id.goods_similar_gv_tv_goodsName);
		TextView tv_price = ViewHolder.get(convertView, R.id.goods_similar_gv_tv_goodsPrice);
		try {
			
			// default_image is a relative path, so the base URL is put in front. A missing key
			// stops the name and price updates below it.
			MyApp.getInstance().getBitmapUtils().display(img, Data.getBaseDNSUrl()+mJsonArray.getJSONObject(position).getString("default_image"));
			tv_name.setText(mJsonArray.getJSONObject(position).getString("goods_name"));
			tv_price.setText("￥"+mJsonArray.getJSONObject(position).getString("mk_price"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}

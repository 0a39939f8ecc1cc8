/*
 * Backs a goods list. setData swaps in a list of goods JSON objects and triggers a redraw. getView
 * fills each row's icon, name and price from that row's object. Until a list is set, getCount
 * reports zero rows.
 */
package com.solrazo.yimei.goods_management;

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

public class GoodsManagementAdapter extends BaseAdapter 
{
	private Context mContext ; 
	public GoodsManagementAdapter(Context context) 
	{
		mContext = context;
	}
	/**
	 * The list is held by reference, so later changes the caller makes only show after another
	 * setData or notifyDataSetChanged.
	 */
	private ArrayList<JSONObject> arrayJsonObjData ; 
	public void setData(ArrayList<JSONObject> arrayJsonObjData)
	{
		this.arrayJsonObjData = arrayJsonObjData;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() 
	{
		return arrayJsonObjData == null ? 0 : arrayJsonObjData.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return arrayJsonObjData.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Only a null convertView inflates a new row; a recycled row keeps its old content, so
		// every view below must be set on each call.
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_management_lv_item, parent,false);
		}
		ImageView image = ViewHolder.get(convertView, R.id.goods_management_lv_item_iv_icon);
		TextView name = ViewHolder.get(convertView, R.id.goods_management_lv_item_tv_name);
		TextView price = ViewHolder.get(convertView, R.id.goods_management_lv_item_tv_price);
		// The three lookups run in order. A missing key throws at that step, so that view and the
		// ones after it keep what a recycled row last showed.
		try 
		{
			MyApp.getInstance().getBitmapUtils().display(image, arrayJsonObjData.get(position).getString("default_image"));
			name.setText(arrayJsonObjData.get(position).getString("goods_name"));
			price.setText(arrayJsonObjData.get(position).getString("mk_price"));
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return convertView;
	}

}

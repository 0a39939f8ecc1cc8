/*
 * Shows one rounded image per entry of a JSON array in a grid-style list. setData replaces the
 * whole array and tells the attached view to redraw, and getCount and getView then read that same
 * array, so no rows appear until setData has been given a non-null array. Each row's image address
 * is the base URL from Data joined with the entry's "img" string, and the application's bitmap
 * helper loads it into the row's image view.
 */
package com.solrazo.yimei.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.RoundAngleImageView;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.utils.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeRecommendHotNewAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray jsonArrData;
	public HomeRecommendHotNewAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Passing null is accepted here and simply makes getCount report zero rows.
	 */
	public void setData(JSONArray array){
		jsonArrData = array;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return jsonArrData==null ? 0 : jsonArrData.length();
	}

	@Override
	public Object getItem(int position) {
		// Stays null when the entry at this position cannot be read as JSON, so callers get null
		// rather than an exception.
		Object object = null;
		try {
			object = jsonArrData.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when the list has no recycled view to hand back; reused rows keep
		// their layout and only their image is replaced.
		if(convertView==null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_fragment_gv_item, parent,false);
		RoundAngleImageView iv_type = ViewHolder.get(convertView, R.id.home_fragment_gv_item_image);
		try {
			// The relative "img" path is appended to the base address. A row whose entry lacks
			// "img" keeps whatever image the recycled view last showed.
			MyApp.getInstance().getBitmapUtils().display(iv_type,Data.getBaseDNSUrl()+jsonArrData.getJSONObject(position).getString("img"));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return convertView;
	}

}

/*
 * Feeds the home category grid from a JSON array of category objects, each cell showing a circular
 * image from image and a label from cate_name; setData swaps the array and redraws.
 */
package com.solrazo.yimei.home;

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

import org.json.JSONArray;
import org.json.JSONException;

public class HomeGoodsCategoryAdapter extends BaseAdapter{
	private Context mContext;
	private JSONArray mJsonArray;
	
	public HomeGoodsCategoryAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(JSONArray jsonArray) {
		this.mJsonArray = jsonArray;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Caps the grid at six cells: 9 entries show 6, 4 show 4, and no data shows none.
		return (mJsonArray == null) ? 0 : (mJsonArray.length() < 6) ? mJsonArray.length() : 6;
	}

	@Override
	public Object getItem(int position) {
		Object o;
		try {
			o = mJsonArray.get(position);
		} catch (JSONException e) {
			// Falls back to the Integer position, which HomeFragment's click handler cannot parse
			// as JSON.
			o = position;
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_fragment_gv_category_item, parent, false);
		CircleImageView iv_img = (CircleImageView) ViewHolder.get(convertView, R.id.home_fragment_gv_category_iv);
		TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.home_fragment_gv_category_tv);	
		
		try {
			// A missing key skips the rest of this bind, leaving the recycled label in place.
			MyApp.getInstance().getBitmapUtils().display(iv_img, mJsonArray.getJSONObject(position).getString("image"));
			tv_name.setText(mJsonArray.getJSONObject(position).getString("cate_name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

}

/*
 * Lists region names from a JSON array of objects, one text row per entry, for a selection list.
 * setData installs a new array and redraws the list; getCount and getView read that array, taking
 * each row's text from the entry's "region_name" field.
 */
package com.solrazo.yimei.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.utils.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class CityInfoAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray jsonData;
	public CityInfoAdapter(Context context) {
		mContext = context;
		
	}
	
	public void setData(JSONArray value){
		// A null array is ignored, so the previous list stays on screen rather than being cleared.
		if(value!=null){
			jsonData = value;
			notifyDataSetChanged();
		}
		
	}
	@Override
	public int getCount() {
		
		return jsonData==null ? 0 : jsonData.length() ;
	}

	@Override
	public Object getItem(int position) {
		// Starts as the boxed position, so when the entry cannot be read the caller gets an
		// Integer back instead of the JSON value.
		Object value = position;
		try {
			 value = jsonData.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.apply_info_dialog_store_category_item, parent, false);
		}
		TextView tv_item_text = ViewHolder.get(convertView, R.id.apply_info_item_text);
		try {
			// An entry without "region_name" throws and is only logged, leaving the recycled row's
			// old text in place.
			String text = jsonData.getJSONObject(position).getString("region_name");
			tv_item_text.setText(text);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}

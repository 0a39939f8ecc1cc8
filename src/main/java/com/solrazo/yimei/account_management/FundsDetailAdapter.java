/*
 * Adapts a list of JSON records to rows that show each record's "detail" and "funds" strings.
 * setData stores the caller's list object and refreshes the view, and getView reuses convertView
 * and looks up its two TextViews through ViewHolder.get.
 */
package com.solrazo.yimei.account_management;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FundsDetailAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<JSONObject> listJsonData;
 
	public FundsDetailAdapter(Context Context) {
		super();
		mContext = Context;
	}
 
	public void setData(
			ArrayList<JSONObject> listJsonData) {
		// A null list is ignored and the previous data is kept; before the first setData, getCount
		// reports 0.
		if (listJsonData != null) {
			this.listJsonData = listJsonData;
			notifyDataSetChanged();
		}
	}
 
	@Override
	public int getCount() {
		return listJsonData == null ? 0 : listJsonData.size();
	}
 
	@Override
	public Object getItem(int pisition) {
		return listJsonData.get(pisition);
	}
 
	@Override
	public long getItemId(int pisition) {
		return pisition;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.funds_detail_item, parent, false);
			}
			TextView tv_detail = ViewHolder.get(convertView, R.id.funds_detail_item_tv_detail);
			TextView tv_funds = ViewHolder.get(convertView, R.id.funds_detail_item_tv_funds);
			// A record missing either key throws JSONException, which is only printed. Neither
			// TextView is then set, so the row keeps the text the reused view already held, or its
			// layout default.
			try {
				String detial = listJsonData.get(position).getString("detail");
				String funds = listJsonData.get(position).getString("funds");
				tv_detail.setText(detial);
				tv_funds.setText(funds);
			} catch (JSONException e) {
				e.printStackTrace();
			}
 
		return convertView;
	}

}

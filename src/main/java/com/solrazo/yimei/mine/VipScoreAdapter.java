/*
 * Adapts the points list: each JSONObject row shows its type as a label, its point value, its time
 * passed through Tools.getAddTime, and its memo. setData takes the caller's list as is and
 * refreshes.
 */
package com.solrazo.yimei.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.utils.Tools;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分管理界面数据适配器
 * 
 */
public class VipScoreAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<JSONObject> mJsonArrData;

	public VipScoreAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<JSONObject> mJsonArrData) {
		// Keeps the reference passed in, so later changes to that list appear after the next
		// refresh. Unlike the other adapters there is no null check, and null simply makes
		// getCount return 0.
		this.mJsonArrData = mJsonArrData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mJsonArrData == null ? 0 : mJsonArrData.size();
	}

	@Override
	public Object getItem(int position) {
		return mJsonArrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vip_score_item, parent, false);
		}
		TextView tv_type = (TextView) ViewHolder.get(convertView,
				R.id.vip_score_type);
		TextView tv_detail = (TextView) ViewHolder.get(convertView,
				R.id.vip_score_detail);
		TextView tv_time = (TextView) ViewHolder.get(convertView,
				R.id.vip_score_time);
		TextView tv_reason = (TextView) ViewHolder.get(convertView,
				R.id.vip_score_reason);
		// A missing key throws, which is only logged, and the remaining fields of that row keep
		// their previous text.
		try {
			String strType = mJsonArrData.get(position).getString("type");
			// "get" is shown as 获得 and "order" as 消费; any other type string is shown unchanged.
			if (strType != null && strType.equals("get")) {
				strType = "获得";
			} else if(strType != null && strType.equals("order")) {
				strType = "消费";
			}
			tv_type.setText(strType);
			tv_detail.setText(mJsonArrData.get(position).getString("point"));
			tv_time.setText(Tools.getAddTime(mJsonArrData.get(position)
					.getString("time")));
			tv_reason.setText(mJsonArrData.get(position).getString("memo"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}
}

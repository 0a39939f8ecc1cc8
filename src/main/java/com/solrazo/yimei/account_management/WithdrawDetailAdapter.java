/*
 * Turns the withdrawal history into list rows, one per JSONObject, each showing its amount, time
 * and status. The activity hands over its row list through setData, which keeps it and redraws.
 * The count stays zero until that first call.
 */
package com.solrazo.yimei.account_management;

import android.annotation.SuppressLint;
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

public class WithdrawDetailAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<JSONObject> listJsonData;

	public WithdrawDetailAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<JSONObject> listJsonData) {
		if (listJsonData != null) {
			// Keeps the caller's list itself, not a copy, so later in-place changes show on the
			// next redraw.
			this.listJsonData = listJsonData;
			this.notifyDataSetChanged();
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

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.withdraw_detail_item, parent, false);
		}
		TextView tv_funds = ViewHolder.get(convertView,
				R.id.withdraw_detail_item_tv_funds);
		TextView tv_time = ViewHolder.get(convertView,
				R.id.withdraw_detail_item_tv_time);
		TextView tv_isOver = ViewHolder.get(convertView,
				R.id.withdraw_detail_item_tv_isOver);
		try {
			tv_funds.setText("提现金额:"+listJsonData.get(position).getString("funds"));
			String time = listJsonData.get(position).getString("time");
			tv_time.setText(time);
			String num = listJsonData.get(position).getString("is_over");
			// The status comes from the last character of is_over: "0" shows in progress and "1"
			// shows success. Any other ending leaves the text as it was.
			if (num.endsWith("0")) {
				tv_isOver.setText("处理中");
			}
			if (num.endsWith("1")) {
				tv_isOver.setText("提现成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;

	}

}

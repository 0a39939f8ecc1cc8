package com.solrazo.yimei.buyer_order;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.solrazo.yimei.R;
import com.solrazo.yimei.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务订单详情 (extra order_id): as the goods order details, with the service's lines (days,
 * visits and visits left), the appointment and the clerk. A paid order with visits left (status
 * 20) is booked again through AppointmentAgainActivity (order_id, store_id).
 */
public class BuyerorderDetailsService extends BuyerorderDetails {
	private Button btn_appointment;

	@Override
	protected void initView() {
		setContentView(R.layout.buyerorder_details_service);
		btn_pay = (Button) findViewById(R.id.buyer_order_btn_pay);
		btn_appointment = (Button) findViewById(R.id.buyer_order_btn_appiontment);
		btn_appointment.setOnClickListener(this);
	}

	@Override
	protected void show(JSONObject response) throws JSONException {
		String status = order.getString("status");
		String time = order.getString("appointment_time");
		showHead(R.id.buyer_order_text_stats, R.id.buyer_order_number, R.id.buyer_order_date, R.id.buyer_order_store);
		setText(R.id.buyer_order_buyerName, "预约人: " + order.getString("consignee"));
		setText(R.id.buyer_order_buyerTel, order.getString("phone_mob"));
		setText(R.id.buyer_order_appiontmentTime, "预约时间: " + (time.equals("") ? "未预约" : Tools.getAddTime(time)));
		setText(R.id.buyer_order_appointmentEmployees, "店员: " + order.getString("remarks"));
		setText(R.id.buyer_order_orderMoney, "实付款: ￥" + order.getString("order_amount"));
		BuyerorderDetailsGoodsServerListAdapter adapter = new BuyerorderDetailsGoodsServerListAdapter(this);
		adapter.initData(this, goods());
		adapter.setResponse(this, response);
		lv_goods.setAdapter(adapter);
		btn_pay.setVisibility(status.equals("11") ? View.VISIBLE : View.GONE);
		btn_cancel.setVisibility(status.equals("11") ? View.VISIBLE : View.GONE);
		btn_appointment.setVisibility(status.equals("20") && order.getInt("number_limits") > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_appointment) {
			Intent intent = new Intent(this, AppointmentAgainActivity.class);
			intent.putExtra("order_id", order_id);
			intent.putExtra("store_id", order.optString("store_id"));
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}
}

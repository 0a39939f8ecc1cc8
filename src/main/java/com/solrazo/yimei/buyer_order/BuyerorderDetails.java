package com.solrazo.yimei.buyer_order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情 of the buyer's goods order (extra order_id), from buyer_order api_view, reloaded on
 * every return. An unpaid order (status 11) can be paid (OrderPayActivity) or cancelled
 * (api_cancel_order), a shipped one (30) confirmed as received (api_confirm_order); both answers
 * hold the changed order, which is then shown.
 */
public class BuyerorderDetails extends Activity implements View.OnClickListener {
	protected String order_id;
	/** The data of the last answer: the order. */
	protected JSONObject order;
	protected Button btn_pay, btn_cancel;
	protected ListView lv_goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order_id = getIntent().getStringExtra("order_id");
		initView();
		btn_pay.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.buyer_order_btn_cancel);
		btn_cancel.setOnClickListener(this);
		lv_goods = (ListView) findViewById(R.id.order_lists);
	}

	/** Sets the layout and finds the pay button. */
	protected void initView() {
		setContentView(R.layout.buyerorder_details);
		btn_pay = (Button) findViewById(R.id.order_button_plays);
	}

	@Override
	protected void onResume() {
		super.onResume();
		post(Data.getBuyerOrderDetailUrl());
	}

	/** Posts token and order_id; the answer's order is shown, a change's message toasted, a failure's too. */
	protected void post(final String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("order_id", order_id);
		MyApp.getInstance().getRequestQueue().add(new JsonObjectPostRequest(url, map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (!response.getString("ErrNum").equals("0") || !url.equals(Data.getBuyerOrderDetailUrl()))
						Toast.makeText(BuyerorderDetails.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					if (response.getString("ErrNum").equals("0")) {
						order = response.getJSONObject("data");
						show(response);
					}
				} catch (JSONException e) {
					Toast.makeText(BuyerorderDetails.this, "数据解析失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(BuyerorderDetails.this, "网路访问失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}));
	}

	protected void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** The order's goods (goods_list, an object keyed by rec_id) as a list. */
	protected ArrayList<JSONObject> goods() throws JSONException {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject items = order.getJSONObject("goods_list");
		for (Iterator<String> it = items.keys(); it.hasNext();)
			list.add(items.getJSONObject(it.next()));
		return list;
	}

	/** Shows the status, number, time and store of the order in the given views. */
	protected void showHead(int... ids) throws JSONException {
		String[] texts = { order.getString("status_name"), "订单号: " + order.getString("order_sn"),
				"下单时间: " + Tools.getAddTime(order.getString("add_time")), order.getString("store_name") };
		for (int i = 0; i < ids.length; i++)
			setText(ids[i], texts[i]);
	}

	protected void show(JSONObject response) throws JSONException {
		String status = order.getString("status");
		showHead(R.id.order_text_stats, R.id.order_nums, R.id.order_times, R.id.order_stores);
		setText(R.id.order_customerName, "收货人: " + order.getString("consignee"));
		setText(R.id.order_customerTel, order.getString("phone_mob"));
		setText(R.id.order_address, "收货地址: " + order.getString("address"));
		setText(R.id.order_leave_message, "留言: " + order.getString("postscript"));
		setText(R.id.order_moneys, "商品金额: ￥" + order.getString("goods_amount"));
		setText(R.id.order_moneys_play, "实付款: ￥" + order.getString("order_amount"));
		BuyerorderDetailsGoodsListAdapter adapter = new BuyerorderDetailsGoodsListAdapter(this);
		adapter.initData(this, goods());
		lv_goods.setAdapter(adapter);
		btn_pay.setText(status.equals("30") ? "确认收货" : "付款");
		btn_pay.setVisibility(status.equals("11") || status.equals("30") ? View.VISIBLE : View.GONE);
		btn_cancel.setVisibility(status.equals("11") ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (order == null)
			return;
		if (v == btn_cancel) {
			post(Data.getBuyerCancelOrderUrl());
		} else if (order.optString("status").equals("30")) {
			post(Data.getBuyerConfirmOrderUrl());
		} else {
			Intent intent = new Intent(this, OrderPayActivity.class);
			intent.putExtra("order_id", order_id);
			intent.putExtra("order_amount", order.optString("order_amount"));
			intent.putExtra("is_scene", order.optString("type").equals("material"));
			startActivity(intent);
		}
	}
}

package com.solrazo.yimei.buyer_order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.RowAdapter;
import com.solrazo.yimei.utils.Tools;
import com.solrazo.yimei.utils.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人服务订单: the buyer's service orders (buyer_order api_orders with service=1) by status tab,
 * ten a page: pull down reloads, pull up adds the next page. A row, or its button (付款 for an
 * unpaid order, 预约 for a paid one), opens BuyerorderDetailsService; the list reloads on return.
 */
public class BuyerorderServiceActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ArrayList<JSONObject> orders = new ArrayList<JSONObject>();
	/** One order a row: number, time, status, the service's image and name, the store and the amount. */
	private RowAdapter adapter = new RowAdapter(this, R.layout.buyer_ordera_service_adapter_list, 0, orders) {
		@Override
		protected void bind(View convertView, int position) {
			final JSONObject order = orders.get(position);
			JSONObject goods = order.optJSONObject("order_goods");
			goods = goods.optJSONObject(goods.keys().next());
			String status = order.optString("status");
			((TextView) ViewHolder.get(convertView, R.id.order_number)).setText("订单号: " + order.optString("order_sn"));
			((TextView) ViewHolder.get(convertView, R.id.order_time)).setText(Tools.getAddTime(order.optString("add_time")));
			((TextView) ViewHolder.get(convertView, R.id.order_state_server)).setText(order.optString("status_name"));
			((TextView) ViewHolder.get(convertView, R.id.buyer_order_tv_name)).setText(goods.optString("goods_name"));
			((TextView) ViewHolder.get(convertView, R.id.buyer_order_tv_address)).setText(order.optString("store_name"));
			((TextView) ViewHolder.get(convertView, R.id.buyer_order_tv_price)).setText("￥" + order.optString("order_amount"));
			MyApp.getInstance().getBitmapUtils().display(ViewHolder.<ImageView> get(convertView, R.id.buyer_order_iv_serviceImg), goods.optString("goods_image"));
			Button order_but = ViewHolder.get(convertView, R.id.order_but);
			order_but.setText(status.equals("11") ? "付款" : "预约");
			order_but.setVisibility(status.equals("11") || status.equals("20") ? View.VISIBLE : View.GONE);
			order_but.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(order);
				}
			});
		}
	};
	private String type = "all";
	private int page = 1;
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_management_activity);
		((TextView) findViewById(R.id.goods_order)).setText("个人服务订单");
		((RadioButton) findViewById(R.id.my_order_management_rb_deliver)).setText("待服务");
		((RadioGroup) findViewById(R.id.my_order_management_radiogroup)).setOnCheckedChangeListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.order_management_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		load(1);
	}

	/** Loads page p of the current tab; page 1 replaces the list, a later page is added to it. */
	private void load(final int p) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("page", p + "");
		map.put("pageSize", "10");
		map.put("service", "1");
		map.put("type", type);
		MyApp.getInstance().getRequestQueue().add(new JsonObjectPostRequest(Data.getBuyerOrderUrl(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("ErrNum").equals("0")) {
								if (p == 1)
									orders.clear();
								page = p;
								total = response.getJSONObject("data").getInt("total");
								JSONArray list = response.getJSONObject("data").getJSONArray("orders");
								for (int i = 0; i < list.length(); i++)
									orders.add(list.getJSONObject(i));
							} else {
								Toast.makeText(BuyerorderServiceActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
						mPullToRefreshListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(BuyerorderServiceActivity.this, "网路访问失败，请检查网络", Toast.LENGTH_SHORT).show();
						mPullToRefreshListView.onRefreshComplete();
					}
				}));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String[] types = { "all", "pending", "accepted", "finished", "canceled" };
		int[] ids = { R.id.my_order_management_rb_all, R.id.my_order_management_rb_pay, R.id.my_order_management_rb_deliver,
				R.id.my_order_management_rb_finished, R.id.my_order_management_rb_cancel };
		for (int i = 0; i < ids.length; i++)
			if (ids[i] == checkedId)
				type = types[i];
		load(1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		load(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (orders.size() < total) {
			load(page + 1);
		} else {
			Toast.makeText(this, "没有更多的数据", Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.post(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list's pull header
		open(orders.get(position - 1));
	}

	private void open(JSONObject order) {
		Intent intent = new Intent(this, BuyerorderDetailsService.class);
		intent.putExtra("order_id", order.optString("order_id"));
		startActivity(intent);
	}
}

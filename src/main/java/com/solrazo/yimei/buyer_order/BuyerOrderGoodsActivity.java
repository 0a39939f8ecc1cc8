/*
 * Lists the buyer's goods orders page by page, filtered by a status type chosen in a radio group,
 * and opens the detail screen for a tapped row. Each load posts token, page, page size, type and a
 * fixed material flag to the buyer-order URL; the isRefresh flag tells the response whether to
 * clear arrayList or append to it. Pull-down, tab changes and onResume reload from page 1; pull-up
 * advances page and steps it back if that request fails. The adapter shares arrayList and is
 * re-bound after each response.
 */
package com.solrazo.yimei.buyer_order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyerOrderGoodsActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private BuyerOrderGoodsAdapter adapter;
	private RadioGroup radioGroup;
	private Intent intent;
	/**
	 * Status filter sent with each request; only the radio group changes it, so it survives a
	 * return to this screen.
	 */
	private String type = "all";
	private int page = 1;
	private int pageSize = 10;
	private String add_time_from = "";
	private String add_time_to = "";
	private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
	/**
	 * True means the next successful response replaces the list; false, set only by a pull-up,
	 * means it appends.
	 */
	private Boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_management_activity);
		adapter = new BuyerOrderGoodsAdapter(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns to the foreground, from page 1 of the current type:
		// a later page alone would replace the rows above it.
		page = 1;
		// Also runs right after onCreate, so the screen's first load starts here.
		loadOrders();
	}

	// 初始化控件
	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.order_management_list);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnItemClickListener(this);
		listView = mPullToRefreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		TextView textView = (TextView) findViewById(R.id.goods_order);
		textView.setText("个人商品订单");

		radioGroup = (RadioGroup) findViewById(R.id.my_order_management_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
	}

	// 加载网络数据
	private void loadOrders() {
		// Page 1 always replaces the list, whatever a pull-up left in isRefresh.
		if (page == 1) isRefresh = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("page", page + "");
		map.put("pageSize", pageSize + "");
		map.put("material", "1");
		map.put("type", type);

		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				Data.getBuyerOrderUrl(), map, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							if (jsonObject.getString("ErrNum").equals("0")) {
								if (isRefresh) {
									arrayList.clear();
								} else {
									// After an append the flag goes back to true, so any later
									// load replaces the list unless another pull-up clears it
									// again.
									isRefresh = true;
								}

								JSONArray orders = jsonObject.getJSONObject(
										"data").getJSONArray("orders");
								for (int i = 0; i < orders.length(); i++) {
									JSONObject jsonObject2 = orders
											.getJSONObject(i);
                                   arrayList.add(jsonObject2);
								}
								
							} else if (!isRefresh) {
								// A refused pull-up: its page is asked for again next time.
								isRefresh = true;
								page--;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Outside the try, so the adapter is re-bound and the spinner stopped even
						// after a JSON error or a non-zero ErrNum; a refused reload keeps the
						// previous rows.
						adapter.setBuyerData(arrayList);
						mPullToRefreshListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(BuyerOrderGoodsActivity.this, "网路访问失败，请检查网络", Toast.LENGTH_SHORT).show();
						// A failed pull-up: its page is asked for again next time.
						if (!isRefresh) {
							isRefresh = true;
							page--;
						}
                        mPullToRefreshListView.onRefreshComplete();
					}
				});
		MyApp.getInstance().getRequestQueue().add(jsonObjectPostRequest);
	}

	// 切换订单类型时重新加载
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		page = 1;
		// Switching to PULL_FROM_START before setRefreshing(true) makes the spinner appear at the
		// top, then both directions are allowed again.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setRefreshing(true);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// An id not listed leaves type as it was and starts no load.
		switch (checkedId) {
		// 全部
		case R.id.my_order_management_rb_all:
			type = "all";
			loadOrders();
			break;
		case R.id.my_order_management_rb_pay:
			type = "pending";
			loadOrders();
			break;
		case R.id.my_order_management_rb_deliver:
			type = "accepted";
			loadOrders();
			break;
		case R.id.my_order_management_rb_finished:
			type = "finished";
			loadOrders();
			break;
		case R.id.my_order_management_rb_cancel:
			type = "canceled";
			loadOrders();
			break;
		}
	}

	// ListView的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position - 1 skips the header that PullToRefreshListView adds to its inner ListView,
		// which takes position 0.
		String str = adapter.getItem(position - 1).toString();
		String order_id = "";
		try {
			order_id = new JSONObject(str).getString("order_id");
			intent = new Intent(BuyerOrderGoodsActivity.this,
					BuyerorderDetails.class);
			intent.putExtra("order_id", order_id);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadOrders();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 没有更多数据时提示并结束刷新
		if (page * pageSize > adapter.getCount()) {
			Toast.makeText(this, "没有更多的数据", Toast.LENGTH_SHORT).show();
			// onRefreshComplete is posted through the handler, so it runs after this callback
			// returns instead of inside it.
			handler.sendEmptyMessage(0);
		} else {
			isRefresh = false;
			page++;
			loadOrders();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();
		}
	};
}

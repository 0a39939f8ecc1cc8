/*
 * Lists the store's service orders in a pull-to-refresh list, a page at a time, filtered by a
 * radio group. `loadOrders` posts the current `type`, `page` and `pageSize`. Each reply either
 * replaces or extends `arrayList` and hands it to the adapter. Pull-down, filter changes and the
 * first load reset to page 1. Pull-up moves to the next page only when the last page came back
 * full. Tapping a row opens `ServiceOrderDetailByStoreActivity` with that row's "order_id".
 */
package com.solrazo.yimei.order_manegement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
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

// 服务订单管理(店铺)
public class ServiceOrderStoreActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener{
	protected static final String TAG = "ServiceOrderStoreActivity";
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ServiceOrderStoreAdapter mServiceOrderStoreAdapter;
	private Intent intent;
	private RadioGroup radioGroup;
	/**
	 * The one list the adapter receives on every successful load. It is cleared on a refresh and
	 * appended to on a load-more.
	 */
	private ArrayList<JSONObject> arrayList=new ArrayList<JSONObject>();
	private String service="1",type="all";
	/**
	 * `service` is always sent as "1". `total` is overwritten from each non-zero response.
	 */
	private int page=1,pageSize=10,total=0;
	private String add_time_from="",add_time_to="",buyer_name="";
	/**
	 * true makes the next response replace the list. A load-more sets it false for one response,
	 * which then resets it to true; a failed one also steps page back.
	 */
	protected boolean isRefresh=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_order_store_activity);
		initView();
		loadOrders();
	}

	private void initView() {
		// 微商服务订单管理嵌套PullToRefreshListView
		mPullToRefreshListView=(PullToRefreshListView)findViewById(R.id.service_order_management_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setRefreshing(true);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		// 初始化Adapter传递上下文
		mServiceOrderStoreAdapter=new ServiceOrderStoreAdapter(this);
		mListView.setAdapter(mServiceOrderStoreAdapter);
		radioGroup=(RadioGroup)findViewById(R.id.service_order_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A filter change always starts over at page 1 and replaces the list.
		page=1;
		isRefresh=true;
		// A list request still under way is for the old filter.
		MyApp.getInstance().getRequestQueue().cancelAll(TAG);
		// The mode is switched to pull-from-start just while `setRefreshing` runs, then back to
		// both directions, so pull-up stays available.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setRefreshing(true);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		switch (checkedId) {
		case R.id.service_order_rb_all:
			type="all";
			loadOrders();
			break;
		case R.id.service_order_rb_pay:
			type="pending";
			loadOrders();
			break;
		case R.id.service_order_rb_deliver:
			type="accepted";
			loadOrders();
			break;
		case R.id.service_order_rb_finished:
			type="finished";
			loadOrders();
			break;
		case R.id.service_order_rb_cancel:
			type="canceled";
			loadOrders();
			break;

		// An unknown id only stops the indicator. The page has already been reset and requests
		// cancelled, but the old rows stay.
		default:
			mPullToRefreshListView.onRefreshComplete();
			break;
		}
	}

	private void loadOrders() {
		Map<String,String> params=new HashMap<String, String>();
		params.put("token", Data.info.getData().getToken());
		params.put("service", service);
		params.put("page", page+"");
		params.put("pageSize", pageSize+"");
		params.put("type", type);
		JsonObjectPostRequest jsonAllOrder=new JsonObjectPostRequest(Data.getSellerOrderListUrl(), params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// On a successful response, a load-more sets `isRefresh` back to true here.
					// That keeps the step-back below from running, so `page` stays advanced.
					if (response.getString("ErrNum").equals("0")) {
					if (isRefresh) {
						arrayList.clear();
					}
					else{
						isRefresh =true;
					}
						String total=response.getJSONObject("data").getString("total");
						// A total of "0" adds nothing. After a refresh has cleared the list, the
						// adapter then gets an empty list.
						if ((total.equals("0") || total.equals(null))) {
						}else {
							ServiceOrderStoreActivity.this.total = Integer
									.parseInt(response.getJSONObject("data")
											.getString("total"));
							JSONArray jsonarray = response.getJSONObject("data").getJSONArray("list");
								for (int x = 0; x < jsonarray.length(); x++) {
								JSONObject jsonObject2 = (JSONObject) jsonarray.get(x);
								arrayList.add(jsonObject2);
							}
						}
							mServiceOrderStoreAdapter.setData(arrayList);
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is reached with `isRefresh` still false only when a load-more's reply had
				// `ErrNum` other than "0" or failed to parse before the reset. In that case `page`
				// returns to the last page that loaded.
				if (!isRefresh) { isRefresh = true; page--; }
				mPullToRefreshListView.onRefreshComplete();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ServiceOrderStoreActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
				if (!isRefresh) { isRefresh = true; page--; }
				mPullToRefreshListView.onRefreshComplete();
			}
		});
		// The tag lets `onCheckedChanged` cancel any list request still pending.
		jsonAllOrder.setTag(TAG);
		MyApp.getInstance().getRequestQueue().add(jsonAllOrder);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// The list position is reduced by one to index the adapter's items. The item is re-parsed from
	// its string form to read "order_id".
	String json=mServiceOrderStoreAdapter.getItem(position-1).toString();
		try {
			JSONObject jsonObject=new JSONObject(json);
			String order_id=jsonObject.getString("order_id");
			 intent=new Intent(ServiceOrderStoreActivity.this,ServiceOrderDetailByStoreActivity.class);
			 intent.putExtra("order_id", order_id);
			 startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		isRefresh=true;
		loadOrders();
	}

	//处理上拉刷新（加载数据）
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();	
		}
	};
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A full page means the adapter holds at least `page*pageSize` rows. For example, with
		// page 1 and 10 rows, 10 > 10 is false, so page 2 is requested. With 7 rows, 10 > 7, so
		// "no more data" is shown.
		if (page*pageSize>mServiceOrderStoreAdapter.getCount()) {
			
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} else {
		isRefresh=false;
		page++;
		loadOrders();
		}
	}


	
}

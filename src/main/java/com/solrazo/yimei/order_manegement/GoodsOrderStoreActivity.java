/*
 * Lists the seller's orders page by page in a pull-to-refresh list, filtered by a radio group into
 * all, pending, accepted, finished or canceled. Every load goes through loadOrders, which posts
 * token, material, page, pageSize and type. Depending on isRefresh, its response either replaces
 * or extends arrayList, and the same list is handed to the adapter. Pull-down and filter changes
 * reset page to 1, pull-up advances page only when the pages so far came back full, and each
 * response or error ends the refresh indicator. Tapping a row opens the store-side order detail
 * for its order_id.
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

public class GoodsOrderStoreActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	protected static final String TAG = GoodsOrderStoreActivity.class.getSimpleName();
	/**
	 * Backing list shared with the adapter by reference; it is cleared on a replacing load and
	 * appended to on a paging load.
	 */
	private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private GoodsOrderStoreAdapter mGoodsOrderStoreAdapter;
	private String material = "1";
	/**
	 * page counts loaded pages from 1; onPullUpToRefresh compares page*pageSize with the adapter's
	 * row count to decide whether to ask for more.
	 */
	private int page = 1,pageSize = 10;
	private String add_time_from = "",add_time_to = "",buyer_name = "",type = "all";
	private RadioGroup radioGroup;
	private Intent intent;
	/**
	 * Total reported by the last successful response; zero skips reading the list array.
	 */
	private int total = 0;
	/**
	 * When true, the next successful response replaces the list. A pull-up sets it false for one
	 * append, and that response sets it back to true; a failed one also steps page back.
	 */
	protected boolean isRefresh = true;
	
	/**
	 * Ends the refresh indicator through a posted message, so it runs after the current callback
	 * returns; it is used where a refresh stops without sending a request.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.goods_order_store_activity);
		initView();
		
		// The first load runs with page 1, type "all" and isRefresh true.
		loadOrders();
		
	}
	
	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.goods_order_management_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		// Shows the refresh indicator at once for the load started in onCreate.
		mPullToRefreshListView.setRefreshing(true);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mGoodsOrderStoreAdapter = new GoodsOrderStoreAdapter(GoodsOrderStoreActivity.this);
		mListView.setAdapter(mGoodsOrderStoreAdapter);
		radioGroup = (RadioGroup) findViewById(R.id.goods_order_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A filter change restarts from page 1 with isRefresh true, so the old rows are replaced,
		// and drops a list request still under way for the old filter.
		page =1;
		isRefresh = true;
		MyApp.getInstance().getRequestQueue().cancelAll(TAG);
		// Start-only mode is set while setRefreshing is called, so the indicator shows at the top;
		// then both directions are allowed again.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setRefreshing(true);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        
		switch(checkedId){
		case R.id.goods_order_rb_all:
			type = "all";
			loadOrders();
			break;
		case R.id.goods_order_rb_pay:
			type = "pending";
			loadOrders();
			break;
		case R.id.goods_order_rb_deliver:
			type = "accepted";
			loadOrders();
			break;
		case R.id.goods_order_rb_finished:
			type = "finished";
			loadOrders();
			break;
		case R.id.goods_order_rb_cancel:
			type = "canceled";
			loadOrders();
			break;
		default:
			// An unknown id loads nothing and only ends the indicator switched on above.
			handler.sendEmptyMessage(0);
		}
	}
	
	private void loadOrders() {
		Map<String, String> map= new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("material", material);
		map.put("page", page+"");
		map.put("pageSize",pageSize+"");
		map.put("type", type);
		
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(Data.getSellerOrderListUrl(), map, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("ErrNum").equals("0")){
						if (isRefresh) {
							arrayList.clear();
						} else {
							isRefresh = true;
						}
                        // total arrives as a string. When it is zero no list array is read, so a
                        // replacing load leaves the list empty.
                        total = Integer.parseInt(response.getJSONObject("data").getString("total"));
						if(total != 0){
							JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
							JSONObject jsonObject2;
							for( int x = 0; x<jsonArray.length();x++){
								jsonObject2 = (JSONObject) jsonArray.get(x);
								arrayList.add(jsonObject2);
							}	
						}
						mGoodsOrderStoreAdapter.setData(arrayList);
               
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// isRefresh is still false here only when an append response had a non-zero ErrNum
				// or threw before the reset above. page then steps back, so the next pull-up asks
				// for the same page again.
				if (!isRefresh) { isRefresh = true; page--; }
				mPullToRefreshListView.onRefreshComplete();
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isRefresh) { isRefresh = true; page--; }
				mPullToRefreshListView.onRefreshComplete();
			}
		});
		
		// The tag lets onCheckedChanged cancel this request when the filter changes.
		jsonObjectRequest.setTag(TAG);
		MyApp.getInstance().getRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position counts the pull-to-refresh header row, so one is subtracted to index the
		// adapter.
		String jsonStr = mGoodsOrderStoreAdapter.getItem(position-1).toString();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String order_id = jsonObj.getString("order_id");
			
			intent = new Intent(this,GoodsOrderDetailByStoreActivity.class);
			intent.putExtra("order_id", order_id);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		page =1;
		isRefresh = true;
		loadOrders();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// More pages are requested only if every page so far was full. Example: page 1, pageSize
		// 10 and 7 rows gives 10 > 7, so the toast shows and nothing loads. With 10 rows, 10 > 10
		// is false, so page 2 is requested as an append.
		if(page*pageSize>mGoodsOrderStoreAdapter.getCount()){
			Toast.makeText(this, "没有跟多的数据", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
			
		}else {
			isRefresh=false;
			page++;
			loadOrders();
		}
	}
}

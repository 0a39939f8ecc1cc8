/*
 * Shows a paged, pull-to-refresh list of goods for one store category and opens a goods or service
 * detail screen for a tapped row or a scanned code. The goods are fetched by POST from the goods
 * search URL. onCreate seeds the shared parameter map with the category, page and page size, then
 * loads page one. The sort radio group, the search box's search action, pull-down and pull-up all
 * edit that same map and call getNetWorkData. The response handler either replaces or appends to
 * arrayJsonData, which the adapter reads directly, while isRefresh and page record whether the
 * pending request is an append so that a failure can roll the page back. A scan result coming back
 * through onActivityResult takes a separate SKU lookup that opens the last matching entry.
 */
package com.solrazo.yimei.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreGoodsChooseResultActivity extends Activity implements OnCheckedChangeListener, OnRefreshListener2<ListView>, OnItemClickListener, OnEditorActionListener, OnClickListener{
	private static final String TAG = "StoreGoodsChooseResultActivity";
	/**
	 * Request code matched in onActivityResult to recognise a returning scan result.
	 */
	private static final int REQUEST_CODE_ZXING = 279;
	private RadioGroup mRadioGroup;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Shared with the adapter by reference; every response handler changes this list in place,
	 * then calls notifyDataSetChanged.
	 */
	private ArrayList<JSONObject> arrayJsonData = new ArrayList<JSONObject>();
	private StoreGoodsChooseResultAdapter adapter;
	private Intent intent;
	//请求页码，从1开始
	private int page = 1;
	private int pageSize = 10;
	private int total = 0;
	/**
	 * One parameter map is reused for every list request. Earlier values stay until overwritten;
	 * only a sort change with an empty search box removes the keyword.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String cate_id;
	/**
	 * True when the next response should replace the list; onPullUpToRefresh sets it false so the
	 * response appends, and both response paths set it back to true.
	 */
	private boolean isRefresh = true;
	private CleanableEditText et_searchGoods;
	private LinearLayout lil_scan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_goods_choose_result_activity);
		initView();
		
		intent = getIntent();
		// The category id comes from the launching intent; if the extra is absent, null is stored
		// under cate_id.
		cate_id = intent.getStringExtra("storeCategoryCateId");
		map.put("cate_id", cate_id);
		map.put("page", page+"");
		map.put("pageSize", pageSize+"");
		getNetWorkData(map);
	}

	private void initView() {
		//单选按钮
		mRadioGroup = (RadioGroup) findViewById(R.id.store_goods_choose_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		//商品列表
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.store_goods_choose_listView);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		// Shows the refresh indicator while the first request from onCreate is in flight;
		// onRefreshComplete in a response handler hides it.
		mPullToRefreshListView.setRefreshing(true);
		mListView = mPullToRefreshListView.getRefreshableView();
		adapter = new StoreGoodsChooseResultAdapter(this, arrayJsonData);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		et_searchGoods = (CleanableEditText) findViewById(R.id.store_goods_choose_et_search);
		et_searchGoods.setOnEditorActionListener(this);
		lil_scan = (LinearLayout) findViewById(R.id.store_goods_lil_scan);
		lil_scan.setOnClickListener(this);
	}

	/**
	 * 单选按钮
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// A new sort always restarts at page one, and isRefresh is true here, so the response
		// replaces the list rather than appending.
		page = 1;
		map.put("page", page+"");
		// Refreshing is started while only pull-from-start is allowed, then both pull directions
		// are restored.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView.setRefreshing(true);
		mPullToRefreshListView.setMode(Mode.BOTH);
		String keyword = et_searchGoods.getText().toString().trim();
		// A non-empty keyword is added. Otherwise cate_id is put again and the keyword of an
		// earlier search is dropped.
		if(keyword != null && !keyword.trim().equals("")){
			map.put("keyword", keyword);
		}else{
			map.put("cate_id", cate_id);
			map.remove("keyword");
		}
		// Each listed id stores an order value; any other id only ends the refresh indicator
		// through handler, and the request below is still sent with the order already in the map.
		switch (checkId) {
		// 综合排序
		case R.id.store_goods_choose_rb_about:
			map.put("order", "sales_desc");
			break;
		// 销售量排序
		case R.id.store_goods_choose_rb_sales:
			map.put("order", "sales_desc");
			break;
		// 价格排序
		case R.id.store_goods_choose_rb_price:
			map.put("order", "price_desc");
			break;
		case R.id.store_goods_choose_rb_new:
			map.put("order", "add_time_desc");
			break;
		default:
			handler.sendEmptyMessage(0);
		}
		getNetWorkData(map);
	}


	/**
	 * 商品列表
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// List positions are one ahead of adapter indices here, so tapping position 1 reads
			// item 0.
			String jsonGoods = adapter.getItem(position-1).toString();
			Log.i(TAG, jsonGoods);
			JSONObject jsonObj = new JSONObject(jsonGoods);
			// A type of material opens GoodsDetailActivity; any other type opens
			// ServiceDetailActivity, and both get the row's goods_id.
			if(jsonObj.getString("type").equals("material")){
				intent = new Intent(this, GoodsDetailActivity.class);
			}else{
				intent = new Intent(this, ServiceDetailActivity.class);
			}
			intent.putExtra("goods_id", jsonObj.getString("goods_id"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Only the keyboard search action is handled and consumed; an empty box sends no request,
		// but the action is still reported as handled.
		if (actionId==EditorInfo.IME_ACTION_SEARCH) {
			String et_content = et_searchGoods.getText().toString().trim();
			Log.d(TAG, "搜索商品");
			if(et_content != null && !et_content.equals("")){
				page=1;
				map.put("page", page+"");
				// cate_id stays in the map, so the keyword is sent together with the category.
				map.put("keyword", et_content);
				map.put("page", page+"");
				map.put("pageSize", pageSize+"");
				getNetWorkData(map);
			}
			flag = true;
		}
		return flag;
	}
	
	
	/**
	 * 请求网络
	 */
	private void getNetWorkData(Map<String, String> params){
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getSearchGoodsUrl(), params, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				JSONArray jsonArrData;
				try {
					// ErrNum is compared as the string "0"; any other value shows ErrMsg and
					// leaves the list unchanged.
					if (response.getString("ErrNum").equals("0")) {
							// For example, after a pull-up to page 2 isRefresh is false, so the
							// new rows are appended after the first ten and the flag is reset;
							// otherwise the list is cleared first.
							if(isRefresh){
							arrayJsonData.clear();
						}else{
							isRefresh = true;
						}
						jsonArrData = response.getJSONObject("data").getJSONArray("list");
						for (int i = 0; i < (jsonArrData).length(); i++) {
							JSONObject jsonObjGoods = jsonArrData.getJSONObject(i);
							arrayJsonData.add(jsonObjGoods);
						}
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(StoreGoodsChooseResultActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed body still refreshes the list view, showing whatever rows were
					// added before the exception.
					adapter.notifyDataSetChanged();
					Toast.makeText(StoreGoodsChooseResultActivity.this, "该商品不存在", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				// A failed pull-up page is asked for again by the next pull-up, and the next load
				// replaces the list.
				if(!isRefresh){isRefresh = true; page--;}
				mPullToRefreshListView.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same rollback as the success path: a failed request for page 3 leaves page at 2,
				// so the next pull-up asks for page 3 again.
				if(!isRefresh){isRefresh = true; page--;}
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(StoreGoodsChooseResultActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
			}
		});
		
		MyApp.getInstance().getRequestQueue().add(request);
	}
	
	//扫码根据sku获取商品id
		private void getGoodsId(String sku) {
			
			// A local map kept apart from the list parameters, so the SKU lookup does not change
			// paging, sort or keyword state.
			Map<String, String> map = new HashMap<String, String>();
			map.put("sku", sku);
			JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getSearchGoodsUrl(), map, new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						// A non-zero ErrNum is passed over without any message.
						if (response.getString("ErrNum").equals("0")) {
							Log.i(TAG, response.toString()+"");
							JSONArray jsonArrData = null;
							try {
								jsonArrData = response.getJSONObject("data").getJSONArray("list");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(jsonArrData != null && jsonArrData.length() > 0){
								JSONObject obj = null;
								// The loop leaves obj at the last element, so when several entries
								// match, the last one is opened.
								for (int i = 0; i < (jsonArrData).length(); i++) {
									obj = jsonArrData.getJSONObject(i);
								}
								try {
									if(obj.getString("type").equals("material")){
										intent = new Intent(StoreGoodsChooseResultActivity.this, GoodsDetailActivity.class);
									}else{
										intent = new Intent(StoreGoodsChooseResultActivity.this, ServiceDetailActivity.class);
									}
								intent.putExtra("goods_id", obj.getString("goods_id"));
								startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								Toast.makeText(StoreGoodsChooseResultActivity.this, "该商品不存在", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(StoreGoodsChooseResultActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
				}
			});

			
				MyApp.getInstance().getRequestQueue().add(request);;
		}
	
	
	/**
	 * Ends the pull-to-refresh indicator through the main-thread message queue when no request is
	 * sent, as in the no-more-data and unknown-sort cases.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();
		}
		
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets to page one; isRefresh is true at this point, so the response replaces
		// the list.
		page = 1;
		map.put("page", page+"");
		getNetWorkData(map);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Stops when the rows already shown cannot fill the pages requested so far. For example,
		// page 2 with 15 rows gives 20 > 15, so no request is sent; with 20 rows, 20 > 20 is false
		// and page 3 is requested.
		if(page*pageSize>adapter.getCount()){
			Toast.makeText(this, "没有更多的数据", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		}else{
			// Set before page++ so that the response appends and can roll the page back on
			// failure.
			isRefresh = false;
			page++;
			map.put("page", page+"");
			getNetWorkData(map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_goods_lil_scan:
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan is handled; its "result" extra is sent as the SKU, and no request
		// is made when the network is unavailable.
		if(requestCode == REQUEST_CODE_ZXING){
			if(resultCode == Activity.RESULT_OK){
				if(NetworkUtil.isNetworkAvailable(getApplicationContext())){
				getGoodsId(data.getStringExtra("result"));
				}else{
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
			}
		}
		
		
	}
}

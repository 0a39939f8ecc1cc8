/*
 * Shows the product list for one recommendation, with paging in both directions. onCreate reads
 * the recommendation id and title from the launching intent, sets up the pull-to-refresh list and
 * sends the first request. Each successful response appends its page to arrayListData and hands
 * the whole list to the adapter. Pulling down clears the list and starts again at page 1, and
 * pulling up moves to the next page until page*pageSize reaches the server's total. Tapping a row
 * opens the goods or service detail screen, depending on the item's type.
 */
package com.solrazo.yimei.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.find.FindStoreRecommendAdapter;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendHotNewActivity extends Activity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private static final String TAG = "RecommendHotNewActivity";
	private PullToRefreshListView mPullToRefreshListView;
	private FindStoreRecommendAdapter adapter;
	private ArrayList<JSONObject> arrayListData = new ArrayList<JSONObject>();
	private Intent intent;
	private String recommend_id = null;//推荐id
	private String recom_name = null;//推荐名称
	
	private TextView tv_title;
	
	/**
	 * Page numbers sent to the server start at 1.
	 */
	private int page = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_hot_new_activity);
		adapter = new FindStoreRecommendAdapter(this);
		
		initView();
		getRecommendGoodsData();
	}

	private void initView() {
		try {
			intent = getIntent();
			recommend_id = intent.getStringExtra("recom_id");
			recom_name = intent.getStringExtra("recom_name");
			tv_title = (TextView) findViewById(R.id.recommend_hot_new_tv_title);
			tv_title.setText(recom_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.recommend_hot_new_listView);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Shows the loading indicator while the first request runs; both response callbacks clear
		// it.
		mPullToRefreshListView.setRefreshing(true);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setAdapter(adapter);
	}
	/**
	 * 获取推荐产品列表
	 */
	private void getRecommendGoodsData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("recommend_id", recommend_id);
		map.put("page", page+"");
		map.put("pageSize", pageSize+"");
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getRecommendGoodsListUrl(),
				map, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Runs before any parsing on both the success and the error path, so the
						// indicator stops even if the body turns out to be malformed.
						mPullToRefreshListView.onRefreshComplete();
						try {
							// When ErrNum is anything other than "0", the list and the adapter are
							// left exactly as they were.
							if(response.getString("ErrNum").equals("0")){
								String totalCount = response.getJSONObject("data").getString("total");
								// When the total is "0", the user is told there is nothing to
								// show. The adapter is still refreshed below, so a list cleared by
								// a pull-down shows as empty.
								if(totalCount!=null&&!totalCount.equals("0")){
									// Kept for onPullUpToRefresh, which uses it to decide whether
									// another page exists.
									total = Integer.valueOf(totalCount);
									JSONArray data = response.getJSONObject("data").getJSONArray("list");
									for(int i=0;i<data.length();i++){
										arrayListData.add(data.getJSONObject(i));
									}
								}else {
									Toast.makeText(RecommendHotNewActivity.this, "没有数据可以显示", Toast.LENGTH_SHORT).show();
								}
								//将数据源交给 Adapter
								adapter.setData(arrayListData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The click position is shifted down by one before the adapter is indexed.
			String goods = adapter.getItem(position-1).toString();
			// Only the type "material" opens the goods screen; any other type opens the service
			// screen. If "type" or "goods_id" is missing, a JSONException is thrown and caught,
			// and nothing is opened.
			if(new JSONObject(goods).getString("type").equals("material")){
				intent = new Intent(this,GoodsDetailActivity.class);				
			}else {
				intent = new Intent(this,ServiceDetailActivity.class);				
			}
			Log.i(TAG, goods);
			intent.putExtra("goods_id",new JSONObject(goods).getString("goods_id"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Stays 0 until the first successful response, so a pull-up before then is treated as having
	 * no more data.
	 */
	private int total=0;//推荐产品总数量
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//清空记录列表，重新从第一页请求数据
		arrayListData.clear();
		// The list is cleared first so that re-requesting page 1 does not append duplicates of
		// rows already shown.
		page=1;
		getRecommendGoodsData();
	}



	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with page=2, pageSize=10 and total=20, 20>=20 holds, so no third page is
		// requested.
		if(page*pageSize>=total){
			Toast.makeText(this, "没有更多的数据", Toast.LENGTH_SHORT).show();
			// The pull-up indicator would otherwise keep spinning, because no request is sent. The
			// delayed message closes it after one second.
			handler.sendEmptyMessageDelayed(0, 1000);
			return;
		}
		page++;
		getRecommendGoodsData();
	}
	/**
	 * Handles only the delayed message from onPullUpToRefresh, and ends the refresh state on the
	 * list.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();
		};
	};
}

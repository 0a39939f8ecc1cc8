/*
 * Shows fund records as a paged pull-to-refresh list, with a header holding the total amount and a
 * button to the withdraw screen. initView builds the list, the header and the adapter. initData
 * then posts the token, page and pageSize to Data.getSellerPayUrl and appends each returned record
 * to listJsonObjData. The adapter holds that same list object, so pulling down clears it and
 * reloads page 1, while pulling up asks for the next page only when the last page came back full.
 * Every response path ends the refresh indicator.
 */
package com.solrazo.yimei.account_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金明细界面
 * 
 * 
 */
public class FundsDetailActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView mPullToRefreshListView;
	protected static final String TAG = "FundsDetailActivity";
	private FundsDetailAdapter adapter;
	/**
	 * Shared with the adapter through setData, so clearing or appending here changes what the list
	 * shows after notifyDataSetChanged.
	 */
	private ArrayList<JSONObject> listJsonObjData=new ArrayList<JSONObject>();
	private String total;
	private String paysum;
	private TextView tv_fundsDetail;
	private Button btn_withdraw;
	private TextView tv_money;
	private ListView mListView;
	private LayoutInflater mInflater;
	private View mView;
	private int pageSize=10;
	private int page=1;
	private Intent intent;
	/**
	 * Only used to end the refresh indicator when there is no further page. sendEmptyMessage
	 * defers that call to a later pass of the main-thread message loop.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mPullToRefreshListView.onRefreshComplete();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funds_detail_activity);
		initView();
		initData();
	}
	private void initView() {
		adapter=new FundsDetailAdapter(this);
		mPullToRefreshListView=(PullToRefreshListView)findViewById(R.id.funds_detail_listView);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setRefreshing(true);
		
		mListView = mPullToRefreshListView.getRefreshableView();
		mInflater = LayoutInflater.from(this);
		
		mView = mInflater.inflate(R.layout.funds_detail_header, null);
		tv_money=(TextView) mView.findViewById(R.id.funds_detail_tv_money);
		tv_fundsDetail=(TextView) mView.findViewById(R.id.funds_detail_tv_fundsDetail);
		
		btn_withdraw=(Button) mView.findViewById(R.id.funds_detail_btn_withdraw);
		btn_withdraw.setOnClickListener(this);
		
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(mView);
		
		mListView.setAdapter(adapter);
	}
	//初始化数据
	
	private void initData() {
			Map<String, String> map=new HashMap<String,String>();
			map.put("token", Data.info.getData().getToken());
			map.put("page", page+"");
			map.put("pageSize", pageSize+"");
			JsonObjectPostRequest jsonObjectPostRequest=new JsonObjectPostRequest(Data.getSellerPayUrl(), map,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								if(response.getString("ErrNum").equals("0")){
									
									JSONObject jsonObjData=response.getJSONObject("data");
									total=jsonObjData.getString("total");
									paysum = jsonObjData.getString("paysum");
									// Records are appended, not replaced, so page 2 results follow
									// page 1; only onPullDownToRefresh empties the list.
									JSONArray jsonList=jsonObjData.getJSONArray("list");
									for (int i = 0; i < jsonList.length(); i++) {
										listJsonObjData.add(jsonList.getJSONObject(i));
									}
									
									Log.i(TAG, listJsonObjData.toString());
									adapter.setData(listJsonObjData);
									upUIData();
								}
								}catch (JSONException e) {
									Toast.makeText(FundsDetailActivity.this, "数据解析出错", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							mPullToRefreshListView.onRefreshComplete();
							return;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(FundsDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
							mPullToRefreshListView.onRefreshComplete();
						}
					});
			MyApp.getInstance().getRequestQueue().add(jsonObjectPostRequest);
	}
	/**
	 * An empty or missing total hides the detail label. A paysum that is missing, empty or the
	 * literal text "null" is shown as 0.00.
	 */
	private void upUIData() {
		if(total != null && !total.equals("")){
			tv_fundsDetail.setVisibility(View.VISIBLE);
		}else{
			tv_fundsDetail.setVisibility(View.GONE);
		}
		
		if(paysum == null || paysum.equals("null") || paysum.equals("")){
			tv_money.setText("0.00");
		}else{
			tv_money.setText(paysum);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.funds_detail_btn_withdraw:
			intent = new Intent(FundsDetailActivity.this,WithdrawDetailActivity.class);
			
			startActivity(intent);
			break;

		}
	}
	@Override//刷新
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		listJsonObjData.clear();
		adapter.notifyDataSetChanged();
		initData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last page counts as short when fewer rows are loaded than page*pageSize. With
		// pageSize 10 and page 2, 17 rows give 20 > 17 and stop, while 20 rows move on to page 3.
		// adapter.getCount counts only records, not the header view.
		if(page*pageSize>adapter.getCount()){
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		}else{
			page++;
			initData();
		}
	}
}

/*
 * Shows a pull-to-refresh, paged list of a store's staff for one appointment time, and returns the
 * name that the user taps. store_id and appointment_time come from the Intent and are sent with
 * page and pagesize on each request. Each successful page is appended to arrayJsonObjData, which
 * the adapter displays. Pulling down resets to page 1 and clears the list; pulling up requests the
 * next page unless the last page came back short.
 */
package com.solrazo.yimei.goods_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.employees_management.EmployeesEditActivity;
import com.solrazo.yimei.employees_management.EmployeesManagementAdapter;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseEmployeesActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	protected static final String TAG = "ChooseEmployeesActivity";
	private PullToRefreshListView mPullToRefreshListView;
	private Context mContext;
	private EmployeesManagementAdapter employeesAdapter;
	private ArrayList<JSONObject> arrayJsonObjData = new ArrayList<JSONObject>();
	private Intent intent;
	/**
	 * Must equal the code that AppointmentActivity checks in onActivityResult, or the chosen name
	 * is dropped.
	 */
	private final int RESULT_CODE_TO_ORDER = 278;
	/**
	 * Counts from 1 and is moved by the refresh callbacks. A failed request above page 1 steps it
	 * back by one.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String appointment_time = "";
	private String store_id = "";
	private String id = null;
	/**
	 * Ends the refresh indicator through a message. onPullUpToRefresh uses it when no request is
	 * sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_employees_activity);
		mContext = this;
		// Created before initView, which attaches it to the list.
		employeesAdapter = new EmployeesManagementAdapter(this);
		initView();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		try {
			intent = getIntent();
			store_id = intent.getStringExtra("store_id");
			appointment_time = intent.getStringExtra("appointment_time");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.choose_employees_listView);
		// 模式
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置进去就开始加载
		mPullToRefreshListView.setRefreshing(true);
		// 添加刷新事件
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		// 设置适配器
		mPullToRefreshListView.setAdapter(employeesAdapter);
	}

	/**
	 * 通过volley框架获取店员列表
	 */
	private void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// If reading the token throws, the map stays partly filled and the request is still
			// sent.
			map.put("token", Data.info.getData().getToken());
			map.put("store_id", store_id);
			map.put("page", page + "");
			map.put("pagesize", pageSize + "");
			map.put("appointment_time", appointment_time);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getStorePersonListUrl(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("ErrNum").equals("0")) {
								JSONArray array = response.getJSONArray("data");
								// Rows are appended, and setData receives the same list object
								// each time, so earlier pages stay visible.
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObj = array.getJSONObject(i);
									arrayJsonObjData.add(jsonObj);
								}
								employeesAdapter.setData(arrayJsonObjData);
							} else {
								// A refused page is asked for again by the next pull-up.
								if (page > 1) page--;
								Toast.makeText(mContext,
										response.getString("ErrMsg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The indicator is closed on both the success path and the error path, so
						// a pull never stays spinning.
						mPullToRefreshListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed page is asked for again by the next pull-up.
						if (page > 1) page--;
						Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT)
								.show();
						mPullToRefreshListView.onRefreshComplete();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			intent = new Intent(mContext, EmployeesEditActivity.class);
			JSONObject jsonData;
			// List positions run one ahead of adapter positions because of the refresh header, so
			// position 1 reads adapter item 0. The item is turned to a string and parsed again.
			String data = employeesAdapter.getItem(position - 1).toString();
			jsonData = new JSONObject(data);
			intent.putExtra("name", jsonData.getString("name"));
			// Only the "name" extra matters to the caller; the Intent's target class is never
			// started.
			setResult(RESULT_CODE_TO_ORDER, intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// The list is cleared before the request, so the first page replaces the old rows instead
		// of adding to them.
		arrayJsonObjData.clear();
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stops when the last page came back short. For example, page 2 with pageSize 10 and 15
		// rows gives 20 > 15, so no request is made; a full page 1 of 10 rows loads page 2.
		if (employeesAdapter.getCount() > 0
				&& page * pageSize > employeesAdapter.getCount()) {
			Toast.makeText(mContext, "没用更多的数据", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} else {
			// The page is advanced before the request. The failure paths in initData step it back.
			page++;
			initData();
		}
	}

}

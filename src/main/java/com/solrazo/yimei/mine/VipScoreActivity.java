/*
 * Shows the user's points history as a paged pull-to-refresh list, filtered by the type chosen in
 * a radio group. The first load, a pull-down and a type change each fetch page 1 and replace the
 * rows, while a pull-up fetches the next page and appends it. page, type and isRefresh are shared
 * between these triggers and getData's callbacks, which fill mArrListJson and hand it to the
 * adapter. Each reply, success or error, ends the refresh indicator.
 */
package com.solrazo.yimei.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

/**
 * 我的积分界面
 */
public class VipScoreActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	protected static final String TAG = "VipScoreActivity";
	private PullToRefreshListView mPToRefreshListView;
	/**
	 * The same list instance goes to the adapter on every load, so clearing or appending here
	 * changes what the adapter shows after its refresh.
	 */
	private ArrayList<JSONObject> mArrListJson = new ArrayList<JSONObject>();
	private VipScoreAdapter adapter;
	/**
	 * One-based page number sent to the server. Pull-up advances it, pull-down and a type change
	 * reset it, and a failed pull-up rolls it back.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Starts as "order", matching the cost button; "get" selects earned points.
	 */
	private String type = "order";
	private RadioGroup mRadioGroup;
	private Intent intent;
	/**
	 * true means the next successful reply replaces the list; false means it appends to it.
	 */
	private Boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_score_activity);
		// The adapter is created before initView because initView attaches it to the list.
		adapter = new VipScoreAdapter(this);
		initView();
		getData();
	}

	private void initView() {
		mPToRefreshListView = (PullToRefreshListView) findViewById(R.id.vip_score_listview);
		// Shows the indicator for the first load, and Mode.BOTH enables both pull-down and
		// pull-up.
		mPToRefreshListView.setRefreshing(true);
		mPToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPToRefreshListView.setOnRefreshListener(this);
		mPToRefreshListView.setOnItemClickListener(this);
		mPToRefreshListView.setAdapter(adapter);

		mRadioGroup = (RadioGroup) findViewById(R.id.vip_score_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("page", page + "");
		map.put("pageSize", pageSize + "");
		map.put("type", type);
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getUserPointUrl(), map, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// ErrNum is compared as a string. Any other value leaves the list
							// untouched but still ends the refresh.
							if (response.getString("ErrNum").equals("0")) {
								if (isRefresh) {
									mArrListJson.clear();
								} else {
									// After an appended page, isRefresh goes back to true so the
									// next load, such as a type change, replaces the list.
									isRefresh = true;
								}
								// Rows are added only when total is not "0"; a zero total on a
								// refresh leaves the cleared, empty list.
								if (!response.getJSONObject("data")
										.getString("total").equals(null)
										&& !response.getJSONObject("data")
												.getString("total")
												.equals("0")) {
									JSONArray jsonArray = response
											.getJSONObject("data").getJSONArray(
													"list");
									Log.i(TAG, response.toString());
									for (int i = 0; i < jsonArray.length(); i++) {
										mArrListJson.add(jsonArray
												.getJSONObject(i));
									}
								}
								adapter.setData(mArrListJson);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mPToRefreshListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed pull-up leaves its page to be asked again.
						if (!isRefresh) {
							page--;
						}
						Toast.makeText(VipScoreActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
						mPToRefreshListView.onRefreshComplete();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 with isRefresh true replaces the whole list.
		page = 1;
		isRefresh = true;
		getData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 已加载条数不足整页时说明没有更多数据
		if (page * pageSize > adapter.getCount()) {
			Toast.makeText(VipScoreActivity.this, "没有更多的数据",
					Toast.LENGTH_SHORT).show();
			// The indicator is ended through the handler, so onRefreshComplete runs on a later
			// message rather than inside the pull callback.
			handler.sendEmptyMessage(0);
		} else {
			// Example: page 1 with exactly 10 rows loaded gives 10 > 10 false, so page 2 is
			// requested; with only 7 rows, 10 > 7 ends the pull with the no-more-data toast.
			page++;
			isRefresh = false;
			getData();

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPToRefreshListView.onRefreshComplete();
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// isRefresh is normally true here, since each successful load sets it back, so the
		// previous type's rows are cleared when the reply arrives.
		page = 1;
		mPToRefreshListView.setRefreshing(true);
		switch (checkedId) {
		case R.id.vip_score_rb_cost:
			type = "order";
			getData();
			break;
		case R.id.vip_score_rb_get:
			type = "get";
			getData();
		default:
			break;
		}

	}

}

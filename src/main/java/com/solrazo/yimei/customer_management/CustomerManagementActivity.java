/*
 * Shows a paged list of store customers fetched by POST requests. Pull-down reloads from page 1,
 * pull-up appends the next page, each row has a swipe delete button, and taps open the add or edit
 * screens. initData builds the request from the shared token and the page and pageSize fields, and
 * its callbacks fill jsonObjData, which the adapter holds by reference. isRefresh decides whether
 * a reply replaces the list or is appended to it. A delete sends the row's user_id and removes the
 * row locally only after the server answers ErrNum 0, and a child screen returning result code 275
 * reloads the first page.
 */
package com.solrazo.yimei.customer_management;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.PullToRefreshSwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerManagementActivity extends Activity implements
		SwipeMenuListView.OnMenuItemClickListener, OnItemClickListener, OnClickListener,
		OnRefreshListener2<SwipeMenuListView> {
	/**
	 * Shared with the adapter through setData, so clearing, appending to or removing from it here
	 * changes what the list shows once the adapter is notified.
	 */
	private ArrayList<JSONObject> jsonObjData = new ArrayList<JSONObject>();
	private CustomerManagementAdapter adapter;
	private PullToRefreshSwipeMenuListView mSwipeMenuListView;
	private SwipeMenuListView mSwipeMenu;
	/**
	 * 1-based page number sent to the server; pull-up raises it before a load, and a failed
	 * load-more steps it back.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Row count of the most recently received page, compared with pageSize to decide whether
	 * pull-up may ask for more; e.g. a reply of 7 rows sets 7, which is below 10, so pull-up
	 * stops.
	 */
	private int total = 0;
	private LinearLayout lil_add;
	private Intent intent;
	private String realname = null;
	private String birthday = null;
	private String sex = null;
	private String job = null;
	private String skin = null;
	private String address = null;
	private String mobile = null;
	private String cards = null;
	private String remarks = null;
	private Boolean isRefresh = true;
	private String user_id = null;
	/**
	 * Used both as the request code and as the result code a child must return for
	 * onActivityResult to reload.
	 */
	private final int ADD_OR_EDIT_REQUEST_CODE = 275;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_management_activity);

		adapter = new CustomerManagementAdapter(CustomerManagementActivity.this);

		initView();
		initData();
	}

	private void initView() {
		mSwipeMenuListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.customer_management_listView);
		// BOTH lets the same list answer pull-down (onPullDownToRefresh) and pull-up
		// (onPullUpToRefresh).
		mSwipeMenuListView.setMode(Mode.BOTH);
		mSwipeMenuListView.setOnRefreshListener(this);
		mSwipeMenu = mSwipeMenuListView.getRefreshableView();
		mSwipeMenu.setMenuCreator(creator);
		mSwipeMenu.setOnMenuItemClickListener(this);
		mSwipeMenuListView.setOnItemClickListener(this);
		mSwipeMenuListView.setAdapter(adapter);
		mSwipeMenu.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				mSwipeMenuListView.setMode(Mode.DISABLED);
			}

			@Override
			public void onSwipeEnd(int position) {
				mSwipeMenuListView.setMode(Mode.BOTH);
			}
		});

		lil_add = (LinearLayout) findViewById(R.id.customer_management_lil_add);
		lil_add.setOnClickListener(this);
	}

	/**
	 * Ends the refresh animation on a later pass of the message loop; used by onPullUpToRefresh
	 * when there is nothing more to load.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mSwipeMenuListView.onRefreshComplete();
		}
	};

	/**
	 * Loads page `page`, pageSize rows to a page.
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("page", page + "");
		map.put("pagesize", pageSize + "");

		// Only an ErrNum of "0" touches the list; any other value or a parse error leaves the rows
		// as they were and just ends the refresh.
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getStoreUserListUrl(), map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							if (json.getString("ErrNum").equals("0")) {
								// isRefresh true replaces the list. False appends this page and
								// resets the flag, so the next load replaces again. A failed
								// load-more resets it below and steps page back.
								if (isRefresh) {
									jsonObjData.clear();
								} else {
									isRefresh = true;
								}

								JSONArray jsonObjs = json.getJSONArray("data");
								JSONObject jsonObj;
								for (int i = 0; i < jsonObjs.length(); i++) {
									jsonObj = jsonObjs.getJSONObject(i);
									jsonObjData.add(jsonObj);
								}
								total = jsonObjs.length();

								adapter.setData(jsonObjData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Still false here only when a load-more did not succeed: e.g. page went
						// from 1 to 2 and the reply failed, so page returns to 1 and the next
						// pull-up asks for page 2 again.
						if (!isRefresh) { isRefresh = true; page--; }
						mSwipeMenuListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (!isRefresh) { isRefresh = true; page--; }
						mSwipeMenuListView.onRefreshComplete();
					}
				});

		MyApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Builds one red delete button, 90 dp wide, for every row; it becomes menu index 0, the only
	 * index onMenuItemClick handles.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(
					0xF9, 0x3F, 0x25)));
			// set item width
			deleteItem.setWidth(dp2px(90));
			// set item icon
			deleteItem.setIcon(R.drawable.address_manage_listview_item_delete);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};

	/**
	 * Converts density-independent pixels with the display metrics and truncates: 90 dp at a
	 * density of 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private int positions;

	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		JSONObject jsonObj;
		switch (index) {
		case 0:
			try {
				jsonObj = new JSONObject(adapter.getItem(position).toString());
				user_id = jsonObj.getString("user_id");
				if (user_id != null) {
					// Saved so deleteData knows which row to drop; it keeps that row itself, so
					// a later delete or a reload does not change it.
					positions = position;
					deleteData();
				} else {
					Toast.makeText(this, "解析数据出错", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, "解析数据出错", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		}
		// Returning false lets the swipe menu close after the click.
		return false;
	}

	private void deleteData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("user_id", user_id);
		// If the list is reloaded before the reply arrives, it holds new objects, so remove finds
		// no match and the list stays as it is.
		final JSONObject row = jsonObjData.get(positions);

		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getStoreUserDel(), map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							if (json.getString("ErrNum").equals("0")) {
								// On ErrNum "0" the row is dropped 300 ms later through
								// handlerDelete; any other ErrNum shows the server's ErrMsg and
								// keeps the row.
								handlerDelete.postDelayed(new Runnable() {
									@Override
									public void run() {
										jsonObjData.remove(row);
										adapter.notifyDataSetChanged();
									}
								}, 300);
							} else {
								Toast.makeText(CustomerManagementActivity.this, json.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(CustomerManagementActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}
				});

		MyApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Created with the activity on the main thread, so posted removals run there, where the
	 * adapter may be notified.
	 */
	private Handler handlerDelete = new Handler();

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		JSONObject jsonObj;
		intent = new Intent(CustomerManagementActivity.this, CustomerEditActivity.class);
		try {
			// The click position is one higher than the adapter index, so a tap at position 1
			// reads jsonObjData index 0.
			jsonObj = new JSONObject(adapter.getItem(position - 1).toString());
			user_id = jsonObj.getString("user_id");
			realname = jsonObj.getString("realname");
			birthday = jsonObj.getString("birthday");
			sex = jsonObj.getString("sex");
			job = jsonObj.getString("job");
			skin = jsonObj.getString("skin");
			address = jsonObj.getString("address");
			mobile = jsonObj.getString("mobile");
			cards = jsonObj.getString("cards");
			remarks = jsonObj.getString("remarks");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("user_id", user_id);
		intent.putExtra("realname", realname);
		intent.putExtra("birthday", birthday);
		intent.putExtra("sex", sex);
		intent.putExtra("job", job);
		intent.putExtra("skin", skin);
		intent.putExtra("address", address);
		intent.putExtra("mobile", mobile);
		intent.putExtra("cards", cards);
		intent.putExtra("remarks", remarks);
		startActivityForResult(intent, ADD_OR_EDIT_REQUEST_CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_management_lil_add:
			intent = new Intent(CustomerManagementActivity.this,
					CustomerAddActivity.class);
			// Shares the request code with the edit screen, so a save from either one reloads the
			// list through onActivityResult.
			startActivityForResult(intent,ADD_OR_EDIT_REQUEST_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a child that sets result code 275 triggers a reload, from page 1 as a pull-down.
		if (requestCode == ADD_OR_EDIT_REQUEST_CODE
				&& resultCode == ADD_OR_EDIT_REQUEST_CODE) {
			page = 1;
			initData();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Page 1 replaces the whole list, also after a failed pull-up left isRefresh false.
		page = 1;
		isRefresh = true;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// No more data once the last page came back short (total holds its row count), also
		// after rows were deleted from the list.
		if (total < pageSize) {
			Toast.makeText(getApplicationContext(), "没有更多的数据", Toast.LENGTH_SHORT).show();
			// No request is sent, so the pull-up spinner is stopped through handler instead of a
			// request callback.
			handler.sendEmptyMessage(0);
		} else {
			isRefresh = false;
			page++;
			initData();
		}
	}

}

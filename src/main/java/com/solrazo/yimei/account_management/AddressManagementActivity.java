/*
 * Lists the user's saved addresses in a swipe list backed by jsonObjData, which the adapter
 * shares. initData posts the token and appends each value of the response's "data" object. Swipe
 * item 0 deletes an address on the server and removes the row locally 300 ms after success. The
 * add button and row taps open the add/edit screens with request code 275; a 275 result clears the
 * list and reloads it. When opened with extra from_order equal to "from_order", a row tap returns
 * the address to the caller with code 277 instead of editing.
 */
package com.solrazo.yimei.account_management;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址管理
 * 
 */
public class AddressManagementActivity extends Activity implements
		SwipeMenuListView.OnMenuItemClickListener,View.OnClickListener,AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	// control
	private SwipeMenuListView mSwipeMenuListView;
	private Button btn_add;
	private PullToRefreshScrollView mPullToRefreshScrollView;

	private ScrollView scrollView;
	/**
	 * Created in onCreate before initView attaches it to the list.
	 */
	private AddressManagementAdapter adapter;
	private Intent intent;
	/**
	 * Set by onMenuItemClick just before deleteData reads it, together with deletePosition.
	 */
	private String addr_id;
	private int deletePosition;
	/**
	 * The same list instance is handed to the adapter, so changes here show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<JSONObject> jsonObjData = new ArrayList<JSONObject>();
	/**
	 * Used both as request code and as expected result code, matching RESULT_CODE in
	 * AddressEditActivity.
	 */
	private final int ADD_OR_EDIT_REQUEST_CODE = 275;// 新增或编辑地址返回码
	private int RESULT_CODE_TO_ORDER = 277;//返回到订单并给它传递值
	private String from_order = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_management_activity);
		adapter = new AddressManagementAdapter(this);
		initView();
		initData();
	}

	private void initView() {
		//判断从哪里个界面过来：value : "from_order"
		try {
			intent = getIntent();
			// getStringExtra gives null when the extra is absent, which means normal management
			// mode.
			from_order = intent.getStringExtra("from_order");
		} catch (Exception e) {
			// 没有数值过来
			e.printStackTrace();
		}
		
		mSwipeMenuListView = (SwipeMenuListView) findViewById(R.id.address_management_listView);
		mSwipeMenuListView.setMenuCreator(creator);
		mSwipeMenuListView.setOnMenuItemClickListener(this);
		mSwipeMenuListView.setOnItemClickListener(this);
		mSwipeMenuListView.setAdapter(adapter);

		btn_add = (Button) findViewById(R.id.address_management_btn_add);
		btn_add.setOnClickListener(this);
		
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.address_management_scrollView);
		// Pull gestures are disabled and onRefresh does nothing; the indicator is only set and
		// cleared in code.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		mPullToRefreshScrollView.setRefreshing(true);

		scrollView = mPullToRefreshScrollView.getRefreshableView();
	}

	/**
	 * Appends to jsonObjData without clearing it, so callers that reload must clear first, as
	 * onActivityResult does.
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				Data.getUserAddressListUrl(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String errNum = response.getString("ErrNum");
							if (errNum.equals("0")) {
								JSONObject jsonObjs = response
										.getJSONObject("data");
								// Each key of "data" maps to one address object; rows follow the
								// iterator's key order.
								Iterator<String> iterator = jsonObjs.keys();
								while (iterator.hasNext()) {
									String key = iterator.next();
									JSONObject jsonObj = jsonObjs
											.getJSONObject(key);
									jsonObjData.add(jsonObj);
								}
								adapter.setData(jsonObjData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(AddressManagementActivity.this, "数据获取失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(jsonObjectPostRequest);
		// The indicator is cleared right after the request is queued, before any response arrives.
		mPullToRefreshScrollView.onRefreshComplete();
	}

	/**
	 * One red delete item 90 dp wide; its index 0 is what onMenuItemClick handles.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
					0x25)));
			// set item width
			deleteItem.setWidth(dp2px(90));
			// add to menu
			deleteItem.setIcon(R.drawable.address_manage_listview_item_delete);
			menu.addMenuItem(deleteItem);
		}
	};

	// 数值转化
	private int dp2px(int dp) {
		// Converts using screen density. For example, 90 dp at density 2.0 gives 180 px, truncated
		// to int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/**
	 * 删除地址
	 */
	private void deleteData() {
		Map<String,String> map = new HashMap<String,String>();
		map.put("token", Data.info.getData().getToken());
		map.put("addr_id", addr_id);
		// The row tapped now, removed as this object once its delete is answered.
		final JSONObject row = jsonObjData.get(deletePosition);
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				Data.getUserAddressDeleteUrl(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String errNum = response.getString("ErrNum");
							if (errNum.equals("0")) {
								// The row is removed 300 ms later on the main thread.
								handlerDelete.postDelayed(new Runnable() {
									@Override
									public void run() {
										jsonObjData.remove(row);
										adapter.notifyDataSetChanged();
									}
								}, 300);// 延迟300毫秒
							}
							else
							{
								Toast.makeText(AddressManagementActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(AddressManagementActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(jsonObjectPostRequest);// 加入请求队列
	}
	private Handler handlerDelete = new Handler();

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) 
	{
		switch (index) 
		{
		case 0:
			 try {
				// The row is re-parsed from its text to read addr_id. A missing key throws and
				// shows the parse-error toast.
				JSONObject json=new JSONObject( adapter.getItem(position).toString());
				addr_id=json.getString("addr_id");
				if(addr_id==null)
				{
					Toast.makeText(AddressManagementActivity.this, "解析数据出错", Toast.LENGTH_SHORT).show();
					break;
				}
				deletePosition=position;
				deleteData();
			} catch (JSONException e) {
				Toast.makeText(AddressManagementActivity.this, "解析数据出错", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.address_management_btn_add:
			intent = new Intent(AddressManagementActivity.this,AddressAddActivity.class);
			startActivityForResult(intent, ADD_OR_EDIT_REQUEST_CODE);
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 275, so a cancelled screen or one returning another code leaves the
		// list unchanged.
		if(requestCode == ADD_OR_EDIT_REQUEST_CODE 
				&& resultCode == ADD_OR_EDIT_REQUEST_CODE)
		{
			// Cleared first because initData appends; without this every address would appear
			// twice.
			jsonObjData.clear();
			initData();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each of the seven keys must exist in the row, or getString throws and the tap does
		// nothing.
		String jsonStr = adapter.getItem(position).toString();
		try 
		{
			//解析数据
			JSONObject jsonObj = new JSONObject(jsonStr);
			String addr_id = jsonObj.getString("addr_id");
			String consignee = jsonObj.getString("consignee");
			String region_id = jsonObj.getString("region_id");
			String region_name = jsonObj.getString("region_name");
			String address = jsonObj.getString("address");
			String zipcode = jsonObj.getString("zipcode");
			String phone_mob = jsonObj.getString("phone_mob");
			
			//传值
			intent = new Intent(this, AddressEditActivity.class);
			intent.putExtra("addr_id", addr_id);
			intent.putExtra("consignee", consignee);
			intent.putExtra("region_id", region_id);
			intent.putExtra("region_name", region_name);
			intent.putExtra("address", address);
			intent.putExtra("zipcode", zipcode);
			intent.putExtra("phone_mob", phone_mob);
			
			//下单界面回传地址信息
			if(from_order != null && from_order.equals("from_order"))
			{
				setResult(RESULT_CODE_TO_ORDER, intent);
				finish();
			}
			else
			{
				startActivityForResult(intent, ADD_OR_EDIT_REQUEST_CODE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

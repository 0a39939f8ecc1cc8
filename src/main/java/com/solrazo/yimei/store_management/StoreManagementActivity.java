/*
 * Builds a six-tile grid from three parallel arrays and fetches the store's header details from
 * the server each time the screen resumes. onCreate pairs icons[i] with names[i] into
 * SimpleAdapter rows, and a tap at position i starts screens[i], so the three arrays must keep the
 * same length and order. getStoreInfo posts the login's token and store id, then fills the name,
 * credit, score and logo views on success, or toasts the server's message otherwise. Clicks on the
 * back, edit and setting views go through one onClick switch.
 */
package com.solrazo.yimei.store_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.account_management.AccountManagementActivity;
import com.solrazo.yimei.account_management.ExchangeLivePasswordActivity;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CircleImageView;
import com.solrazo.yimei.customer_management.CustomerManagementActivity;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.employees_management.EmployeesManagementActivity;
import com.solrazo.yimei.goods_management.GoodsManagementActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.order_manegement.OrderCategoryStoreActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺管理: the owner's store (member api_store_info with the login's store_id) and the grid
 * that opens the merchant screens; the edit icon opens the store info, the setting row the
 * pay password.
 */
public class StoreManagementActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private CircleImageView iv_icon;
	private TextView tv_name, tv_rank, tv_score;

	/**
	 * Index i of icons, names and screens describes one tile; reordering one array without the
	 * others opens the wrong screen under a tile.
	 */
	private final int[] icons = { R.drawable.store_management_shop,
			R.drawable.store_management_order, R.drawable.store_management_money,
			R.drawable.store_management_client, R.drawable.store_management_account,
			R.drawable.store_management_store };
	private final String[] names = { "商品管理", "订单管理", "资金管理", "客户管理", "员工管理", "店铺资料" };
	private final Class<?>[] screens = { GoodsManagementActivity.class,
			OrderCategoryStoreActivity.class, AccountManagementActivity.class,
			CustomerManagementActivity.class, EmployeesManagementActivity.class,
			StoreInfoEditActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_management_activity);
		iv_icon = (CircleImageView) findViewById(R.id.store_management_CircleImgV_icon);
		tv_name = (TextView) findViewById(R.id.store_management_name);
		tv_rank = (TextView) findViewById(R.id.store_management_rank);
		tv_score = (TextView) findViewById(R.id.store_management_score);
		findViewById(R.id.store_management_iv_edit).setOnClickListener(this);
		findViewById(R.id.store_management_lil_back).setOnClickListener(this);
		findViewById(R.id.store_management_lil_setting).setOnClickListener(this);
		// Each map's keys match the from-array given to SimpleAdapter below, which binds "icon" to
		// the image view and "name" to the text view.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", icons[i]);
			item.put("name", names[i]);
			items.add(item);
		}
		GridView gridView = (GridView) findViewById(R.id.store_management_gridView);
		gridView.setAdapter(new SimpleAdapter(this, items, R.layout.store_management_gv_item,
				new String[] { "icon", "name" }, new int[] {
						R.id.store_management_item_imgV, R.id.store_management_item_tv }));
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a change made in the store info screen shows.
		getStoreInfo();
	}

	private void getStoreInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// Needs a logged-in session in Data.info, since both the token and store_id come from it.
		map.put("token", Data.info.getData().getToken());
		map.put("store_id", Data.info.getData().getStore_id());
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getStoreDetailUrl(), map, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only ErrNum "0" fills the header; any other value shows the server's
							// ErrMsg instead.
							if (response.getString("ErrNum").equals("0")) {
								JSONObject data = response.getJSONObject("data");
								tv_name.setText(data.getString("store_name"));
								// Credit and score get fixed label prefixes, e.g. a credit of 5
								// shows as 信用:5.
								tv_rank.setText("信用:" + data.getString("credit_value"));
								tv_score.setText("评分:" + data.getString("evaluation"));
								MyApp.getInstance().getBitmapUtils()
										.display(iv_icon, data.getString("store_logo"));
							} else {
								Toast.makeText(StoreManagementActivity.this,
										response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A missing key stops filling at that field; views set before it keep
							// their new values and no message is shown.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network failure, or an answer that is not a JSON object, lands here
						// and shows the same toast.
						Toast.makeText(StoreManagementActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		// The request runs asynchronously, and Volley calls the listeners on the main thread after
		// onResume has returned.
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes screens directly, matching the tile built from names[position] in
		// onCreate.
		startActivity(new Intent(this, screens[position]));
	}

	@Override
	public void onClick(View v) {
		// Views not registered in onCreate fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.store_management_lil_back:
			finish();
			break;
		case R.id.store_management_iv_edit:
			startActivity(new Intent(this, StoreInfoEditActivity.class));
			break;
		case R.id.store_management_lil_setting:
			startActivity(new Intent(this, ExchangeLivePasswordActivity.class));
			break;
		default:
			break;
		}
	}
}

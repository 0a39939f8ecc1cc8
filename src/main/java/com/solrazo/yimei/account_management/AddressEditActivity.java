/*
 * Edits one saved delivery address. onCreate fills the form from intent extras. Tapping the region
 * row fetches a region tree and opens a province dialog, then a city dialog if the province has
 * children; the chosen item sets region_id and the region text. Tapping save validates the fields
 * in a fixed order and posts the update. On ErrNum "0" it returns result code 275 to the caller
 * and finishes. The back key opens infoDialog instead of leaving directly.
 */
package com.solrazo.yimei.account_management;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.custom_view.infoDialog;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.mine.CityInfoAdapter;
import com.solrazo.yimei.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改收货地址
 * 
 */
public class AddressEditActivity extends Activity implements View.OnClickListener{
	private static final String TAG ="EditAddressActivity";

	private LinearLayout lil_save;
	private LinearLayout lil_city;
	
	private TextView tv_title;
	private CleanableEditText et_name;
	private CleanableEditText et_tel;
	private EditText et_city;
	private CleanableEditText et_address;
	private CleanableEditText et_zipcode;
	
	//模型信息
	private String addr_id = null;
	private String consignee = null;//联系人姓名
	/**
	 * Sent as region_id in the update; only the region dialogs replace the value that came with
	 * the intent.
	 */
	private String region_id = null;//地区ID
	/**
	 * Overwritten by the region dialogs with the chosen name, but the update sends the text box
	 * value (userCity) rather than this field.
	 */
	private String region_name = null;//地区
	private String address = null;//详细地址
	private String zipcode = null;//邮编
	private String phone_mob = null;//手机

	// 用户输入信息
	private String userName;
	/**
	 * Trimmed copies filled by checkInfo and read by editAddress, so editAddress only sends
	 * current input when reached through checkInfo.
	 */
	private String userTel;
	private String userCity;
	private String userAddress;
	private String userZipcode;
	
	/**
	 * Created on the first region tap and reused afterwards; its content view is replaced on every
	 * tap.
	 */
	private AlertDialog dialog = null;// 城市选择
	private AlertDialog dialogChild = null;//城市选择
	/**
	 * Province name kept so the city dialog can show "province-city" in the region box.
	 */
	private String provice;//获得省级城市
	
	/**
	 * Equals AddressManagementActivity's ADD_OR_EDIT_REQUEST_CODE, which reloads the list only
	 * when the result code is 275.
	 */
	private final int RESULT_CODE = 275;//返回码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_edit_activity);
		// initView must run first, because setData writes into the views that initView looks up.
		initView();
		setData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.address_edit_tv_title);
		tv_title.setText("修改收货地址");
		
		lil_save = (LinearLayout) findViewById(R.id.address_edit_lil_save);
		lil_save.setOnClickListener(this);
		lil_city = (LinearLayout) findViewById(R.id.address_edit_lil_city);
		lil_city.setOnClickListener(this);
		
		et_name = (CleanableEditText) findViewById(R.id.address_edit_et_name);
		et_tel = (CleanableEditText) findViewById(R.id.address_edit_et_tel);
		et_city = (EditText) findViewById(R.id.address_edit_et_city);
		et_address = (CleanableEditText) findViewById(R.id.address_edit_et_adress);
		et_zipcode = (CleanableEditText) findViewById(R.id.address_edit_et_zipcode);
	}

	private void setData() {
		Intent intent = getIntent();
		addr_id = intent.getStringExtra("addr_id");
		consignee = intent.getStringExtra("consignee");
		region_id = intent.getStringExtra("region_id");
		region_name = intent.getStringExtra("region_name");
		address = intent.getStringExtra("address");
		zipcode = intent.getStringExtra("zipcode");
		phone_mob = intent.getStringExtra("phone_mob");
		Log.i(TAG, "修改收货地址模型信息");
		// Each extra may be absent (null); only present ones replace the layout's default text.
		if (consignee != null) {
			et_name.setText(consignee);
		}
		if (phone_mob != null)
			et_tel.setText(phone_mob);
		if(region_name != null)
			et_city.setText(region_name);
		if (address != null)
			et_address.setText(address);
		if (zipcode != null)
			et_zipcode.setText(zipcode);
	}

	/**
	 * 检查输入信息
	 */
	private void checkInfo() {
		// Checks run in order: name, phone, region, address, zipcode for emptiness, then phone
		// format, then zipcode format. The first failure shows one toast and returns, so nothing
		// is sent.
		userName = et_name.getText().toString().trim();
		if (userName == null || userName.equals("")) {
			Toast.makeText(this, "请完善姓名",
					Toast.LENGTH_SHORT).show();
			return;
		}
		userTel = et_tel.getText().toString().trim();
		if (userTel == null || userTel.equals("")) {
			Toast.makeText(this, "请完善电话", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		userCity = et_city.getText().toString().trim();
		if (userCity == null || userCity.equals("")) {
			Toast.makeText(this, "请完善地区",
					Toast.LENGTH_SHORT).show();
			return;
		}

		userAddress = et_address.getText().toString().trim();
		if (userAddress == null || userAddress.equals("")) {
			Toast.makeText(this, "请完善地址",
					Toast.LENGTH_SHORT).show();
			return;
		}

		userZipcode = et_zipcode.getText().toString().trim();
		if (userZipcode == null || userZipcode.equals("")) {
			Toast.makeText(this, "请完善邮编",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Format checks come after every emptiness check. For example, a wrong phone number with
		// an empty zipcode shows the zipcode prompt first.
		if (!Tools.isMobileNO(userTel)) {
			Toast.makeText(this, "手机号码有误",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Tools.checkPost(userZipcode)) {
			Toast.makeText(this, "邮政编码有误",
					Toast.LENGTH_SHORT).show();
			return;
		}
		editAddress();
	}
	/**
	 * 修改该条地址信息
	 */
	private void editAddress(){
		Map<String,String> map = new HashMap<String,String>();
		// The token comes from the logged-in user data. addr_id is null in the map if the caller
		// passed no "addr_id" extra.
		map.put("token", Data.info.getData().getToken());
		map.put("consignee",userName);
		map.put("addr_id", addr_id);
		map.put("region_id", region_id);
		map.put("region_name", userCity);
		map.put("address", userAddress);
		map.put("zipcode", userZipcode);
		map.put("phone_mob", userTel);
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				Data.getUserAddressUpdateUrl(),map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String errNum = response.getString("ErrNum");
							// ErrNum is compared as a string. Any other value shows the server's
							// ErrMsg and keeps the page open for another try.
							if (errNum.equals("0")) {
								Toast.makeText(AddressEditActivity.this, "修改地址成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								// The result intent carries no data; the caller only checks the
								// code.
								AddressEditActivity.this.setResult(RESULT_CODE, intent);
								finish();
							} else {
								Toast.makeText(AddressEditActivity.this, response
										.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed response is only printed, with no toast, so the page
							// stays as it was.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 访问服务器失败返回失败信息
						Toast.makeText(AddressEditActivity.this, "访问服务器失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(jsonObjectPostRequest);
	}

	/**
	 * 获取省份信息
	 */
	private void chooseCity() 
	{
		// Posts with no parameters on every tap. The province list is the "children" array of the
		// first element of "data". A failed request or a non-zero ErrNum is ignored, so no dialog
		// opens.
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(Data.getRegionListUrl(),
						null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								try {
									String resultStr = response
											.getString("ErrNum");
									if (resultStr.equals("0")) 
									{
										response=response.getJSONArray("data").getJSONObject(0);
										JSONArray jsonData=response.getJSONArray("children");
										chooseCity(jsonData);
									}
								} catch (JSONException e) {

									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
		MyApp.getInstance().getRequestQueue().add(jsonObjectPostRequest);

	}

	// 地址选择
	private void chooseCity(JSONArray jsonData) {
			// A fresh adapter is made per tap while the dialog object is reused. The dialog is
			// shown before its content view is set, and the city dialog keeps the same order.
			final CityInfoAdapter provinceAdapter =new CityInfoAdapter(this);
				if (dialog == null) {
					dialog = new AlertDialog.Builder(this).create();
				}
				Window window = dialog.getWindow(); 
				window.setGravity(Gravity.FILL);
				window.setWindowAnimations(R.style.mystyle);
				dialog.show();
			View view = getLayoutInflater().inflate(R.layout.apply_info_dialog, null);
			ListView provinceList = (ListView)view.findViewById(R.id.apply_info_listView) ;
			TextView tv_title = (TextView) view.findViewById(R.id.apply_info_title);
			tv_title.setText("选择省份");
			dialog.setContentView(view);
			provinceList.setAdapter(provinceAdapter);	
			
			provinceAdapter.setData(jsonData);
			provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					// The province dialog closes before the city dialog is built, so only one is
					// visible at a time.
					dialog.dismiss();
					JSONArray cities=null;
					try {
					// Items are converted to text and parsed again, so changes to provinceJson do not
					// touch the adapter's data.
					JSONObject provinceJson = new JSONObject(provinceAdapter.getItem(position).toString());
						cities=provinceJson.getJSONArray("children");
						// The province name is stored both as region_name and in provice before it
						// is known whether cities follow.
						region_name=provinceJson.getString("region_name");
						provice=region_name;
						// A province with no children is final: its own id and name are used and
						// the city dialog is skipped.
						if(cities.length()==0)
						{
							region_id=provinceJson.getString("region_id");
							if(region_name != null)
								et_city.setText(region_name);
							return;
						}
						}
							
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
						// The second dialog reuses the same layout with a new adapter filled with
						// the chosen province's children.
						final CityInfoAdapter adapter =new CityInfoAdapter(AddressEditActivity.this);
					if (dialogChild == null) {
						dialogChild =new AlertDialog.Builder(AddressEditActivity.this).create();
						}
						Window window = dialogChild.getWindow(); 
						window.setGravity(Gravity.FILL);
						window.setWindowAnimations(R.style.mystyle);
						View cityView = getLayoutInflater().inflate(R.layout.apply_info_dialog, null);
					ListView cityList = (ListView)cityView.findViewById(R.id.apply_info_listView) ;
						TextView tv_title = (TextView) cityView.findViewById(R.id.apply_info_title);
						tv_title.setText("选择该省份下的城市");
						cityList.setAdapter(adapter);
						adapter.setData(cities);
						dialogChild.show();
						dialogChild.setContentView(cityView);
				cityList.setOnItemClickListener(	new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) 
							{
								dialogChild.dismiss();
								// The city's id and name replace the province values. For province
								// "A" and city "B", the box shows "A-B". Parse errors are
								// swallowed, leaving the previous values.
								String cityJson=adapter.getItem(position).toString();
								try {
									JSONObject jsonObject = new JSONObject(cityJson);
									region_name=jsonObject.getString("region_name");
									region_id=jsonObject.getString("region_id");
									if(region_name != null)
										et_city.setText(provice+"-"+region_name);
									
								} catch (Exception e) 
								{
								}
								
							}
						});
				}
			});
	}
	@Override
	public void onClick(View v) {
		// The save row runs validation and upload; the region row starts the region fetch.
		switch (v.getId()) {
		case R.id.address_edit_lil_save:
			checkInfo();
			break;
		case R.id.address_edit_lil_city:
			chooseCity();
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returning true consumes the back key, so this activity does not finish here; only
		// infoDialog is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			infoDialog tDialog = new infoDialog(this);
			tDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

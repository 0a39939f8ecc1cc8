/*
 * Collects a consignee's name, phone, region, street address and postal code, and posts them to
 * the server as a new delivery address. The region is picked rather than typed. Tapping the city
 * row fetches the region tree, and a first dialog lists provinces. When the chosen province has
 * children, a second dialog lists its cities. The pick is stored in region_id, region_name and
 * provice, which addAddress later sends. Saving runs checkInfo, which stops at the first empty or
 * malformed field, and then addAddress, which returns RESULT_CODE to the caller and finishes on
 * success. The back key is intercepted to show a dialog instead of leaving.
 */
package com.solrazo.yimei.account_management;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class AddressAddActivity extends Activity implements OnClickListener{

	private LinearLayout lil_save,lil_city;
	private TextView tv_title;
	private CleanableEditText et_name,et_tel,et_address,et_zipcode;
	private EditText et_city;
	/**
	 * Only the region dialogs write region_id and region_name; checkInfo does not. They hold the
	 * last pick and go straight into the request.
	 */
	private String userName,userTel,userCity,userAddress,userZipcode,region_id,provice,region_name;
	/**
	 * Both dialogs are built on first use and then reused for later picks, with a fresh content
	 * view set each time.
	 */
	private AlertDialog dialog = null;
	private AlertDialog dialogChild = null;
	/**
	 * Only the success path in addAddress passes this to setResult.
	 */
	private final int RESULT_CODE = 275;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_edit_activity);
		initView();
	}
	private void initView() {
		tv_title = (TextView) findViewById(R.id.address_edit_tv_title);
		tv_title.setText("添加收货地址");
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

	/**
	 * The empty checks run in form order, and each failure shows one toast and returns, so only
	 * the first missing field is reported. The Tools format checks for phone and postal code run
	 * only once all five fields are filled. The request is sent only if every check passes.
	 */
	private void checkInfo(){
		userName = et_name.getText().toString().trim();
		if(userName == null || userName.equals("")){
			Toast.makeText(this, "请完善姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		userTel = et_tel.getText().toString().trim();
		if(userTel == null || userTel.equals("")){
			Toast.makeText(this, "请完善电话", Toast.LENGTH_SHORT).show();
			return;
		}
		userCity = et_city.getText().toString().trim();
		if(userCity == null || userCity.equals("")){
			Toast.makeText(this, "请完善地区", Toast.LENGTH_SHORT).show();
			return;
		}
		userAddress = et_address.getText().toString().trim();
		if(userAddress == null || userAddress.equals("")){
			Toast.makeText(this, "请完善地址", Toast.LENGTH_SHORT).show();
			return;
		}
		userZipcode = et_zipcode.getText().toString().trim();
		if(userZipcode == null || userZipcode.equals("")){
			Toast.makeText(this, "请完善邮编", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!Tools.isMobileNO(userTel)){
			Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!Tools.checkPost(userZipcode)){
			Toast.makeText(this, "邮政编码有误", Toast.LENGTH_SHORT).show();
			return;
		}
		addAddress();
	}

	
	/**
	 * The token comes from the data held in Data.info, and the region fields are whatever the last
	 * dialog pick stored. A reply with ErrNum "0" counts as success. Any other ErrNum shows the
	 * server's ErrMsg and keeps the form open, while a reply missing these keys is only logged.
	 */
	private void addAddress(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token",Data.info.getData().getToken());
		map.put("consignee", userName);
		map.put("region_id", region_id);
		map.put("region_name", region_name);
		map.put("address", userAddress);
		map.put("zipcode", userZipcode);
		map.put("phone_mob", userTel);
		
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getUserAddressAddUrl(), map, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if(response.getString("ErrNum").equals("0")){
								Toast.makeText(AddressAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								setResult(RESULT_CODE, intent);
								finish();
							}else {
								Toast.makeText(AddressAddActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(AddressAddActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
			}
		});
		MyApp.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 获取省市区
	 */
	private void chooseCity(){
		// This request sends no parameters. Only the children of the first entry in data are shown
		// as provinces. A non-zero ErrNum or a network error opens no dialog and shows nothing.
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getRegionListUrl(), null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("ErrNum").equals("0")){
						JSONArray jsonData = response.getJSONArray("data").getJSONObject(0).getJSONArray("children");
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
		MyApp.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 选择所在的城市
	 */
	private void chooseCity(JSONArray jsonData){
		final CityInfoAdapter provinceAdapter = new  CityInfoAdapter(this);
		
		if(dialog == null){
			dialog = new AlertDialog.Builder(this).create();
		}
		Window window = dialog.getWindow(); // 得到对话框
		window.setGravity(Gravity.FILL ); // 设置显示的位置
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		// show() comes before setContentView because an AlertDialog builds its own content when
		// first shown, which would replace a view set earlier. The city dialog follows the same
		// order.
		dialog.show();
		View view = getLayoutInflater().inflate(R.layout.apply_info_dialog, null); // 引入自定义好的布局
		ListView provinceList = (ListView) view.findViewById(R.id.apply_info_listView);
		
		TextView tv = (TextView) view.findViewById(R.id.apply_info_title);
		tv.setText("选择省份");
		dialog.setContentView(view); // 添加视图
		provinceList.setAdapter(provinceAdapter);
		provinceAdapter.setData(jsonData);
		provinceList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long rowId) {
				// The province dialog closes before the city dialog opens, so only one picker is
				// on screen at a time.
				dialog.dismiss();
				JSONArray cities = null;
				try {
					
					// The adapter item's string form is parsed back into a JSONObject to read
					// children, region_name and region_id.
					JSONObject provinceJson = new JSONObject(provinceAdapter.getItem(position).toString());
					cities = provinceJson.getJSONArray("children");
					// provice keeps the province name for the city label.
					provice = provinceJson.getString("region_name");
					// A province with no children is itself the final region: its name and id are
					// used and et_city shows only its name. When it does have children,
					// region_name and region_id are unchanged until a city is chosen.
					if(cities.length() == 0){
						region_name = provice;
						region_id = provinceJson.getString("region_id");
						if(region_name != null){
							et_city.setText(region_name);
						}
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				
				final CityInfoAdapter adapter = new  CityInfoAdapter(AddressAddActivity.this);
				if(dialogChild == null){
					dialogChild = new AlertDialog.Builder(AddressAddActivity.this).create();
				}
				Window window = dialogChild.getWindow(); // 得到对话框
				window.setGravity(Gravity.FILL ); // 设置显示的位置
				window.setWindowAnimations(R.style.mystyle); // 添加动画
				View cityView = getLayoutInflater().inflate(R.layout.apply_info_dialog, null); // 引入自定义好的布局
				ListView cityList = (ListView) cityView.findViewById(R.id.apply_info_listView);
				
				TextView tv = (TextView) cityView.findViewById(R.id.apply_info_title);
				tv.setText("选择该省份下的城市");
				cityList.setAdapter(adapter);
				adapter.setData(cities);
				dialogChild.show();
				dialogChild.setContentView(cityView); // 添加视图
				cityList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemView, int position, long rowId) {
						dialogChild.dismiss();
						// Picking a city overwrites region_name and region_id with the city's
						// values. The field then shows province and city joined by a dash; for
						// example, province A and city B give "A-B". Any exception while reading
						// the item is swallowed silently.
						String cityJson = adapter.getItem(position).toString();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(cityJson);
							region_name = jsonObject.getString("region_name");
							region_id = jsonObject.getString("region_id");
							
							if(region_name != null){
								et_city.setText(provice+"-"+region_name);
							}
						} catch (Exception e) {
						}
						
					}
				});
			}
		});
	}
	
	/**
	 * Save runs validation and, if it passes, the upload. The city row starts a fresh region fetch
	 * on every tap.
	 */
	@Override
	public void onClick(View v) {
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key consumes it, so the activity does not finish on its own.
		// Every other key keeps its default handling through super.
		boolean returnValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			infoDialog info = new infoDialog(this);
			info.show();
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}
}

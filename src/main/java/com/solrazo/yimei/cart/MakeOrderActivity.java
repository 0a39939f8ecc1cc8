/*
 * Shows the checkout screen for cart entries passed in by intent, lets the user pick a delivery
 * address, and posts the order to the server before handing off to payment. onCreate parses each
 * "cartInfo" string into a JSONObject in data, then flattens the goods of the checked entries into
 * checkedGoods for the list adapter. Tapping the address row opens the address screen for a
 * result, and onActivityResult stores the chosen consignee fields and sets chooseAddressed.
 * onClick requires that flag before makeorder runs. makeorder builds the POST form from the token,
 * store ids, note and address, and on ErrNum 0 opens OrderPayActivity with the order ids, the
 * "allPrice" total and the multi-store flag, then finishes.
 */
package com.solrazo.yimei.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.account_management.AddressManagementActivity;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.buyer_order.OrderPayActivity;
import com.solrazo.yimei.custom_view.CustomListView;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeOrderActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the address screen, matched again in onActivityResult.
	 */
	protected static final int REQUEST_CODE_TO_ADDRESS = 289;
	LayoutInflater inflater;
	EditText car_fg_acc_leave_word;
	TextView tv_address;
	CustomListView order_car_lists;
	RelativeLayout layout_hasmore;
	RelativeLayout layout_onlyone;
	String consignee;
	String phone_mob;
	String address;
	String region_name;
	String region_id;
	String allPrice;
	/**
	 * One JSONObject per cart entry, each expected to carry a "check" flag and a "goods" array.
	 */
	ArrayList<JSONObject> data = new ArrayList();
	/**
	 * Set only after a non-cancelled address result, and onClick checks it before an order can be
	 * sent.
	 */
	boolean chooseAddressed = false;
	
	Handler mHander = new Handler();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		View mView = inflater.inflate(R.layout.cart_fragment_account, null);
		Intent intent = getIntent();
		// Not recomputed here: passed unchanged to the payment screen as order_amount.
		allPrice = intent.getStringExtra("allPrice");
		ArrayList<String> cartInfo = intent.getStringArrayListExtra("cartInfo");
		initView(mView);
		data.clear();
		if(cartInfo!=null){
			for(int i=0;i<cartInfo.size();i++){
				try {
					// A string that fails to parse is logged and skipped, so data can hold fewer
					// entries than cartInfo.
					data.add(new JSONObject(cartInfo.get(i)));
					System.out.println(cartInfo.get(i)+"--=-");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The views were already bound from mView in initView, so setting it as content afterwards
		// keeps those references valid.
		setContentView(mView);
		CartFragmentAccountAdapter adapter = new CartFragmentAccountAdapter(MakeOrderActivity.this);
		// Must run before setCartData, because checkedGoods is empty until collectCheckedGoods fills it.
		collectCheckedGoods();
		adapter.setCartData(checkedGoods);
		order_car_lists.setAdapter(adapter);
		
	}

	private void initView(View mView) {
		order_car_lists = (CustomListView) mView
				.findViewById(R.id.order_car_lists);

		
		car_fg_acc_leave_word = (EditText) mView
				.findViewById(R.id.car_fg_acc_leave_word);
		RadioButton car_fg_acc_orderplay = (RadioButton) mView
				.findViewById(R.id.car_fg_acc_orderplay);
		car_fg_acc_orderplay.setOnClickListener(this);
		tv_address = (TextView)mView.findViewById(R.id.makeorder_tv_chooseaddress);
		mView.findViewById(R.id.makeorder_layout_chooseaddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//goto manage address
				Intent intent = new Intent(MakeOrderActivity.this, AddressManagementActivity.class);
				// Extra that tells the address screen it was opened from checkout.
				intent.putExtra("from_order", "from_order");
				startActivityForResult(intent, REQUEST_CODE_TO_ADDRESS);
			}
		});
	}

	/** make order */
	
	protected void makeorder() {
		// Stays up until a callback replaces it with a success or error message or dismisses it.
		SimpleHUD.showLoadingMessage(this, "正在加载", false);
		Map<String, String> map = new HashMap<String, String>();
		// The session token is read from Data.info at send time.
		map.put("token", Data.info.getData().getToken());
		StringBuilder sb = new StringBuilder();
		try {
			// The store_id of each checked cart entry's first goods item is joined with commas,
			// e.g. "3,8,9". More than one flags the order as multi-store for payment.
			for(JSONObject entry:data){
				if(entry.optBoolean("check")){
					sb.append(sb.length()>0 ? "," : "").append(entry.getJSONArray("goods").getJSONObject(0).getString("store_id"));
				}
			}
			// True once two or more checked entries gave an id, e.g. "3,8", and false for "3". It
			// counts entries, not distinct stores, so "3,3" is also true.
			isMutiStore = sb.indexOf(",")>0;
			
			map.put("store_id",
					sb.toString());
			map.put("postscript", car_fg_acc_leave_word.getText().toString());
			map.put("consignee", consignee);
			map.put("region_id", region_id);
			// Region name and street address are joined with no separator, matching the text shown
			// in tv_address.
			map.put("address", region_name + address);
			map.put("phone_mob", phone_mob);
			
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getInt("ErrNum") == 0)
							SimpleHUD.showSuccessMessage(MakeOrderActivity.this, response.getString("ErrMsg"));
						else
							SimpleHUD.showErrorMessage(MakeOrderActivity.this, response.getString("ErrMsg"));
						 // Only a zero ErrNum reads the "data" array of new order ids.
						 if (response.getInt("ErrNum") == 0) {
							JSONArray array = response.getJSONArray("data");
							String orderIds = null;
							for(int i = 0;i<array.length();i++){
								 String order_id = array.get(i).toString(); 
								 // orderIds starts as null, so the ids are built in reverse behind a
								 // trailing "Anull". For ids 5 and 7: "5Anull", then "7A5Anull".
								 orderIds = order_id+"A"+orderIds;
							}
							// Splitting on "Anull" drops that tail, so parts[0] is "7A5": the ids in
							// reverse order, joined by "A".
							String[] parts = orderIds.split("Anull");
							Intent intent = new Intent(MakeOrderActivity.this, OrderPayActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("order_id",parts[0]);
							bundle.putString("order_amount", allPrice);
							bundle.putBoolean("isMutiStore", isMutiStore);
							
							
							intent.putExtras(bundle);
							startActivity(intent);
							// Finishing removes checkout from the back stack, so leaving the
							// payment screen does not return here.
							finish();
						}
					} catch (JSONException e) {
						// A malformed reply dismisses the HUD and shows a short toast instead of
						// the server message.
						SimpleHUD.dismiss();;
						Toast.makeText(MakeOrderActivity.this, "数据出错",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}

				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					SimpleHUD.dismiss();
					Toast.makeText(MakeOrderActivity.this, "请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			};
			JsonObjectPostRequest request = new JsonObjectPostRequest(
					Data.getOrderUrl(), map, listener, errorListener);
			// Volley delivers both callbacks on the main thread, so they can touch views and start
			// activities directly.
			MyApp.getInstance().getRequestQueue().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
/**
 * Flat list of goods objects from the checked entries. It is filled once in onCreate and shown by
 * the list adapter.
 */
ArrayList<JSONObject> checkedGoods = new ArrayList(); 
/**
 * Set by makeorder and forwarded to the payment screen in the bundle.
 */
boolean isMutiStore = false;
	/**
	 * Appends without clearing. Unlike makeorder, getBoolean throws when "check" is absent, so
	 * such an entry is skipped.
	 */
	private void collectCheckedGoods() {
		for(JSONObject temp:data){
			try {
				if(temp.getBoolean("check")){
					JSONArray arry = temp.getJSONArray("goods");
					for(int i = 0;i<arry.length();i++){
						checkedGoods.add(arry.getJSONObject(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of the address screen keeps any address chosen
		// earlier.
		if(resultCode ==RESULT_CANCELED){
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_TO_ADDRESS:
			// Reads the address fields the address screen put into the result extras.
			Bundle addres = data.getExtras();
			region_name = addres.getString("region_name");
			address = addres.getString("address");
			region_id = addres.getString("region_id");
			consignee = addres.getString("consignee");
			phone_mob = addres.getString("phone_mob");
			// Two-line summary: consignee and phone, then the full address.
			tv_address.setText(consignee +"    "+ phone_mob + "\n" + region_name + address);
			chooseAddressed = true;
			break;
		default:
			break;
		}
	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View viewSource) {
		switch (viewSource.getId()) {
		case R.id.car_fg_acc_orderplay:
			// An order can be sent only after an address has been picked.
			if(chooseAddressed){
				makeorder();
			}else{
				Toast.makeText(MakeOrderActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}

	}
}

/*
 * Displays one seller-side order, chosen by the order_id extra of the starting intent, and lets
 * the seller confirm shipment. onCreate looks up the views, reads the id and posts a detail
 * request. A response with ErrNum "0" stores its data object, and setDataToUI fills the header
 * fields, the state button, the goods list adapter and the consignee fields. Tapping the state
 * button posts a shipped request with the same token and order id. Tapping a goods row opens the
 * goods detail screen for that row's goods_id. Both requests go through the app-wide request
 * queue, and their callbacks write to this activity's views.
 */
package com.solrazo.yimei.order_manegement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CustomListView;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrderDetailByStoreActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private final static String TAG = GoodsOrderDetailByStoreActivity.class.getSimpleName();
    private TextView tv_orderNumber,tv_orderDate,tv_StoreName,tv_remark,tv_score,tv_orderAmount,tv_payAmount,tv_customerName,tv_customerTel,tv_customerAddress;
    private Button btn_state;
    private CustomListView lv_goodsList;
    private GoodsOrderDetailByStoreAdapter adapter;
    /**
     * Replaced in initView by the intent's order_id extra, and sent as order_id by both the detail
     * request and the shipped request.
     */
    private String order_id = "";
    /**
     * Rows of the goods list, one JSONObject per value of goods_list; setDataToUI fills it and
     * hands the same instance to the adapter.
     */
    private ArrayList<JSONObject> listJsonObj = new ArrayList<JSONObject>();
    /**
     * Data object of the last detail response with ErrNum "0"; setDataToUI reads every displayed
     * value from it.
     */
    private JSONObject jsonObjData;
    /**
     * Holds the starting intent first, then is reused for the outgoing goods detail intent.
     */
    private Intent intent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.goods_order_detail_by_store_activity);
	adapter = new GoodsOrderDetailByStoreAdapter(this);
	
	// initView must run before initData, because the request needs order_id and the response
	// callback writes to the views that initView looks up.
	initView();
	initData();
    }
    
    /**加载组件*/
    private void initView(){
	tv_orderNumber = (TextView) findViewById(R.id.goods_order_detail_tv_number);
	tv_orderDate = (TextView) findViewById(R.id.goods_order_detail_tv_date);
	tv_StoreName = (TextView) findViewById(R.id.goods_order_detail_tv_storeName);
	tv_remark = (TextView) findViewById(R.id.goods_order_detail_tv_remark);
	tv_score = (TextView) findViewById(R.id.goods_order_detail_tv_score);
	tv_orderAmount = (TextView) findViewById(R.id.goods_order_detail_tv_orderAmount);
	tv_payAmount = (TextView) findViewById(R.id.goods_order_detail_tv_payAmount);
	btn_state = (Button) findViewById(R.id.goods_order_detail_btn_orderState);
	btn_state.setOnClickListener(this);
		lv_goodsList = (CustomListView) findViewById(R.id.goods_order_detail_lv_goods);
		lv_goodsList.setOnItemClickListener(this);
	lv_goodsList.setAdapter(adapter);
	tv_customerName = (TextView) findViewById(R.id.goods_order_detail_tv_customerName);
	tv_customerTel = (TextView) findViewById(R.id.goods_order_detail_tv_customerTel);
	tv_customerAddress = (TextView) findViewById(R.id.goods_order_detail_tv_customerAddress);
	
	try {
	    intent = getIntent();
	    order_id = intent.getStringExtra("order_id");
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    /**网络请求数据*/
    private void initData(){
	Map<String, String> map = new HashMap<String, String>();
	// The token comes from the shared login data, and this map goes to JsonObjectPostRequest
	// together with the detail URL.
	map.put("token", Data.info.getData().getToken());
	map.put("order_id", order_id);
	JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(Data.getSellerOrderDetailUrl(), map, new Response.Listener<JSONObject>(){

	    @Override
	    public void onResponse(JSONObject response) {
		try {
		    // Only ErrNum "0" fills the screen; any other value, or a missing key that throws
		    // JSONException, leaves the views as laid out.
		    if(response.getString("ErrNum").equals("0")){
			jsonObjData = response.getJSONObject("data");
			setDataToUI();
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	},new Response.ErrorListener() {

	    // Network errors are ignored, so the screen keeps its layout defaults.
	    @Override
	    public void onErrorResponse(VolleyError error) {
		
	    }
	});
	
	MyApp.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
    
    /**将数据显示在UI上*/
    private void setDataToUI(){
	// getString throws on a missing key, so one absent field ends the method there, and every
	// field set after it (goods list and consignee included) stays unset.
	try {
	    tv_orderNumber.setText(jsonObjData.getString("order_sn"));
	    String orderDate = jsonObjData.getString("add_time");
	    // A blank add_time leaves the date view untouched instead of passing it to
	    // Tools.getAddTime.
	    if(!orderDate.trim().equals("")){
		tv_orderDate.setText(Tools.getAddTime(orderDate));
	    }
	    tv_StoreName.setText(jsonObjData.getString("seller_name"));
	    tv_remark.setText(jsonObjData.getString("postscript"));
	    tv_score.setText(jsonObjData.getString("point"));
	    tv_orderAmount.setText(jsonObjData.getString("goods_amount"));
	    tv_payAmount.setText(jsonObjData.getString("order_amount"));
	    String status = jsonObjData.getString("status");
	    // Status drives only the state button: "0" cancelled, "11" waiting for payment, "20"
	    // confirm shipment, "30" waiting for receipt, "40" completed. The checks compare distinct
	    // values, so at most one matches, and any other value leaves the button as laid out.
	    if(status.equals("0")||status.equals(null)){
		btn_state.setBackgroundColor(getResources().getColor(R.color.transparent));
		btn_state.setText("订单已取消");
	    }
	    if(status.equals("11")){
		btn_state.setBackgroundColor(getResources().getColor(R.color.transparent));
		btn_state.setText("等待用户付款中");
	    }
	    // Status "20" is the one case that explicitly enables the button, whose click then calls
	    // sendGoods.
	    if(status.equals("20")){
		btn_state.setEnabled(true);
		btn_state.setText("确认发货");
	    }
	    if(status.equals("30")){
		btn_state.setBackgroundColor(getResources().getColor(R.color.transparent));
		btn_state.setText("等待用户确认收货");
	    }
	    if(status.equals("40")){
		btn_state.setBackgroundColor(getResources().getColor(R.color.transparent));
		btn_state.setText("订单已完成");
	    }
	    // Goods sit one level deeper, under data.goods_list, as an object whose values are the
	    // item objects; each value is appended in the order keys() yields them.
	    JSONObject jsonGoods = jsonObjData.getJSONObject("data").getJSONObject("goods_list");
	    Iterator<String> interator = jsonGoods.keys();
	    while(interator.hasNext()){
		String key = interator.next();
		listJsonObj.add(jsonGoods.getJSONObject(key));
	    }
	    // The adapter keeps this same list instance and redraws its rows.
	    adapter.setData(listJsonObj);
	    tv_customerName.setText(jsonObjData.getString("consignee"));
	    tv_customerTel.setText(jsonObjData.getString("phone_mob"));
	    tv_customerAddress.setText(jsonObjData.getString("address"));
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	
    }
    
    /**确认发货*/
    private void sendGoods(){
	Map<String, String> map = new HashMap<String, String>();
	map.put("token", Data.info.getData().getToken());
	map.put("order_id", order_id);
	// The order number currently shown in tv_orderNumber is sent as invoice_no.
	map.put("invoice_no", tv_orderNumber.getText().toString().trim());
	JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(Data.getSellerOrderShippedUrl(), map, new Response.Listener<JSONObject>(){

	    @Override
	    public void onResponse(JSONObject response) {
		try {
		    // On ErrNum "0" the button is disabled and shows the waiting-for-receipt label, the
		    // same text setDataToUI uses for status "30"; the server's ErrMsg is toasted in either
		    // case.
		    if(response.getString("ErrNum").equals("0")){
			btn_state.setBackgroundColor(getResources().getColor(R.color.transparent));
			btn_state.setEnabled(false);
			btn_state.setText("等待用户确认收货");
		    }
		    Toast.makeText(GoodsOrderDetailByStoreActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	},new Response.ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
		
	    }
	});
	
	MyApp.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
    
    @Override
    public void onClick(View v) {
	// Only the state button is registered with this listener.
	switch(v.getId()){
	case R.id.goods_order_detail_btn_orderState:
	    sendGoods();
	    break;
	}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The list here has no header row, so position indexes the adapter directly. The item is
		// copied through its string form before goods_id is read, and a missing goods_id shows a
		// parse-failure toast instead of opening the detail screen.
		String jsonStr = adapter.getItem(position).toString();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String goods_id = jsonObj.getString("goods_id");
			intent = new Intent(this,GoodsDetailActivity.class);
			intent.putExtra("goods_id", goods_id);
			startActivity(intent);
		} catch (JSONException e) {
			Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
	}
}

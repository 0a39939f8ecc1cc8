/*
 * Shows one service order for the store and lets the store end, cancel or close it. The order id
 * comes from the launching intent and is sent, together with the login token, in each request.
 * `initData` posts the id, and on success stores the returned object in `jsonObjData` and fills
 * the views through `setDataToUI`. The order's status and remarks decide the state label and which
 * action panels appear. The end and cancel buttons share `releaseClerk`, which reads the `cancel`
 * field set just before it. The close button posts a separate request through `closeService`.
 */
package com.solrazo.yimei.order_manegement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderDetailByStoreActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Filled only by `setDataToUI`, after the detail request has succeeded. Until then they keep
	 * whatever the layout shows.
	 */
	private TextView tv_orderNumber, tv_orderDate, tv_StoreName, tv_time, tv_clerk, tv_remark,
			tv_score, tv_orderAmount, tv_payAmount, tv_serviceName, tv_day,
			tv_totalTimes, tv_remainTimes, tv_customerName, tv_customerTel,
			tv_customerAddress;
	private ImageView iv_serviceImg;
	private Button btn_state,btn_end,btn_cancel,btn_close;
	private LinearLayout lil_serviceItem,lil_end,lil_close;
	private Intent intent;
	// 网络请求参数
	private String order_id,goods_id,cancel="0";
	/**
	 * Holds the "data" object of the detail response. `setDataToUI` reads every field from it.
	 */
	private JSONObject jsonObjData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_order_details_by_store_activity);
		initView();
		initData();
	}

	private void initView() {
		// 前段显示
		tv_orderNumber = (TextView) findViewById(R.id.service_order_detail_tv_number);
		tv_orderDate = (TextView) findViewById(R.id.service_order_detail_tv_date);
		tv_StoreName = (TextView) findViewById(R.id.service_order_detail_tv_storeName);
		tv_time = (TextView) findViewById(R.id.service_order_detail_tv_time);
		tv_clerk = (TextView) findViewById(R.id.service_order_detail_tv_clerk);
		tv_remark = (TextView) findViewById(R.id.service_order_detail_tv_remark);
		tv_score = (TextView) findViewById(R.id.service_order_detail_tv_score);
		tv_orderAmount = (TextView) findViewById(R.id.service_order_detail_tv_orderAmount);
		tv_payAmount = (TextView) findViewById(R.id.service_order_detail_tv_payAmount);

		btn_state = (Button) findViewById(R.id.service_order_detail_btn_orderState);
		btn_state.setOnClickListener(this);

		lil_serviceItem = (LinearLayout) findViewById(R.id.service_order_detail_lil_item);
		lil_serviceItem.setOnClickListener(this);

		iv_serviceImg = (ImageView) findViewById(R.id.service_order_detail_iv_serviceImg);
		tv_serviceName = (TextView) findViewById(R.id.service_order_detail_tv_serviceName);
		tv_day = (TextView) findViewById(R.id.service_order_detail_tv_day);
		tv_totalTimes = (TextView) findViewById(R.id.service_order_detail_tv_totalTimes);
		tv_remainTimes = (TextView) findViewById(R.id.service_order_detail_tv_remainTimes);


		//结束，取消，关闭
		lil_end=(LinearLayout)findViewById(R.id.service_order_detail_lil_end);
		lil_close=(LinearLayout)findViewById(R.id.service_order_detail_lil_close);
		
		btn_end=(Button)findViewById(R.id.order_detai_btn_end);
		btn_end.setOnClickListener(this);
		btn_cancel=(Button)findViewById(R.id.order_detai_btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_close=(Button)findViewById(R.id.order_detai_btn_close);
		btn_close.setOnClickListener(this);
		
		tv_customerName = (TextView) findViewById(R.id.service_order_detail_tv_customerName);
		tv_customerTel = (TextView) findViewById(R.id.service_order_detail_tv_customerTel);
		tv_customerAddress = (TextView) findViewById(R.id.service_order_detail_tv_customerAddress);

		// 获取上一个页面传递的数据
		intent = getIntent();
		// `getStringExtra` returns null when the launcher sent no "order_id". That null is then
		// put into the params of every request.
		order_id = intent.getStringExtra("order_id"); 
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// Builds the detail request from the token and `order_id`. The error listener is empty, so
		// on a network failure the screen keeps its layout defaults.
		Map<String, String> params = new HashMap<String, String>();
		// 添加请求参数
		params.put("token", Data.info.getData().getToken());
		params.put("order_id", order_id);

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				Data.getSellerOrderDetailUrl(), params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject objectData) {

						try {
							
							
							// Only `ErrNum` "0" fills the screen. Any other value leaves it
							// untouched. A response without `ErrNum` or "data" ends in the catch.
							if (objectData.getString("ErrNum").equals("0")) {
								jsonObjData = objectData.getJSONObject("data");
								setDataToUI();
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
		MyApp.getInstance().getRequestQueue().add(jsonObjectRequest);
	}

	@SuppressWarnings("deprecation")
	private void setDataToUI() {
		// `getString` throws on any missing key. The single catch at the end then skips every
		// later field, so a missing "goods_list", for example, leaves the service item and the
		// customer block unset.
		try {
			tv_orderNumber.setText(jsonObjData.getString("order_sn"));
			String orderDate=jsonObjData.getString("add_time");
			// A blank `add_time` leaves the date view as it was. Otherwise the value goes through
			// `Tools.getAddTime` before display. The appointment time below follows the same rule.
			if (!orderDate.trim().equals("")) {
				orderDate=Tools.getAddTime(orderDate);
				tv_orderDate.setText(orderDate);
			}
			tv_StoreName.setText(jsonObjData.getString("seller_name"));
			String appointment_time =jsonObjData.getString("appointment_time");
			if (!appointment_time.trim().equals("")) {
				appointment_time=Tools.getAddTime(appointment_time);
				tv_time.setText(appointment_time);
			}
			// The clerk view shows the "remarks" field. The same field later decides whether the
			// end panel appears.
			tv_clerk.setText(jsonObjData.getString("remarks"));
			tv_remark.setText(jsonObjData.getString("postscript"));
			tv_score.setText(jsonObjData.getString("point"));
			tv_orderAmount.setText(jsonObjData.getString("order_amount"));
			tv_payAmount.setText(jsonObjData.getString("goods_amount"));
String status=jsonObjData.getString("status");
			
			// Status codes map to labels: "0" means cancelled, "11" awaiting payment, "20" service
			// not finished and "40" finished. Any other code leaves the button text as the layout
			// set it.
			if(status.equals("0")||status.equals(null)){
				btn_state.setText("订单已取消");
			}
			if(status.equals("11")){
				btn_state.setText("等待用户付款中");
				}
			String remarks=jsonObjData.getString("remarks");
			// For status "20" the close panel always becomes visible. The end panel is added only
			// when remarks is non-empty, so a "20" order with empty remarks offers close alone.
			if (status.equals("20")) {
				if (remarks==null||remarks.equals("")) {
					lil_close.setVisibility(View.VISIBLE);
				} else {
					lil_end.setVisibility(View.VISIBLE);
					lil_close.setVisibility(View.VISIBLE);
				}
				btn_state.setText("服务未完成");
			}
			if (status.equals("40")) {
				btn_state.setText("订单已完成");
			}
							

			// The goods map sits one level deeper, under data.data.goods_list, and is keyed by
			// entry.
			JSONObject goodsObj = jsonObjData.getJSONObject("data")
					.getJSONObject("goods_list");
			Iterator<String> keys = goodsObj.keys();
			String imgLink = "", name = "";
			// Each pass overwrites the image link, name and `goods_id`, so with several entries
			// the last key iterated wins. With none, the link and name stay "" and `goods_id`
			// stays null.
			while (keys.hasNext()) {
				String key = keys.next();
				imgLink = goodsObj.getJSONObject(key).getString("goods_image");
				name = goodsObj.getJSONObject(key).getString("goods_name");
				// 商品ID
				goods_id = goodsObj.getJSONObject(key).getString("goods_id");
			}
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_serviceImg,
					0, R.drawable.ic_icon);
			// The listener shows `ic_icon` if loading fails, which includes the empty link left
			// when there are no goods.
			MyApp.getInstance().getImageLoader().get(imgLink, listener);
			tv_serviceName.setText(name);
			tv_day.setText("时长：" + jsonObjData.getString("time_limits") + "天");
			tv_totalTimes
					.setText("次数：" + jsonObjData.getString("total_number") + "次");
			tv_remainTimes.setText(jsonObjData.getString("number_limits"));

			// 联系人信息
			tv_customerName.setText(jsonObjData.getString("consignee"));
			tv_customerTel.setText(jsonObjData.getString("phone_tel"));
			tv_customerAddress.setText(jsonObjData.getString("address"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// `goods_id` is null if the details have not loaded yet. The goods screen is still opened
		// with that null extra.
		case R.id.service_order_detail_lil_item:
			try {
				// 解析goods_id 跳转页面
				intent = new Intent(ServiceOrderDetailByStoreActivity.this,
						GoodsDetailActivity.class);
				intent.putExtra("goods_id", goods_id);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(ServiceOrderDetailByStoreActivity.this,
						"数据解析失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
			// End sends `cancel` "0" and cancel sends "1", both through `releaseClerk`. The field
			// has to be set before the call, because the request reads it when the params are
			// built.
			case R.id.order_detai_btn_end:
				cancel="0";
				releaseClerk();
				break;
			case R.id.order_detai_btn_cancel:	
				cancel="1";
				releaseClerk();
				break;
			case R.id.order_detai_btn_close:
				closeService();
				break;
		}
	}
	
	//结束服务
	private void releaseClerk(){
				// Posts the token, `order_id` and the current `cancel` flag to the release
				// endpoint.
				Map<String, String> params = new HashMap<String, String>();
				// 添加请求参数
				params.put("token", Data.info.getData().getToken());
				params.put("order_id", order_id);
				params.put("cancel", cancel);
				JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
						Data.getReleaseEmployees(), params,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								
								try {
									// The server's `ErrMsg` is shown whatever the outcome. The
									// screen closes only when `ErrNum` is "0", returning the user
									// to the list.
									Toast.makeText(ServiceOrderDetailByStoreActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
									if (response.getString("ErrNum").equals("0")) {
									finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}							
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(ServiceOrderDetailByStoreActivity.this, "解析数据失败",
												Toast.LENGTH_SHORT).show();
							}
		 });
		MyApp.getInstance().getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * Posts only the token and `order_id` to the close endpoint. It shows `ErrMsg` but neither
	 * finishes nor reloads, so the screen keeps its old status until it is reopened.
	 */
	private void closeService() {
		Map<String, String> params = new HashMap<String, String>();
		// 添加请求参数
		params.put("token", Data.info.getData().getToken());
		params.put("order_id", order_id);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				Data.getOrderClose(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Toast.makeText(ServiceOrderDetailByStoreActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}							
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ServiceOrderDetailByStoreActivity.this, "解析数据失败",
										Toast.LENGTH_SHORT).show();
					}
 });
MyApp.getInstance().getRequestQueue().add(jsonObjectRequest);
}	
}

/*
 * Reads the order ids and amount from the launching intent, shows them, and offers two payment
 * rows whose tick boxes onClick keeps exclusive. On submit, a ticked store box only closes the
 * screen. Otherwise pay() posts the order with the login token and shows the server's message. The
 * screen closes only when the server reports success.
 */
package com.solrazo.yimei.buyer_order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付: the order_id (several ids joined with "A" after a multi-store checkout) and the
 * order_amount of the extras, paid online through buyer_order api_pay_order, whose answer is
 * shown. Paying at the store (到店支付) is offered for one store's goods order: not when
 * isMutiStore is set, nor when is_scene is false; it leaves the order to be paid there.
 */
public class OrderPayActivity extends Activity implements View.OnClickListener {
	private String order_id;
	private CheckBox cb_online, cb_scene;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_activity);
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		String amount = intent.getStringExtra("order_amount");
		// An explicit is_scene wins. When it is absent, the row follows the negation of
		// isMutiStore: isMutiStore true gives false and hides the pay-at-store row.
		boolean scene = intent.getBooleanExtra("is_scene", !intent.getBooleanExtra("isMutiStore", false));
		((TextView) findViewById(R.id.order_pay_tv_orderId)).setText("订单号: " + order_id.replace("A", ", "));
		((TextView) findViewById(R.id.order_pay_tv_amountPrice)).setText("订单金额: ￥" + amount);
		((TextView) findViewById(R.id.order_pay_tv_payPrice)).setText("￥" + amount);
		cb_online = (CheckBox) findViewById(R.id.order_pay_cb_online);
		cb_scene = (CheckBox) findViewById(R.id.order_pay_cb_scene);
		// Hiding the row also hides its tick box, so the user cannot tick cb_scene and submit
		// always goes to pay().
		findViewById(R.id.order_pay_lil_scene).setVisibility(scene ? View.VISIBLE : View.GONE);
		findViewById(R.id.order_pay_lil_online).setOnClickListener(this);
		findViewById(R.id.order_pay_lil_scene).setOnClickListener(this);
		findViewById(R.id.order_pay_btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_pay_lil_online:
		case R.id.order_pay_lil_scene:
			// Each row tap ticks its own box and unticks the other, so after any row tap exactly
			// one box is ticked.
			cb_online.setChecked(v.getId() == R.id.order_pay_lil_online);
			cb_scene.setChecked(v.getId() == R.id.order_pay_lil_scene);
			break;
		case R.id.order_pay_btn_submit:
			// Only a ticked store box skips the request; if neither box was ever ticked, submit
			// still pays online.
			if (cb_scene.isChecked()) {
				Toast.makeText(this, "请到店付款", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				pay();
			}
			break;
		}
	}

	private void pay() {
		Map<String, String> map = new HashMap<String, String>();
		// Needs the logged-in user in Data.info, since the token comes from there.
		map.put("token", Data.info.getData().getToken());
		// Sent as received, still "A"-joined for several stores; only the shown text has the "A"s
		// replaced.
		map.put("order_id", order_id);
		MyApp.getInstance().getRequestQueue().add(new JsonObjectPostRequest(Data.getPayOrderUrl(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The server's ErrMsg is shown for success and failure alike.
							Toast.makeText(OrderPayActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							// Any ErrNum other than "0" keeps the screen open so the user can
							// submit again.
							if (response.getString("ErrNum").equals("0"))
								finish();
						} catch (JSONException e) {
							// Reached when ErrMsg or ErrNum is missing or not readable as a
							// string.
							Toast.makeText(OrderPayActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(OrderPayActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				}));
	}
}

/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, and then
 * moves on with both to ExchangePasswordSureActivity. getKey checks the number with
 * Tools.isMobileNO and posts it to Data.getForgetPasswordUrl. On ErrNum "0", upUI starts a
 * background countdown that posts to handler, the only place that changes the code button's label
 * and enabled state. checkAndContinue passes the phone and code on as the "tel" and "key" extras
 * without contacting the server.
 */
package com.solrazo.yimei.account_management;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangePasswordActivity extends Activity implements
		View.OnClickListener{
	private Button btn_getKey;
	private Button btn_next;
	private CleanableEditText et_tel;
	private CleanableEditText et_key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_password_activity);
		initView();
	}

	private void initView() {
		btn_next = (Button) findViewById(R.id.exchange_password_btn_next);
		btn_next.setOnClickListener(this);
		
		btn_getKey = (Button) findViewById(R.id.exchange_password_btn_getKey);
		btn_getKey.setOnClickListener(this);

		et_tel = (CleanableEditText) findViewById(R.id.exchange_password_et_phone);
		et_key = (CleanableEditText) findViewById(R.id.exchange_password_et_key);


	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_password_btn_getKey:
			getKey();
			break;
		case R.id.exchange_password_btn_next:
			checkAndContinue();
			break;
		}
	}
	private void getKey() {
		String tel = et_tel.getText().toString().trim();
		if (Tools.isMobileNO(tel) == false) {
			Toast.makeText(getApplicationContext(), "亲，电话好像错了哦>_<!!!", Toast.LENGTH_SHORT)
					.show();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", tel);
			JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
					Data.getForgetPasswordUrl(), map,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response.getString("ErrNum").equals("0")) {
									Toast.makeText(ExchangePasswordActivity.this, "注意查收短信", Toast.LENGTH_SHORT).show();
									// 更新UI，开始重新发送验证码的倒计时
									upUI();
								}else{
									Toast.makeText(ExchangePasswordActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(ExchangePasswordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
						}
					});
			MyApp.getInstance().getRequestQueue().add(jsonObjectPostRequest);
		}
	}
	/**
	 * Runs on its own thread and sends one message per second carrying the remaining count, 60
	 * first and 1 last. The sleep comes before each send, so the first update (60) appears one
	 * second after the request succeeds, and the last one about 60 seconds after.
	 */
	private void upUI() {
		new Thread(){
			public void run() {
				for (int i = 60; i > 0; i--) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				Message message = new Message();
						message.obj=i;
						handler.sendMessage(message);
				}
			}
		}.start();
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may change the button. Any count
	 * other than 1 disables the button and shows the seconds left; the final message, 1, restores
	 * the original label and re-enables it. For example 60, 59 … 2 show the countdown and 1 resets
	 * the button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String time=msg.obj.toString();
			if(time.equals("1")){
				btn_getKey.setText("发送验证码");
				btn_getKey.setEnabled(true);
			}else{
				btn_getKey.setText(time+"后可重新发送验证码");
				btn_getKey.setEnabled(false);
			}
			
		};
	};
	
	@SuppressLint("NewApi")
	private void checkAndContinue() {
		// The code is only checked for being non-empty; whether it is correct is decided by the
		// server call on the next screen.
		String tel = et_tel.getText().toString().trim();
		String key = et_key.getText().toString().trim();
		if(key.trim().isEmpty()){
			Toast.makeText(getApplicationContext(), "亲，请填写一下获取的验证码>_<!!!", Toast.LENGTH_SHORT)
			.show();
		}else if (Tools.isMobileNO(tel) == false) {
			Toast.makeText(getApplicationContext(), "亲，电话好像错了哦>_<!!!", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The extra names "tel" and "key" must match the names ExchangePasswordSureActivity
			// reads in onCreate.
			Intent intent=new Intent(this,ExchangePasswordSureActivity.class);
			intent.putExtra("tel", tel);
			intent.putExtra("key", key);
			startActivity(intent);
		}
	}
}

/*
 * Lets a logged-in user set a new password by typing it twice and submitting it with the session
 * token. The confirm button runs checkAndSubmit, which validates both fields and only then calls
 * postData. postData sends a Volley POST to Data.getGoodsPaySecretUrl and, on ErrNum "0", returns
 * to StoreManagementActivity. The server's ErrMsg is shown as a toast on success and failure
 * alike.
 */
package com.solrazo.yimei.account_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.solrazo.yimei.store_management.StoreManagementActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理界面，提交密码，更改密码
 * 
 * 
 */
public class ExchangeLivePasswordActivity extends Activity implements
		View.OnClickListener {
	private CleanableEditText et_newPassword;
	private CleanableEditText et_surePassword;
	private Button btn_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_live_password_activity);
		initView();
	}

	private void initView() {
		
		
		et_newPassword = (CleanableEditText) findViewById(R.id.exchange_live_password_sure_et_new1);
		et_surePassword = (CleanableEditText) findViewById(R.id.exchange_live_password_sure_et_new2);

		btn_sure = (Button) findViewById(R.id.exchange_live_password_sure_btn_sure);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_live_password_sure_btn_sure:
			checkAndSubmit();
			break;
		}
	}

	/**
	 * Length is checked before equality, so both fields must have at least 6 characters after
	 * trimming. For example "12345" in both fields shows the length toast even though they match,
	 * while "123456" and "123457" pass the length check and then fail the match.
	 */
	private void checkAndSubmit() {
		String newPassword = et_newPassword.getText().toString().trim();
		String surePassword = et_surePassword.getText().toString().trim();

		if (surePassword.length() >= 6 && newPassword.length() >= 6) {
			if (newPassword.equals(surePassword)) {
				postData();
			} else {
				Toast.makeText(this, "设置的密码不一致，请重新填写", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "密码长度不够", Toast.LENGTH_SHORT).show();
		}
	}

	// volley请求方式
	private void postData() {
		Map<String, String> map = new HashMap<String, String>();
		// The token is read from Data.info with no login check here, so Data.info must already be
		// filled when this screen is opened.
		map.put("token", Data.info.getData().getToken());
		// Re-reads the confirm field. checkAndSubmit has already ensured it equals the new password.
		map.put("password", et_surePassword.getText().toString().trim());

		JsonObjectPostRequest jsonObjRequest = new JsonObjectPostRequest(
				Data.getGoodsPaySecretUrl(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("ErrNum").equals("0")) {
								Intent intent = new Intent(
										ExchangeLivePasswordActivity.this,
										StoreManagementActivity.class);
								// CLEAR_TOP finishes the activities above an existing
								// StoreManagementActivity in the task, which removes this screen
								// from the back stack.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							Toast.makeText(ExchangeLivePasswordActivity.this,
									response.getString("ErrMsg"), 0).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ExchangeLivePasswordActivity.this,
								"提交数据失败", 0).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(jsonObjRequest);
	}
}

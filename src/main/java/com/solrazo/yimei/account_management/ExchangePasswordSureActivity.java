/*
 * Second step of password recovery: takes the phone and SMS code passed in as intent extras, lets
 * the user type a new password twice, submits it, and then logs in with it automatically.
 * checkAndSubmit validates the two fields and calls postData, whose success handler calls login
 * with the server's reply. login posts the returned user name and the new password to
 * Data.LoginUrl and, on success, replaces the stored login and restarts MainActivity. The two
 * requests run one after the other, and the second is sent only after the first returns ErrNum
 * "0".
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
import com.google.gson.Gson;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.bean.LoginInfo;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换密码提交修改密码
 * 
 * 
 */
public class ExchangePasswordSureActivity extends Activity implements
		View.OnClickListener {
	private CleanableEditText et_newPassword;
	private CleanableEditText et_surePassword;
	private Button btn_sure;
	/**
	 * tel and code are set from the "tel" and "key" extras in onCreate and are sent unchanged as
	 * "mobile" and "code".
	 */
	private String tel;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_password_sure_activity);
		initView();
		Intent intent = this.getIntent();
		code = intent.getStringExtra("key");
		tel = intent.getStringExtra("tel");
	}

	private void initView() {

		et_newPassword = (CleanableEditText) findViewById(R.id.exchange_password_sure_et_new1);
		et_surePassword = (CleanableEditText) findViewById(R.id.exchange_password_sure_et_new2);

		btn_sure = (Button) findViewById(R.id.exchange_password_sure_btn_sure);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_password_sure_btn_sure:
			checkAndSubmit();
			break;
		}
	}

	private void checkAndSubmit() {
		String newPassword = et_newPassword.getText().toString().trim();
		String surePassword = et_surePassword.getText().toString().trim();

		// Both trimmed values need 6 or more characters before they are compared, so short input
		// never reaches the match check.
		if (surePassword.length() >= 6 && newPassword.length() >= 6) {
			if (newPassword.equals(surePassword)) {
				postData();
			} else {
				Toast.makeText(this, "新密码不一致，请重新填写", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "密码长度不够", Toast.LENGTH_SHORT).show();
		}
	}

	// volley请求方式
	private void postData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", et_surePassword.getText().toString().trim());
		map.put("mobile", tel);
		map.put("code", code);

		JsonObjectPostRequest jsonObjRequest = new JsonObjectPostRequest(
				Data.getFindPasswordUrl(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("ErrNum").equals("0")) {
								// login only queues the second request, so the success toast
								// appears before the automatic login has finished.
								login(response);
								Toast.makeText(ExchangePasswordSureActivity.this,
										"修改成功", 0).show();
							} else {
								Toast.makeText(ExchangePasswordSureActivity.this,
										response.getString("ErrMsg"), 0).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ExchangePasswordSureActivity.this,
								"提交数据失败", 0).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(jsonObjRequest);
	}

	// 登陆
	private void login(JSONObject resetResponse) {
		// Stays null if the reply has no data.user_name, and that null is then put into the login
		// request map as is.
		String strTel = null;
		try {
			JSONObject jsonObject = resetResponse.getJSONObject("data");
			strTel = jsonObject.getString("user_name");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Logs in with the password just set, taken from the confirm field that checkAndSubmit already
		// matched.
		String strPassword = et_surePassword.getText().toString().trim();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_name", strTel);
		map.put("password", strPassword);
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				Data.LoginUrl(), map, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("ErrNum").equals("0")) {
								// The stored "login" file in the app's private files directory and
								// the in-memory Data.info are both cleared first. Then the new
								// LoginInfo, parsed by Gson from the whole response, is set on
								// Data.info and saved through MyApp.saveInfo.
								File file = getApplicationContext()
										.getFileStreamPath("login");
								file.delete();
								Data.info = null;
								Gson gson = new Gson();
								LoginInfo loginInfo = gson.fromJson(
										response.toString(), LoginInfo.class);
								Data.info = loginInfo;
								MyApp myApp = (MyApp) getApplication();
								myApp.saveInfo(loginInfo);
								
								Intent intent=new Intent(ExchangePasswordSureActivity.this,MainActivity.class);
								// CLEAR_TOP brings back an existing MainActivity with the
								// "re_login" extra and clears the screens above it; finish() also
								// closes this one.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("re_login", "1");
								startActivity(intent);
								
								Toast.makeText(getApplicationContext(), "自动登录", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(
										ExchangePasswordSureActivity.this,
										"" + response.get("ErrMsg"), 0).show();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "请检查网络",
								0).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(jsonObjectPostRequest);
	}
}

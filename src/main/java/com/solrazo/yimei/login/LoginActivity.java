/*
 * Checks the two fields and posts them to the login URL. On success it turns the whole answer into
 * a LoginInfo with Gson, stores it in Data.info and hands it to MyApp, then finishes with
 * RESULT_LOGIN. On failure it stays on the screen and shows a toast. The find-password link opens
 * ChooseChangeTypeActivity.
 */
package com.solrazo.yimei.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrazo.yimei.R;
import com.solrazo.yimei.account_management.ChooseChangeTypeActivity;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.bean.LoginInfo;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: member api_login; on success Data.info is set and saved, and the caller gets result
 * 0x112 (274), which MainActivity and MineFragment wait for.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText et_userName;
	private EditText et_password;
	private TextView tv_login;
	private TextView tv_findPassword;

	private final int RESULT_LOGIN = 0x112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		et_userName = (EditText) findViewById(R.id.login_activity_et_userName);
		et_password = (EditText) findViewById(R.id.login_activity_et_password);
		tv_login = (TextView) findViewById(R.id.login_activity_tv_login);
		tv_login.setOnClickListener(this);
		tv_findPassword = (TextView) findViewById(R.id.login_activity_tv_findPassword);
		tv_findPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_activity_tv_login:
			// Both fields are trimmed, so input of only spaces counts as empty, and spaces around
			// the password are not sent.
			String userName = et_userName.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// The user name is checked first, so when both fields are empty only its toast shows.
			if (userName.equals("")) {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			} else if (password.equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				login(userName, password);
			}
			break;
		case R.id.login_activity_tv_findPassword:
			startActivity(new Intent(this, ChooseChangeTypeActivity.class));
			break;
		default:
			break;
		}
	}

	private void login(String userName, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", userName);
		map.put("password", password);
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.LoginUrl(), map, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// getString turns a numeric ErrNum into text, so both 0 and "0" mean
							// success.
							if (response.getString("ErrNum").equals("0")) {
								LoginInfo info = new Gson().fromJson(
										response.toString(), LoginInfo.class);
								// Data.info is set first, then MyApp.saveInfo gets the same
								// object; setResult must come before finish for the caller to
								// receive the code.
								Data.info = info;
								MyApp.getInstance().saveInfo(info);
								setResult(RESULT_LOGIN);
								finish();
							} else {
								// A missing ErrMsg throws a JSONException, which is only printed,
								// so no toast shows.
								Toast.makeText(LoginActivity.this,
										response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley error, including an answer that is not JSON, gets this
						// network message.
						Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}
}

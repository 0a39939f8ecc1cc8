/*
 * Collects feedback text and a contact value, then posts them to the server. A button click
 * triggers validation: empty feedback or an invalid contact only shows a message, while valid
 * input sends a POST request with the user's token and closes the screen straight away. The
 * server's reply is reported by a toast from the request callbacks.
 */
package com.solrazo.yimei.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.solrazo.yimei.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告诉小编你的意见~
 */
public class FeedBackActivity extends Activity implements android.view.View.OnClickListener{
	private CleanableEditText et_advice;
	private CleanableEditText et_phone;
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		initView();
	}

	private void initView() {
		et_advice = (CleanableEditText) findViewById(R.id.feedback_et_text);
		et_phone = (CleanableEditText) findViewById(R.id.feedback_et_phone_num);
		btn_submit = (Button) findViewById(R.id.feedback_btn_button);
		btn_submit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_btn_button:
			checkAndSubmit();
			break;

		default:
			break;
		}
		
	}

	@SuppressLint("NewApi")
	private void checkAndSubmit() {
		String text = et_advice.getText().toString();
		String phone = et_phone.getText().toString();
		
		// The text is trimmed, so input made up only of whitespace counts as empty.
		if(text.trim().isEmpty()){
			Toast.makeText(getApplicationContext(), "亲，请填写一下内容>_<!!!", Toast.LENGTH_SHORT).show();
		}else if(Tools.isMobileNO(phone)||Tools.checkEmail(phone)){
			postData(text,phone);
			// The screen closes right after the request is queued, without waiting for the reply;
			// the result toasts appear after the screen is gone.
			FeedBackActivity.this.finish();
		}else {			
			Toast.makeText(getApplicationContext(), "联系方式填写有误>_<!!!", Toast.LENGTH_SHORT).show();
		}
	}

	private void postData(String content,String phoneNum) {
		Map<String, String> map = new HashMap<String, String>();
		// Needs Data.info to hold a logged-in user's data, because the token is read from it.
		map.put("token", Data.info.getData().getToken());
		map.put("content", content);
		map.put("phone", phoneNum);
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getUserFeedbackUrl(), map, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if(response.getString("ErrNum").equals("0")){
								Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(FeedBackActivity.this, "服务器错误，未成功", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(FeedBackActivity.this, "提交数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

}

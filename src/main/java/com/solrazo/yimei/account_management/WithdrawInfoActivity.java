/*
 * Edits the seller's bank details for withdrawals. The fields start filled from intent extras sent
 * by the history screen. On save, each field is checked in turn, and when all are filled they are
 * posted with the user's token; the reply then closes the screen. Back shows an infoDialog instead
 * of closing directly.
 */
package com.solrazo.yimei.account_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.custom_view.infoDialog;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawInfoActivity extends Activity implements View.OnClickListener {
	private CleanableEditText et_bankName;
	private CleanableEditText et_bankCode;
	private CleanableEditText et_userName;
	private CleanableEditText et_unitName;
	private CleanableEditText et_financialContacts;
	private CleanableEditText et_contactsTel;
	private Button btn_save;
	/**
	 * These hold the values shown on screen and, after a passing check, the trimmed values that
	 * saveInfo sends.
	 */
	private String bank_name = "";
	private String bank_code = "";
	private String user_name = "";
	private String unit_name = "";
	private String financial_contacts = "";
	private String contacts_tel = "";
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_info_activity);
		initView();
		setData();
	}

	private void initView() {
		et_bankName = (CleanableEditText) findViewById(R.id.withdraw_info_et_bankName);
		et_bankCode = (CleanableEditText) findViewById(R.id.withdraw_info_et_bankCode);
		et_userName = (CleanableEditText) findViewById(R.id.withdraw_info_et_userName);
		et_unitName = (CleanableEditText) findViewById(R.id.withdraw_info_et_unitName);
		et_financialContacts = (CleanableEditText) findViewById(R.id.withdraw_info_et_financialContacts);
		et_contactsTel = (CleanableEditText) findViewById(R.id.withdraw_info_et_contanctsTel);
		btn_save = (Button) findViewById(R.id.withdraw_info_btn_save);
		btn_save.setOnClickListener(this);
	}

	private void setData() {
		intent = getIntent();
		// getStringExtra gives null when the history screen attached no bank data.
		bank_name = intent.getStringExtra("bank_name");
		bank_code = intent.getStringExtra("bank_code");
		user_name = intent.getStringExtra("user_name");
		unit_name = intent.getStringExtra("unit_name");
		financial_contacts = intent.getStringExtra("financial_contacts");
		contacts_tel = intent.getStringExtra("contacts_tel");
		et_bankName.setText(bank_name);
		et_bankCode.setText(bank_code);
		et_userName.setText(user_name);
		et_unitName.setText(unit_name);
		et_financialContacts.setText(financial_contacts);
		et_contactsTel.setText(contacts_tel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_info_btn_save:
			cheakInfo();
			break;
		default:
			break;
		}
	}

	private void cheakInfo() {
		// Checks run in form order and stop at the first empty field with that field's message, so
		// each tap shows at most one prompt. Each value is trimmed before its check and stored
		// trimmed.
		bank_name = et_bankName.getText().toString().trim();
		if (bank_name == null || bank_name.equals("")) {
			Toast.makeText(this, "请输入开户银行", Toast.LENGTH_SHORT).show();
		} else {
			bank_code = et_bankCode.getText().toString().trim();
			if (bank_code == null || bank_code.equals("")) {
				Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
			} else {
				user_name = et_userName.getText().toString().trim();
				if (user_name == null || user_name.equals("")) {
					Toast.makeText(this, "请输入银行户名", Toast.LENGTH_SHORT).show();
				} else {
					unit_name = et_unitName.getText().toString().trim();
					if (unit_name == null || unit_name.equals("")) {
						Toast.makeText(this, "请输入单位名称", Toast.LENGTH_SHORT).show();
					} else {
						financial_contacts = et_financialContacts.getText()
								.toString().trim();
						if (financial_contacts == null
								|| financial_contacts.equals("")) {
							Toast.makeText(this, "请输入财物联系人",
									Toast.LENGTH_SHORT).show();
						} else {
							contacts_tel = et_contactsTel.getText().toString()
									.trim();
							if (contacts_tel == null || contacts_tel.equals("")) {
								Toast.makeText(this, "请输入联系电话",
										Toast.LENGTH_SHORT).show();
							} else {
								// Reached only when all six fields are non-empty after trimming.
								saveInfo();
							}
						}
					}
				}
			}
		}
	}

	// 保存信息
	private void saveInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the token and all six fields, using the same keys the history screen read from its
		// bank object.
		map.put("token", Data.info.getData().getToken());
		map.put("bank_name", bank_name);
		map.put("bank_code", bank_code);
		map.put("user_name", user_name);
		map.put("unit_name", unit_name);
		map.put("financial_contacts", financial_contacts);
		map.put("contacts_tel", contacts_tel);
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getSellerPayBankUrl(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObj) {
						try {
							if (jsonObj.getString("ErrNum").equals("0")) {
								Toast.makeText(WithdrawInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							}else {
								// A failure shows the server's ErrMsg text instead of a fixed
								// message.
								Toast.makeText(WithdrawInfoActivity.this, jsonObj.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
							// Runs for both outcomes, so a rejected save also closes the screen. A
							// missing ErrNum or ErrMsg throws before this line and keeps the
							// screen open.
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse errors only show a message, and the form stays open
						// with its input.
						Toast.makeText(WithdrawInfoActivity.this,
								"数据解析失败", Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true after the dialog is shown, so the activity is not
		// finished here. Other keys get the default handling.
		boolean flag=false;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			infoDialog info=new infoDialog(this);
			info.show();
			flag=true;
		}else {
			flag= super.onKeyDown(keyCode, event);
		}
		
	return flag;
		
	}
}

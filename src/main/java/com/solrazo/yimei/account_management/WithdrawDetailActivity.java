/*
 * Shows the seller's withdrawable balance and withdrawal history, and lets the seller ask for a
 * withdrawal or open the bank details screen. initData posts the user's token and fills both the
 * balance header and the adapter's rows from the reply. It also keeps that reply's data object in
 * jsonObjData, which onClick later reads to pass the bank details on. Pulling either way simply
 * calls initData again. The confirm button checks the amount field and then posts it. The screen
 * closes when the server accepts the withdrawal.
 */
package com.solrazo.yimei.account_management;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawDetailActivity extends Activity implements View.OnClickListener, TextWatcher {
	private LayoutInflater inflater;
	private PullToRefreshListView mPullToRefreshListView;
	private TextView tv_balance;
	private LinearLayout lil_withdrawInfo;
	private View mView;
	private CleanableEditText et_amount;
	private Button btn_sure;
	private WithdrawDetailAdapter adapter;
	protected static final String TAG = "WithdrawDetailActivity";
	private JSONObject jsonObjData;
	/**
	 * Rows from the latest history reply. This same list object is handed to the adapter, so each
	 * load clears and refills it in place.
	 */
	private ArrayList<JSONObject> listJsonObjData = new ArrayList<JSONObject>();;
	private ListView mListView;
	private Intent intent;
	private String paysum=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_detail_activity);
		// 初始化适配器
		adapter = new WithdrawDetailAdapter(this);
		initView();
		initData();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.withdraw_detail_listView);
		// 上下都可刷新
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// A pull either way loads the whole history again.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		lil_withdrawInfo = (LinearLayout) findViewById(R.id.withdraw_detail_lil_withdrawInfo);
		lil_withdrawInfo.setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		mView = inflater.inflate(R.layout.withdraw_detail_header, null);
		tv_balance = (TextView) mView.findViewById(R.id.withdraw_detail_tv_balance);// 账户余额文本
		et_amount = (CleanableEditText) mView
				.findViewById(R.id.withdraw_detail_et_amount);// 提现金额编辑框
		et_amount.addTextChangedListener(this);
		btn_sure = (Button) mView.findViewById(R.id.withdraw_detail_btn_sure);// 确定按钮
		btn_sure.setOnClickListener(this);
		// The header goes in before setAdapter because older Android versions reject header views
		// added after an adapter is set. The header then sits at list position 0, above the
		// history rows.
		mListView.addHeaderView(mView);
		mListView.setAdapter(adapter);
	}

	private void initData() {
		// 获取列表数据
				Map<String, String> map = new HashMap<String, String>();
				// The history call sends only the signed-in user's token from Data.info.
				map.put("token", Data.info.getData().getToken());
				JsonObjectPostRequest request = new JsonObjectPostRequest(
						Data.getSellerPayWithDrawListUrl(), map,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject jsonObjList) {
								try {
									// Only ErrNum "0" updates the screen; any other code leaves
									// the previous balance and rows showing.
									if (jsonObjList.getString("ErrNum").equals("0")) {
										// Kept so that onClick can read the bank object from it.
										jsonObjData = jsonObjList.getJSONObject("data");
										paysum=jsonObjData.getString("paysum");
										// The balance is shown before the list is parsed, so a bad
										// list still leaves the new balance on screen.
										upUIData();
										JSONArray jsonList = jsonObjData
												.getJSONArray("list");
										// Clearing first stops repeated pulls from appending the
										// same rows again.
										listJsonObjData.clear();
										for (int i = 0; i < jsonList.length(); i++) {
											listJsonObjData.add(jsonList.getJSONObject(i));
										}
										Log.i(TAG, jsonObjList.toString());
										if (listJsonObjData.size() != 0
												&& listJsonObjData != null) {
											adapter.setData(listJsonObjData);
										}
									}
								} catch (JSONException e) {
									Toast.makeText(WithdrawDetailActivity.this, "数据解析出错", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
								// Runs after success, a non-zero ErrNum or a parse error alike, so
								// the pull indicator stops in all three cases.
								mPullToRefreshListView.onRefreshComplete();
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(WithdrawDetailActivity.this,
										"数据解析失败", Toast.LENGTH_SHORT).show();
								mPullToRefreshListView.onRefreshComplete();
							}
						});
				MyApp.getInstance().getRequestQueue().add(request);
	}
	private void upUIData() {
		// org.json returns a JSON null read through getString as the text "null". That value, an
		// empty value, or no load yet all show 0.00.
		if (paysum==null||paysum.equals("null")||paysum.equals("")) {
			tv_balance.setText("0.00");
		}else {
			tv_balance.setText(paysum);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_detail_lil_withdrawInfo:
			intent = new Intent(WithdrawDetailActivity.this,
					WithdrawInfoActivity.class);
			// 数据未加载时不带银行信息打开
			if (jsonObjData != null) {
				// All six getString calls run before any putExtra. If any key is missing, the
				// exception fires before anything is attached, and the screen opens with no
				// extras.
				try {
					JSONObject jsonInfo = jsonObjData.getJSONObject("bank");
					String bank_name = jsonInfo.getString("bank_name");
					String bank_code = jsonInfo.getString("bank_code");
					String user_name = jsonInfo.getString("user_name");
					String unit_name = jsonInfo.getString("unit_name");
					String financial_contacts = jsonInfo
							.getString("financial_contacts");
					String contacts_tel = jsonInfo.getString("contacts_tel");
					intent.putExtra("bank_name", bank_name);
					intent.putExtra("bank_code", bank_code);
					intent.putExtra("user_name", user_name);
					intent.putExtra("unit_name", unit_name);
					intent.putExtra("financial_contacts", financial_contacts);
					intent.putExtra("contacts_tel", contacts_tel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Opens even when no load has succeeded; WithdrawInfoActivity then gets no bank
			// extras.
			startActivity(intent);
			break;
		case R.id.withdraw_detail_btn_sure:
			cheakInfo();
			break;
		default:
			break;
		}
	}

	private void cheakInfo() {
		// Trimming makes input made only of spaces count as empty.
		String amount=et_amount.getText().toString().trim();
		if (amount==null||amount.equals("")) {
			Toast.makeText(this, "请填写提取金额", Toast.LENGTH_SHORT).show();
		}else {
			withdraw();
		}
	}
	// 提现
		private void withdraw() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", Data.info.getData().getToken());
			// Sends the field's trimmed text as is; afterTextChanged limits it to two decimals,
			// but no numeric check happens here.
			map.put("funds", et_amount.getText().toString().trim());
			JsonObjectPostRequest request = new JsonObjectPostRequest(
					Data.getSellerPayWithDrawUrl(), map,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObj) {
							try {
								if (jsonObj.getString("ErrNum").equals("0")) {
									Toast.makeText(WithdrawDetailActivity.this, "提取成功", Toast.LENGTH_SHORT).show();
									// Success closes this screen instead of reloading the history.
									finish();
								}else {
									Toast.makeText(WithdrawDetailActivity.this, "提取失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(WithdrawDetailActivity.this,
									"数据解析失败", Toast.LENGTH_SHORT).show();
						}
					});
			MyApp.getInstance().getRequestQueue().add(request);

		}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 最多保留两位小数，且不能以小数点开头
		String temp = s.toString();
		// Example: "12.345" has its dot at index 2 and three digits after it, so the character at
		// index 5 is deleted, giving "12.34". Deleting runs this watcher again, so a pasted
		// "12.3456" is cut one digit per pass down to "12.34". For ".123" the first branch wins,
		// giving ".12", and the next pass drops the dot to give "12".
		int d = temp.indexOf(".");
		if (d >= 0) {
			if (temp.length() - d - 1 > 2) {
				s.delete(d + 3, d + 4);
			} else if (d == 0) {
				s.delete(d, d + 1);
			}
		}
	}
}

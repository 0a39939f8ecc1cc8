/*
 * Books a service appointment for one item and then places the order. The launching Intent
 * supplies spec_id, store_id, mk_price and a goods JSON string, and the goods JSON fills the
 * summary views. The text in tv_time is the state that the steps share: the user sets it with the
 * bottom picker dialog, and both opening the staff list and submitting convert it to an epoch
 * value and reject times that are not in the future. A time must be chosen before staff can be
 * picked, and the name the staff list returns becomes the remarks field. serviceOrder posts the
 * order through Volley and, on success, opens OrderPayActivity.
 */
package com.solrazo.yimei.goods_detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnofen.time.ScreenInfo;
import com.velnofen.time.WheelMain;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.buyer_order.OrderPayActivity;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.Tools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AppointmentActivity";
	/**
	 * Holds the milliseconds from Tools.getAddTimes, compared directly with
	 * System.currentTimeMillis.
	 */
	private long longTime;
	private TextView tv_time;
	private TextView tv_employees;
	private CleanableEditText et_tel;
	private CleanableEditText et_name;
	private CleanableEditText et_remark;
	private Button btn_submit;

	private ImageView iv_serviceImg;
	private TextView tv_serviceName;
	private TextView tv_price;
	private TextView tv_serviceTime;
	private TextView tv_servieTimes;
	private String store_id;
	/**
	 * Replaced in initView by getStringExtra, which gives null when the extra is absent.
	 */
	private String spec_id = "";
	private String mk_price;

	/** 跳转到修改地址界面 **/
	private static final int REQUEST_CODE_TO_ADDRESS = 277;
	/**
	 * Serves as both the request code and the only result code that onActivityResult accepts.
	 * ChooseEmployeesActivity finishes with this same value, 278.
	 */
	private static final int REQUEST_CODE_TO_EMPLOYEES = 278;

	/**
	 * Reused: it first holds the launching Intent, then each Intent this screen starts.
	 */
	private Intent intent;
	private String goods;
	private String name;
	private String region_name = "";
	/**
	 * Sent unchanged with every order, together with address and region_name; nothing here assigns
	 * them.
	 */
	private String region_id = "1";
	private String address = " ";
	private String consignee = "";
	private String phone_mob = "";
	/**
	 * Holds the first ten digits of the millisecond value, e.g. 1234567890123 gives "1234567890".
	 * That is seconds for any 13-digit value.
	 */
	private String appointment_time;
	private String postscript = "";
	private String remarks = "";
	private LinearLayout lil_sureDate;

	private String order_id = "";

	private AlertDialog dialog;

	private int year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_activity);
		initView();
		// Must run after initView, because it reads goods and mk_price and the views that initView
		// looks up.
		initGoodsInfo();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		try {
			intent = getIntent();
			spec_id = intent.getStringExtra("spec_id");
			store_id = intent.getStringExtra("store_id");
			goods = intent.getStringExtra("goods");
			mk_price = intent.getStringExtra("mk_price");
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_time = (TextView) findViewById(R.id.appointment_tv_time);
		tv_time.setOnClickListener(this);
		tv_employees = (TextView) findViewById(R.id.appointment_tv_employees);
		tv_employees.setOnClickListener(this);
		et_tel = (CleanableEditText) findViewById(R.id.appointment_et_tel);
		et_name = (CleanableEditText) findViewById(R.id.appointment_et_name);
		et_remark = (CleanableEditText) findViewById(R.id.appointment_et_remark);
		btn_submit = (Button) findViewById(R.id.appointment_btn_submit);
		btn_submit.setOnClickListener(this);

		iv_serviceImg = (ImageView) findViewById(R.id.appointment_iv_serviceImg);
		tv_serviceName = (TextView) findViewById(R.id.appointment_tv_serviceName);
		tv_price = (TextView) findViewById(R.id.appointment_et_servicePrice);
		tv_serviceTime = (TextView) findViewById(R.id.appointment_tv_serviceDay);
		tv_servieTimes = (TextView) findViewById(R.id.appointment_tv_serviceTimes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appointment_tv_time:
			chooseTime();
			break;
		case R.id.appointment_tv_employees:
			// The staff list opens only when a time has been chosen and that time is later than
			// now.
			String time = tv_time.getText().toString();
			if (time == null || time.equals("")) {
				Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
			} else {
				// ":01" is appended here as it is in chooseTime and checkInfo, so all three parse
				// the same form of the picker text.
				longTime = Tools.getAddTimes(time + ":01");
				appointment_time = Tools.getAddTimes(time + ":01") + "";
				appointment_time = appointment_time.substring(0, 10);

				if (longTime <= System.currentTimeMillis()) {
					Toast.makeText(this, "请选择此后的时间", Toast.LENGTH_SHORT).show();
				} else {
					// The chosen time, in seconds, and store_id go to the staff list. Its answer
					// arrives in onActivityResult under REQUEST_CODE_TO_EMPLOYEES.
					intent = new Intent(this, ChooseEmployeesActivity.class);
					intent.putExtra("appointment_time", appointment_time);
					intent.putExtra("store_id", store_id);
					startActivityForResult(intent, REQUEST_CODE_TO_EMPLOYEES);
				}
			}
			break;
		case R.id.appointment_btn_submit:
			checkInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化商品信息
	 */
	private void initGoodsInfo() {
		// When goods is missing or empty, the summary views keep their layout defaults.
		if (goods == null || goods.equals("")) {
		} else {
			try {
				JSONObject jsonObj = new JSONObject(goods);
				MyApp.getInstance()
						.getBitmapUtils()
						.display(iv_serviceImg, jsonObj.getString("default_image"));
				tv_serviceName.setText(jsonObj.getString("goods_name"));
				int time_limits = Integer.parseInt(jsonObj
						.getString("time_limits"));
				// Integer division turns days into whole months. For example, time_limits 90 with
				// number_limits 5 shows "时长3月 次数5次", and 45 shows 1 month.
				tv_serviceTime.setText("时长" + time_limits / 30 + "月"+" 次数"+jsonObj.getString("number_limits")+"次");
				tv_price.setText("￥" + mk_price);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
/**
 * 
 *  检测输入框
 * 
 */
	private void checkInfo() {
		// The checks run in order: time, then staff, phone and name. The first one that fails
		// shows a toast and stops, and serviceOrder runs only after all of them pass.
		String time = tv_time.getText().toString();
		if (time == null || time.equals("")) {
			Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
		} else {

			longTime = Tools.getAddTimes(time + ":01");
			appointment_time = Tools.getAddTimes(time + ":01") + "";
			appointment_time = appointment_time.substring(0, 10);

			Log.i(TAG, System.currentTimeMillis() + "");
			Log.i(TAG, longTime + "");

			if (longTime <= System.currentTimeMillis()) {
				Toast.makeText(this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
			} else {
				postscript = et_remark.getText().toString().trim();
				if (postscript == null) {
					Toast.makeText(this, "请输入备注留言", Toast.LENGTH_SHORT).show();
				} else {
					// The staff name shown in tv_employees, which is set by onActivityResult, is
					// what gets sent as remarks.
					remarks = tv_employees.getText().toString().trim();
					if (remarks == null || remarks.equals("")) {
						Toast.makeText(this, "请选择店员", Toast.LENGTH_SHORT).show();
					} else {
						phone_mob = et_tel.getText().toString().trim();
						if (phone_mob == null || phone_mob.equals("")) {
							Toast.makeText(this, "请输入电话号码",
									Toast.LENGTH_SHORT).show();
						} else {
							if (!Tools.isMobileNO(phone_mob)) {
								Toast.makeText(this, "请输正确的手机号码",
										Toast.LENGTH_SHORT).show();
							} else {
								consignee = et_name.getText().toString().trim();
								if (consignee == null || consignee.equals("")) {
									Toast.makeText(this, "请输入预约人姓名",
											Toast.LENGTH_SHORT).show();
								} else {
									serviceOrder();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 通过volley框架提交订单
	 */
	private void serviceOrder() {
		// Every value comes from fields that checkInfo has just filled, plus the session token
		// held in Data.info.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.info.getData().getToken());
		params.put("spec_id", spec_id);
		params.put("postscript", postscript);
		params.put("consignee", consignee);
		params.put("region_id", region_id);
		params.put("address", address);
		params.put("phone_mob", phone_mob);
		params.put("appointment_time", appointment_time);
		params.put("remarks", remarks);

		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getServiceOrder(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// An ErrNum of "0" means success, and "data" then carries the new
							// order id. mk_price is passed on as the amount to pay.
							if (response.getString("ErrNum").equals("0")) {
								order_id = response.getString("data");
								Log.i(TAG,
										"提交订单返回"
												+ response.getString("data")
														.toString());
								intent = new Intent(AppointmentActivity.this,
										OrderPayActivity.class);
								intent.putExtra("order_id", order_id);
								intent.putExtra("order_amount", mk_price);
								intent.putExtra("is_scene", false);
								startActivity(intent);
							} else {
								// For any other ErrNum, the server's ErrMsg is shown and the user
								// stays on this screen.
								Toast.makeText(AppointmentActivity.this,
										response.getString("ErrMsg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures and response-parse failures inside Volley both end here
						// with the same toast.
						Toast.makeText(AppointmentActivity.this,
								"数据解析失败", Toast.LENGTH_SHORT).show();
					}
				});
		// Added to the app-wide queue, and the listeners above run when the response returns.
		MyApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * One dialog is created and kept. A tap while it is showing returns early, and each later
	 * opening inflates a fresh picker that starts at the current date and time.
	 */
	private void chooseTime() {
		// 创建一个AlertDialog
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
		} else if (dialog.isShowing()) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		lil_sureDate = (LinearLayout) timepickerview
				.findViewById(R.id.timepicker_lil_sureDate);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();

		year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based (0 is January) and are passed to the picker as they are.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		dialog.show();
		// 主要用于设置 AlertDialog 弹出的位置
		Window window = dialog.getWindow();
		// 从底部弹出
		window.setGravity(Gravity.BOTTOM);
		// 弹出动画
		window.setWindowAnimations(R.style.mystyle_up);
		dialog.setContentView(timepickerview);

		// The picker closes only on a future time. appointment_time briefly holds the picker
		// text's first ten characters until onClick or checkInfo overwrite it with seconds.
		lil_sureDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long tempTime = Tools.getAddTimes(wheelMain.getTime() + ":01");
				if (tempTime <= System.currentTimeMillis()) {
					Toast.makeText(AppointmentActivity.this, "请选择此后的时间",
							Toast.LENGTH_SHORT).show();
				} else {
					tv_time.setText(wheelMain.getTime());
					appointment_time = wheelMain.getTime() + "";
					appointment_time = appointment_time.substring(0, 10);
					dialog.dismiss();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The employee name changes only when both codes are 278. A cancelled or different result
		// leaves tv_employees as it was.
		if (requestCode == REQUEST_CODE_TO_EMPLOYEES
				&& REQUEST_CODE_TO_EMPLOYEES == resultCode) {
			try {
				// A missing result Intent or missing extras throw here, and the catch reports it
				// as a parse failure.
				name = data.getExtras().getString("name");
				setEmployeesInfoToUI();
			} catch (Exception e) {
				Toast.makeText(AppointmentActivity.this, "数据解析失败",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	private void setEmployeesInfoToUI() {
		tv_employees.setText(name);
	}
}

/*
 * Re-books an existing order: the user picks a time in a wheel dialog, then a clerk on
 * ChooseEmployeesActivity, and submit posts the order id, time and clerk name to the re-order
 * service. The text in tv_time is the only source of the time; onClick and checkInfo each re-parse
 * it and reject any moment not after now. The clerk name comes back through onActivityResult into
 * tv_employees, and checkInfo sends that text as remarks. The screen closes only when the server
 * answers ErrNum "0".
 */
package com.solrazo.yimei.buyer_order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnofen.time.ScreenInfo;
import com.velnofen.time.WheelMain;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.ChooseEmployeesActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.Tools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentAgainActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Used both as the request code and as the result code the clerk screen must return;
	 * onActivityResult ignores any other pair.
	 */
	private static final int REQUEST_CODE_TO_EMPLOYEES = 0x116;
	private TextView tv_time, tv_employees;
	private LinearLayout lil_submit;
	private String order_id = "";
	private String appointment_time;
	private String remarks;
	private String name;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_again_activity);
		initView();
	}

	private void initView() {
		// 获取前一个页面传递过来的order_id和store_id
		try {
			// getStringExtra returns null for a missing key, so both ids then become null instead
			// of keeping their empty defaults; store_id is only forwarded to the clerk screen.
			intent = getIntent();
			order_id = intent.getStringExtra("order_id");
			store_id = intent.getStringExtra("store_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_time = (TextView) findViewById(R.id.appointment_again_tv_time);
		tv_time.setOnClickListener(this);
		tv_employees = (TextView) findViewById(R.id.appointment_again_tv_employees);
		tv_employees.setOnClickListener(this);
		lil_submit = (LinearLayout) findViewById(R.id.appointment_again_lil_submit);
		lil_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appointment_again_tv_time:
			chooseTime();
			break;
		case R.id.appointment_again_tv_employees:
			String time = tv_time.getText().toString();
			if (time != null && !time.equals("")) {
				// Seconds ":01" are appended to the picked text before Tools.getAddTimes parses
				// it; the result is compared with System.currentTimeMillis(), so it is read as
				// milliseconds, and its first ten digits are kept as the time sent on, e.g.
				// 1234567890123 gives "1234567890".
				longTime = Tools.getAddTimes(time + ":01");
				appointment_time = Tools.getAddTimes(time + ":01") + "";
				appointment_time = appointment_time.substring(0, 10);
				// A time equal to now is refused too, so the clerk list opens only for a future
				// slot.
				if (longTime <= System.currentTimeMillis()) {
					Toast.makeText(this, "请选择此后的时间", Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(this, ChooseEmployeesActivity.class);
				intent.putExtra("appointment_time", appointment_time);
				intent.putExtra("store_id", store_id);
				startActivityForResult(intent, REQUEST_CODE_TO_EMPLOYEES);
			} else{
				Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.appointment_again_lil_submit:
			checkInfo();
			break;
		}
	}

	private void checkInfo() {
		String time = tv_time.getText().toString();
		// Same parsing as the clerk button, repeated because the time may have changed after a
		// clerk was chosen; the appointment_time that appointmentSubmit sends is the one set here.
		if (time != null && !time.equals("")) {
			longTime = Tools.getAddTimes(time + ":01");
			appointment_time = Tools.getAddTimes(time + ":01") + "";
			appointment_time = appointment_time.substring(0, 10);
			if (longTime <= System.currentTimeMillis()) {
				Toast.makeText(this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// remarks carries the clerk name shown in tv_employees; an empty label means no clerk has
		// been chosen yet.
		remarks = tv_employees.getText().toString().trim();

		if (remarks == null || remarks.equals("")) {
			Toast.makeText(this, "请选择店员", Toast.LENGTH_SHORT).show();
			return;
		}

		appointmentSubmit();
	}

	private void appointmentSubmit() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("order_id", order_id);
		map.put("appointment_time", appointment_time);
		map.put("remarks", remarks);

		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				Data.getServiceReOrder(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// Success and failure both show the server's ErrMsg; only ErrNum "0"
							// closes the screen, and a body without those keys is logged and
							// ignored.
							if (jsonObject.getString("ErrNum").equals("0")) {
								Toast.makeText(AppointmentAgainActivity.this,
										jsonObject.getString("ErrMsg"), Toast.LENGTH_SHORT)
										.show();
								finish();
							} else {
								Toast.makeText(AppointmentAgainActivity.this,
										jsonObject.getString("ErrMsg"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(AppointmentAgainActivity.this, "网路访问失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(jsonObjectPostRequest);
	}

	private LinearLayout lil_sureDate;
	private int year;
	private String store_id = "";
	private AlertDialog dialog;
	private long longTime;

	private void chooseTime() {
		// One dialog is reused across taps; a tap while it is showing does nothing, so pickers are
		// not stacked.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
		} else {
			if (dialog.isShowing())
				return;
		}
		Calendar c = Calendar.getInstance();
		View linearLayout = LayoutInflater.from(this)
				.inflate(R.layout.timepicker, null);
		lil_sureDate = (LinearLayout) linearLayout
				.findViewById(R.id.timepicker_lil_sureDate);

		final ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(linearLayout, true);
		wheelMain.screenheight = screenInfo.getHeight();
		year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		// setContentView comes after show() because an AlertDialog sets up its own content when
		// first shown, which would replace a view set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle_up); // 添加动画
		dialog.setContentView(linearLayout);
		lil_sureDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_time.setText(wheelMain.getTime());
				// This text form is overwritten by the parsed timestamp in onClick and checkInfo
				// before anything is sent, so only tv_time matters.
				appointment_time = wheelMain.getTime() + "";
				appointment_time = appointment_time.substring(0, 10);
				dialog.dismiss();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_TO_EMPLOYEES
				&& REQUEST_CODE_TO_EMPLOYEES == resultCode) {
			try {
				// A null data intent or missing extras throws here and lands in the catch, which
				// shows a parse-failure toast instead of crashing.
				name = data.getExtras().getString("name");
				setEmployeesInfoToUI();
			} catch (Exception e) {
				Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

		}
	}

	private void setEmployeesInfoToUI() {
		tv_employees.setText(name);
	}

}

/*
 * Shows and edits the signed-in user's profile. onCreate binds the views, then posts the stored
 * token to the user-info URL and copies each non-null field of the reply into its view, checking
 * one gender radio button. Birthday and remarks are filled from bottom wheel dialogs. Tapping
 * submit posts every field plus the token back, and the screen closes when the reply's ErrNum is
 * 0. The sex field is shared state: the load callback and the radio listener write it, and submit
 * reads it.
 */
package com.solrazo.yimei.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velnofen.time.JudgeDate;
import com.velnofen.time.ScreenInfo;
import com.velnofen.time.WheelMain;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.custom_view.infoDialog;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.data.PersonalBean;
import com.solrazo.yimei.data.PersonalDataBean;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.GsonRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 页面修改个人资料
 *
 */
public class PersonalActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private CleanableEditText realname, job, skin, address,
			card_service, phone;
	private TextView boretime, borehour;
	private RadioGroup mRadioGroupSex;
	private RadioButton male, female;
	private LinearLayout submit;
	/**
	 * Year the birthday picker was last opened on, set in chooseDate.
	 */
	private int year;
	private Context mContext;
	private String tag = "PersonalActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.customer_info_activity);
		// initView must run first because the load callback writes into the view fields it
		// assigns. The radio listener it registers also keeps sex in step when the callback checks
		// a button.
		initView();
		initUserInfo();
	}

	private void initUserInfo() {
		// The map is final because the anonymous request reads it back from getParams when Volley
		// builds the POST form body.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		GsonRequest<PersonalBean> request = new GsonRequest<PersonalBean>(
				Request.Method.POST, Data.getUserInfoUrl(), PersonalBean.class, null,
				new Response.Listener<PersonalBean>() {

					@Override
					public void onResponse(PersonalBean mBean) {
						PersonalDataBean data = mBean.getData();
						// A reply without data leaves the form empty and sex unset. Each field is
						// written only when non-null, so absent values leave the view as inflated,
						// and the + "" turns the value into a String for setText.
						if (data != null) {
							if (data.getRealname() != null) {
								realname.setText(data.getRealname() + "");
							}
							if (data.getBirthday() != null) {
								boretime.setText(data.getBirthday() + "");
							}
							if (data.getRemarks() != null) {
								borehour.setText(data.getRemarks() + "");
							}
							if (data.getJob() != null) {
								job.setText(data.getJob() + "");
							}
							if (data.getSkin() != null) {
								skin.setText(data.getSkin() + "");
							}
							if (data.getAddress() != null) {
								address.setText(data.getAddress() + "");
							}
							if (data.getMobile() != null) {
								phone.setText(data.getMobile() + "");
							}
							if (data.getCards() != null) {
								card_service.setText(data.getCards() + "");
							}
							Log.i(tag, "sex:" + data.getSex());
							// Any sex value other than exactly "男", including null, checks female,
							// since equalsIgnoreCase with a null argument returns false rather
							// than throwing. Checking the button also fires onCheckedChanged,
							// which sets the same value.
							if ("男".equalsIgnoreCase(data.getSex())) {
								male.setChecked(true);
								sex = "男";
							} else {
								female.setChecked(true);
								sex = "女";
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only a toast appears; the fields stay empty and sex stays
						// null until the user picks a radio button.
						Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT)
								.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			};
		};
		MyApp.getInstance().getRequestQueue().add(request);

	}

	/**
	 * Every field is read at the moment of the tap, so text set by the pickers is included. sex
	 * holds whatever the last load or radio choice set, and is null if neither has happened.
	 */
	private void submitUserInfo() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("realname", realname.getEditableText().toString());
		map.put("sex", sex);
		// Birthday and remarks are plain TextViews filled by the two picker dialogs, so they use
		// getText instead of getEditableText.
		map.put("birthday", boretime.getText().toString());
		map.put("job", job.getEditableText().toString());
		map.put("skin", skin.getEditableText().toString());
		map.put("address", address.getEditableText().toString());
		map.put("cards", card_service.getEditableText().toString());
		map.put("remarks", borehour.getText().toString());
		map.put("mobile", phone.getEditableText().toString());

		JsonObjectPostRequest addUserInfoRequest = new JsonObjectPostRequest(
				Data.getStoreUserInfo(), map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(tag, "response:" + response.toString());
						try {
							// ErrNum 0 finishes the activity and returns to the previous screen,
							// and any other number shows the server's ErrMsg. A reply missing
							// ErrNum or ErrMsg throws JSONException, which is only logged, so no
							// toast appears.
							if (response.getInt("ErrNum") == 0) {
								Toast.makeText(mContext, "信息修改成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(mContext,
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
						Toast.makeText(mContext, "信息修改失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(addUserInfoRequest);
	}

	private void initView() {
		
		realname = (CleanableEditText) findViewById(R.id.customer_info_et_realName);
		boretime = (TextView) findViewById(R.id.customer_info_et_boretime);
		borehour = (TextView) findViewById(R.id.customer_info_et_borehour);
		mRadioGroupSex = (RadioGroup) findViewById(R.id.customer_info_radioGroup);
		job = (CleanableEditText) findViewById(R.id.customer_info_et_job);
		skin = (CleanableEditText) findViewById(R.id.customer_info_et_skin);
		address = (CleanableEditText) findViewById(R.id.customer_info_et_address);
		phone = (CleanableEditText) findViewById(R.id.customer_info_et_mobile);
		card_service = (CleanableEditText) findViewById(R.id.customer_info_et_cards);
		submit = (LinearLayout) findViewById(R.id.customer_add_lil_submit);
		mRadioGroupSex.setOnCheckedChangeListener(this);
		male = (RadioButton) findViewById(R.id.customer_info_rb_gender_man);
		female = (RadioButton) findViewById(R.id.customer_info_rb_gender_woman);
		boretime.setOnClickListener(this);
		submit.setOnClickListener(this);
		borehour.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity against the fields bound in initView, and clicks from any
		// other view do nothing.
		if (v == boretime) {
			chooseDate();
		} else if (v == borehour) {
			chooseHourDate();
		} else if (v == submit) {
			submitUserInfo();
		}

	}

	private void chooseHourDate() {
		final WheelMain wheelMain;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View agepickerview = inflater.inflate(R.layout.agepicker, null);
		LinearLayout lil_sureDate = (LinearLayout) agepickerview
				.findViewById(R.id.agepicker_lil_sureDate);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(agepickerview);
		wheelMain.screenheight = screenInfo.getHeight() + 200;
		wheelMain.initAgeTimePicker(mContext);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		// setContentView is called after show so that the dialog's own layout, installed when it
		// is first shown, does not replace the picker view.
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle_up);
		dialog.setContentView(agepickerview);
		lil_sureDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the first two characters of the picked text are kept, so the text must be
				// at least two characters long or subSequence throws.
				borehour.setText(wheelMain.getAgeText().subSequence(0, 2) + "");
				dialog.dismiss();
			}
		});
	}

	private String sex;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the two known button ids change sex. Any other id, such as -1 when the group is
		// cleared, keeps the previous value.
		switch (checkedId) {
		case R.id.customer_info_rb_gender_man:
			sex = "男";
			break;
		case R.id.customer_info_rb_gender_woman:
			sex = "女";
			break;
		}
	}

	private void chooseDate() {
		final WheelMain wheelMain;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		LinearLayout lilSureDate = (LinearLayout) timepickerview
				.findViewById(R.id.timepicker_lil_sureDate);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight() + 200;
		// Today's date is built without zero padding, and since Calendar months are zero-based,
		// MONTH 0 is written as 1.
		String beginTime = (calendar.get(Calendar.YEAR)) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DATE);
		Calendar c = Calendar.getInstance();
		// If the check or the parse fails, c keeps the current time from getInstance, so the
		// picker opens on today either way.
		if (JudgeDate.isDate(beginTime, "yyyy-MM-dd")) {
			try {
				c.setTime(df.parse(beginTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		year = c.get(Calendar.YEAR);
		// month stays zero-based, as Calendar returns it, when handed to initDateTimePicker.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle_up);
		dialog.setContentView(timepickerview);
		lilSureDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The birthday text is whatever format getTime returns, and submit posts it
				// unchanged.
				boretime.setText(wheelMain.getTime());
				dialog.dismiss();
			}
		});

	}

	// 监听回退按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Returning true consumes the back key, so the activity is not finished here and the
		// infoDialog is shown instead; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			infoDialog info = new infoDialog(this);
			info.show();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}

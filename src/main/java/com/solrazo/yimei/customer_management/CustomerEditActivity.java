/*
 * Edits an existing customer whose current values arrive as string extras on the launching Intent.
 * onCreate binds the views, then fills them from those extras, with defaults for a missing
 * birthday or sex. Only the real name is required. saveCustomer reads the form back, derives age
 * from the birthday and year, and posts everything with the unchanged user_id to the edit URL. On
 * an ErrNum of "0" it sets result 275 and finishes. As in the add screen, the back key opens
 * infoDialog.
 */
package com.solrazo.yimei.customer_management;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.velnofen.time.JudgeDate;
import com.velnofen.time.ScreenInfo;
import com.velnofen.time.WheelMain;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.custom_view.infoDialog;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerEditActivity extends Activity implements OnCheckedChangeListener, OnClickListener {
    private CleanableEditText et_realname;
    private TextView tv_birthday;
    private RadioGroup rg_gender;
    private CleanableEditText et_job,et_skin,et_address,et_mobile,et_cards,et_remarks;
    private LinearLayout lil_submit,lil_birthday;
    /**
     * user_id is taken only from the Intent and never edited in the form. It identifies which
     * customer the server updates.
     */
    private String user_id = null,realname = null,birthday = null,gender = null,job = null,skin = null,address = null,mobile = null,cards = null,remarks = null;
    /**
     * year is set in initSetData and again in chooseDate, both to the current year, so age can be
     * computed even when no new date is picked.
     */
    private int age,year;
    
    private final int RESULT_CODE = 275;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_edit_activity);


		initView();
		
		// Runs after initView because it writes into the views initView looked up.
		initSetData();
    }	
	
	
	/**控件初始化
	 * 
	 */
	private void initView(){
		et_realname = (CleanableEditText)findViewById(R.id.customer_edit_et_realName);
		tv_birthday = (TextView) findViewById(R.id.customer_edit_tv_birthday);
		lil_birthday = (LinearLayout) findViewById(R.id.customer_edit_lil_date);
		lil_birthday.setOnClickListener(this);
		rg_gender = (RadioGroup) findViewById(R.id.customer_edit_radioGroup);
        rg_gender.setOnCheckedChangeListener(this);
		et_job = (CleanableEditText)findViewById(R.id.customer_edit_et_job);
		et_skin = (CleanableEditText)findViewById(R.id.customer_edit_et_skin);
		et_address = (CleanableEditText)findViewById(R.id.customer_edit_et_address);
		et_mobile = (CleanableEditText)findViewById(R.id.customer_edit_et_mobile);
		et_cards =(CleanableEditText)findViewById(R.id.customer_edit_et_cards);
		et_remarks = (CleanableEditText)findViewById(R.id.customer_edit_et_remarks);
		lil_submit = (LinearLayout)findViewById(R.id.customer_edit_lil_submit);
		lil_submit.setOnClickListener(this); 
	}
	
	/**从上一界面初始化数据
	 * 
	 */
	private void initSetData(){
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		try {
			Intent intent = getIntent();
			// getStringExtra returns null for any extra the caller did not supply, and that null
			// carries into the fields below.
			user_id = intent.getStringExtra("user_id");
			realname = intent.getStringExtra("realname");
			birthday = intent.getStringExtra("birthday");
			gender = intent.getStringExtra("sex");
			job = intent.getStringExtra("job");
			skin = intent.getStringExtra("skin");
			address = intent.getStringExtra("address");
			mobile = intent.getStringExtra("mobile");
			cards = intent.getStringExtra("cards");
			remarks = intent.getStringExtra("remarks");

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// An absent birthday shows as the placeholder and an absent sex as 女, so every view is
		// filled.
		try {
			et_realname.setText(realname);
			// An absent or empty birthday is displayed as "0000-00-00". saveCustomer submits that text
			// unless a date is picked.
			if (birthday == null||birthday.equals(""))
				tv_birthday.setText("0000-00-00");
			else
				tv_birthday.setText(birthday);
			// Comparing from the literal side keeps a null sex from throwing. Any value other than
			// "男", including null, checks the woman button.
			if ("男".equals(gender)) {
				rg_gender.check(R.id.customer_edit_rb_gender_man);
			} else {
				rg_gender.check(R.id.customer_edit_rb_gender_woman);
			}
			et_job.setText(job);
			et_skin.setText(skin);
			et_address.setText(address);
			et_mobile.setText(mobile);
			et_cards.setText(cards);
			et_remarks.setText(remarks);

			
		} catch (Exception e) {
			// Any exception while filling the views only shows this toast. Whatever was set before
			// the failure stays on screen.
			Toast.makeText(CustomerEditActivity.this, "文字信息丢失，请重新上传", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
		
	}



	/**
	 * Gender is read from the group only in saveCustomer, so changes need no handling here.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onClick(View v) {
		// Both ids are the views registered with this listener in initView.
		switch (v.getId()) {
		case R.id.customer_edit_lil_submit:
			checkInfo();
			break;
		case R.id.customer_edit_lil_date:
			chooseDate();
			break;
		}
	}
	
	
	/**信息验证
	 * 
	 */
	private void checkInfo(){
		realname = et_realname.getText().toString().trim();
		// Only the name is checked here, unlike the add screen. All other fields may be empty.
		if(realname==null||realname.equals("")){
			Toast.makeText(CustomerEditActivity.this, "请输入客户姓名", Toast.LENGTH_SHORT).show();
		}else{
			saveCustomer();
		}
	}
	
	
	private void chooseDate(){
		final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar calendar = Calendar.getInstance();
		LayoutInflater inflater = LayoutInflater.from(CustomerEditActivity.this);
		View timepickerview =inflater.inflate(R.layout.timepicker, null);
		
		final LinearLayout lil_sureDate = (LinearLayout) timepickerview
				.findViewById(R.id.timepicker_lil_sureDate);
									
		ScreenInfo screenInfo = new ScreenInfo(CustomerEditActivity.this);
		final WheelMain wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight()+200;
		// Calendar months are zero-based, hence the +1. The lenient yyyy-MM-dd parse accepts the
		// single-digit month and day this can produce.
		String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		Calendar c = Calendar.getInstance();
		// If the string is rejected or fails to parse, c keeps the instant from getInstance(), so
		// the picker starts at today either way.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				c.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Reassigns the field that saveCustomer subtracts the birth year from.
		year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		final AlertDialog dialog =  new AlertDialog.Builder(this)
                .create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle_up); // 添加动画
		// Content is set after show(), so the picker view replaces the dialog's default content.
		dialog.setContentView(timepickerview);

		lil_sureDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen text goes into tv_birthday, which saveCustomer reads as the birthday
				// to submit.
				tv_birthday.setText(wheelMain.getTime());
				dialog.dismiss();
			}
		});
	}
	
	
	/**保存信息
	 * 
	 */
	private void saveCustomer(){
		// All fields are read from the views at submit time, overwriting the values loaded from
		// the Intent.
		gender = rg_gender.getCheckedRadioButtonId() == R.id.customer_edit_rb_gender_man ? "男" : "女";
		job = et_job.getText().toString().trim();
		skin= et_skin.getText().toString().trim();
		address = et_address.getText().toString().trim();
		mobile = et_mobile.getText().toString().trim();
		cards = et_cards.getText().toString().trim();
		remarks = et_remarks.getText().toString().trim();
		birthday = tv_birthday.getText().toString().trim();
		// A "0000" placeholder gives age 0. Otherwise the first four characters are the birth
		// year, so year 2020 with "1985-…" gives 35.
		age = birthday.startsWith("0000") ? 0 : year - Integer.parseInt(birthday.substring(0, 4));

		Map<String, String> params = new HashMap<String, String>();
		// The token comes from the logged-in data held in Data.info. Every value, age included, is
		// sent as a string.
		params.put("token", Data.info.getData().getToken());
		params.put("user_id", user_id);
		params.put("realname", realname);
		params.put("birthday", birthday);
		params.put("sex", gender);
		params.put("job", job);
		params.put("skin", skin);
		params.put("address", address);
		params.put("mobile", mobile);
		params.put("cards", cards);
		params.put("remarks", remarks);
		params.put("age", age+"");

        JsonObjectPostRequest jsonObjReq = new JsonObjectPostRequest(Data.getStoreUserEditUrl(),
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                	// ErrNum "0" means success. Otherwise the server's ErrMsg is shown and the
                	// form stays open.
                	if(response.getString("ErrNum").equals("0")){
                		Toast.makeText(CustomerEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                		Intent intent =new Intent();
                		CustomerEditActivity.this.setResult(RESULT_CODE, intent);
                		CustomerEditActivity.this.finish();
                	}else{
                		Toast.makeText(CustomerEditActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
                	}
				} catch (JSONException e) {
					// A missing ErrNum or ErrMsg key is only logged, leaving the activity
					// unchanged.
					e.printStackTrace();
				}

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
				// Network or HTTP failure only shows a toast. The edits stay in the form.
				Toast.makeText(CustomerEditActivity.this, "提交数据失败", Toast.LENGTH_SHORT).show();
            }
        });


        // Adding request to request queue
        MyApp.getInstance().getRequestQueue().add(jsonObjReq);
	}
	
	
	
	
	/**捕获返回键，弹出提示信息
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key. The activity closes only through the dialog's
		// confirm button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			infoDialog Dialog = new infoDialog(CustomerEditActivity.this);
			Dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

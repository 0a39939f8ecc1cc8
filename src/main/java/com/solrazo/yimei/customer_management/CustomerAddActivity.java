/*
 * Collects a new customer's details in a form and lets the user pick a birthday from a wheel
 * picker. It checks the three required fields and posts every field to the register URL through
 * the app's Volley queue. The shared string fields are filled by checkInfo and read by
 * addCustomer. chooseDate stores the current year in year, which checkInfo uses to work out age.
 * On an ErrNum of "0" the activity sets result 275 and finishes. The back key is caught and routed
 * through infoDialog instead.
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

public class CustomerAddActivity extends Activity implements OnCheckedChangeListener, OnClickListener {
    private CleanableEditText et_realname,et_userName,et_password;
    private TextView tv_birthday;
    private RadioGroup rg_gender;
    private CleanableEditText et_job,et_skin,et_address,et_mobile,et_cards,et_remarks;
    private LinearLayout lil_submit,lil_birthday,lil_sureDate;
    private String realname = "",userName = "",password = "",birthday = "",gender = "",job = "",skin = "",address = "",mobile = "",cards = "",remarks = "";
    /**
     * year stays 0 until chooseDate sets it to the current year. age is derived from it in
     * checkInfo.
     */
    private int age = 0,year = 0;

    /**
     * Passed to setResult on success so the launching activity can tell that a customer was added.
     */
    private final int RESULT_CODE = 275;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_add_activity);

        // Must follow setContentView, because initView looks up its views in that layout.
        initView();
    }

	/**控件初始化
	 * 
	 */
	private void initView() {
		et_realname = (CleanableEditText) findViewById(R.id.customer_add_et_realName);
		et_userName = (CleanableEditText) findViewById(R.id.customer_add_et_userName);
		et_password = (CleanableEditText) findViewById(R.id.customer_add_et_password);
		tv_birthday = (TextView) findViewById(R.id.customer_add_tv_birthday);
		lil_birthday = (LinearLayout) findViewById(R.id.customer_add_lil_birthday);
		lil_birthday.setOnClickListener(this);
		rg_gender = (RadioGroup) findViewById(R.id.customer_add_radioGroup);
        rg_gender.setOnCheckedChangeListener(this);
		et_job = (CleanableEditText) findViewById(R.id.customer_add_et_job);
		et_skin = (CleanableEditText) findViewById(R.id.customer_add_et_skin);
		et_address = (CleanableEditText) findViewById(R.id.customer_add_et_address);
		et_mobile = (CleanableEditText) findViewById(R.id.customer_add_et_mobile);
		et_cards =(CleanableEditText) findViewById(R.id.customer_add_et_cards);
		et_remarks = (CleanableEditText) findViewById(R.id.customer_add_et_remarks);
		lil_submit = (LinearLayout) findViewById(R.id.customer_add_lil_submit);
		lil_submit.setOnClickListener(this);
		

	}
	
	

	/**
	 * Gender is read from the group only at submit time, so changes need no handling here.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	@Override
	public void onClick(View v) {
		// Both ids are the views registered with this listener in initView.
		switch (v.getId()) {
		case R.id.customer_add_lil_submit:
			checkInfo();
			break;
		case R.id.customer_add_lil_birthday:
			chooseDate();
			break;
		}
	}
	
	/**自定义日期选择器
	 * 
	 */
	private void chooseDate(){
		final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar calendar = Calendar.getInstance();
		View timepickerview =LayoutInflater.from(CustomerAddActivity.this)
				.inflate(R.layout.timepicker, null);
		
		lil_sureDate = (LinearLayout) timepickerview
				.findViewById(R.id.timepicker_lil_sureDate);
									
		ScreenInfo screenInfo = new ScreenInfo(CustomerAddActivity.this);
		final WheelMain wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight()+200;
		// Calendar months are zero-based, hence the +1. For example, month index 2 becomes "3",
		// which the lenient yyyy-MM-dd parse below still accepts.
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
		// Stored in the field, not a local, because checkInfo subtracts the birth year from it.
		year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		
		
		final AlertDialog dialog = new AlertDialog.Builder(CustomerAddActivity.this)
                .create();
		// The dialog is shown before its window content is replaced, so the picker view is what
		// stays on screen.
		dialog.show();

		Window window = dialog.getWindow();
		
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle_up); // 添加动画
		window.setContentView(timepickerview);

		// Confirm copies the picker's text into tv_birthday, which checkInfo later reads back as
		// the birthday.
		lil_sureDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_birthday.setText(wheelMain.getTime());
				dialog.dismiss();
			}
		});
		
	}
	
	
	/**信息验证，初始化传参
	 * 
	 */
	private void checkInfo(){
		// Checks run in order: name, account name, then password. The first empty one shows a
		// toast and stops. trim() makes whitespace-only input count as empty.
		realname = et_realname.getText().toString().trim();
		if(realname==null||realname.equals("")){
			Toast.makeText(CustomerAddActivity.this, "请输入客户姓名", Toast.LENGTH_SHORT).show();
		}else{
			userName = et_userName.getText().toString().trim();
			if(userName==null||userName.equals("")){
				Toast.makeText(CustomerAddActivity.this, "请输入账户名", Toast.LENGTH_SHORT).show();
			}else{
				password = et_password.getText().toString().trim();
				if(password==null||password.equals("")){
					Toast.makeText(CustomerAddActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}else{
					birthday = tv_birthday.getText().toString().trim();
					// Uses the first four characters of the birthday as the birth year. For
					// example, year 2020 with a birthday starting "1990" gives age 30.
					age = year-Integer.parseInt(birthday.substring(0, 4));
					// Any checked id other than the man button, including no selection, is sent as
					// "女".
					gender = rg_gender.getCheckedRadioButtonId() == R.id.customer_add_rb_gender_man ? "男" : "女";
					job = et_job.getText().toString().trim();
					skin = et_skin.getText().toString().trim();
					address = et_address.getText().toString().trim();
					mobile = et_mobile.getText().toString().trim();
					cards = et_cards.getText().toString().trim();
					remarks = et_remarks.getText().toString().trim();
					
					// Reached only when all three required fields are non-empty.
					addCustomer();
				}
			}
			
		}
		
	}
	
	
	/**添加数据
	 * 
	 */
	private void addCustomer(){
		// Every field is sent as a string, so age is converted with +"". The token comes from the
		// logged-in data held in Data.info.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.info.getData().getToken());
		params.put("realname", realname);
		params.put("user_name", userName);
		params.put("password", password);
		params.put("birthday", birthday);
		params.put("sex", gender);
		params.put("job", job);
		params.put("skin", skin);
		params.put("address", address);
		params.put("mobile", mobile);
		params.put("cards", cards);
		params.put("remarks", remarks);
		params.put("age", age+"");

        JsonObjectPostRequest jsonObjReq = new JsonObjectPostRequest(Data.getStoreRegisterUrl(),
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                	// ErrNum "0" means success. Otherwise the server's ErrMsg is shown and the
                	// form stays open for another try.
                	if(response.getString("ErrNum").equals("0")){
                		Toast.makeText(CustomerAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                		Intent intent =new Intent();
                		CustomerAddActivity.this.setResult(RESULT_CODE, intent);
                		CustomerAddActivity.this.finish();
                	}else{
                		Toast.makeText(CustomerAddActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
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
				// Network or HTTP failure only shows a toast. The entered data stays in the form.
				Toast.makeText(CustomerAddActivity.this, "添加数据失败", Toast.LENGTH_SHORT).show();
            }
        });


        // Adding request to request queue
        MyApp.getInstance().getRequestQueue().add(jsonObjReq);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key. The activity then closes only through the dialog's
		// confirm button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			infoDialog Dialog = new infoDialog(CustomerAddActivity.this);
			Dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

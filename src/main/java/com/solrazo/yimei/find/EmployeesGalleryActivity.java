/*
 * Shows a cover-flow gallery of employee photos and a detail panel for whichever photo is centred.
 * The employees arrive as a JSON array string in the "personnelDate" extra, and the starting index
 * arrives in the "position" extra. initView parses the array, collects each element's "img" value
 * in array order, and hands that list to the adapter. onItemSelected then reads the same array by
 * the selected position, so adapter position i always refers to array element i.
 */
package com.solrazo.yimei.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EmployeesGalleryActivity extends Activity implements AdapterView.OnItemSelectedListener,View.OnClickListener{

	private static final String TAG = "EmployeesGalleryActivity";
	private FancyCoverFlow mFancyCoverFlow;
	private EmployeesGalleryAdapter mEmployeesGalleryAdapter;
	private List<String> imageUrls = new ArrayList<String>();
	private Intent intent;
	private String position = "";
	
	private String jsonData;
	/**
	 * Parsed once in initView and read again on every selection; it stays null if parsing fails.
	 */
	private JSONArray jsonArrData;
	
	private String name = "";
	private String slogan = "";
	private String age = "";
	private String career = "";
	private String mobile = "";
	private String speciality = "";
	private String imgLink = "";
	
	
	private TextView tv_name;
	private TextView tv_slogan;
	private TextView tv_time;
	private TextView tv_age;
	private TextView tv_speciality;
	
	private ImageView iv_bg;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employees_gallery_activity);
		
		initView();
		
	}
	
	private void initView(){
		
		try {
			intent = getIntent();
			position = intent.getStringExtra("position");
			jsonData = intent.getStringExtra("personnelDate");
			// A parse or missing-key error is caught here, leaving imageUrls with whatever entries
			// were added before the failure.
			jsonArrData = new JSONArray(jsonData);
			Log.i(TAG, jsonArrData.toString());
			for (int i = 0; i < jsonArrData.length(); i++) {
				String imgUrl = jsonArrData.getJSONObject(i).getString("img");
				imageUrls.add(imgUrl);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		tv_name = (TextView) findViewById(R.id.employees_gallery_tv_name);
		tv_slogan = (TextView) findViewById(R.id.employees_gallery_tv_slogan);
		tv_time = (TextView) findViewById(R.id.employees_gallery_tv_time);
		tv_age = (TextView) findViewById(R.id.employees_gallery_tv_age);
		tv_speciality = (TextView) findViewById(R.id.employees_gallery_tv_speciality);
		iv_bg = (ImageView) findViewById(R.id.employees_gallery_iv_bg);
		
		mFancyCoverFlow = (FancyCoverFlow) findViewById(R.id.employees_fancyCoverFlow);
		// Photos away from the centre are drawn at 60% opacity, 10% saturation and half size.
		mFancyCoverFlow.setUnselectedAlpha(0.6f);
		mFancyCoverFlow.setUnselectedSaturation(0.1f);
		mFancyCoverFlow.setUnselectedScale(0.5f);
		mFancyCoverFlow.setSpacing(100);// 图片之间的间距
		mFancyCoverFlow.setMaxRotation(360);// 图片最大旋转度
		mFancyCoverFlow.setScaleDownGravity(0.2f);// 图片在旋转的时候的下上位置
		mFancyCoverFlow.setActionDistance(Integer.MAX_VALUE);// 向上或者向下滚动的距离
		mFancyCoverFlow.setOnItemSelectedListener(this);
		mEmployeesGalleryAdapter = new EmployeesGalleryAdapter(
				EmployeesGalleryActivity.this, imageUrls);

		
		// The adapter must be attached before setSelection, which picks the centred item from the
		// passed index.
		mFancyCoverFlow.setAdapter(mEmployeesGalleryAdapter);
		// The "position" extra must be a decimal integer string; Integer.parseInt throws
		// NumberFormatException for null or non-numeric text.
		mFancyCoverFlow.setSelection(Integer.parseInt(position));// 设置位于中间的图片
		mFancyCoverFlow.setSelected(true);
	}

	/**
	 * NewApi is suppressed for View.setBackground, which was added in API 16.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		try {
			// If a key is missing, the fields after it keep the values of the previous selection,
			// since they are instance fields; for example, a missing "career" leaves age,
			// speciality and the photo from the earlier employee.
			name = jsonArrData.getJSONObject(position).getString("name");
			slogan = jsonArrData.getJSONObject(position).getString("slogan");
			age = jsonArrData.getJSONObject(position).getString("age");
			career = jsonArrData.getJSONObject(position).getString("career");
			mobile = jsonArrData.getJSONObject(position).getString("mobile");
			speciality = jsonArrData.getJSONObject(position).getString(
					"speciality");
			imgLink = jsonArrData.getJSONObject(position).getString("img");
		} catch (JSONException e) {
			e.printStackTrace();
		}


		tv_name.setText(name);
		tv_slogan.setText(slogan);
		// Fixed labels are prepended, so a career value of "5年" shows as "从业时长:5年".
		tv_time.setText("从业时长:" + career);
		tv_age.setText("年龄:" + age);
		tv_speciality.setText("特长:" + speciality);

		// The photo is loaded into an off-screen ImageView, and whatever drawable it holds when
		// display returns becomes the panel background.
		ImageView img = new ImageView(this);
		MyApp.getInstance().getBitmapUtils().display(img, imgLink);
		iv_bg.setBackground(img.getDrawable());
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}

/*
 * Lets the user edit an existing employee's profile and send the changes to the server. onCreate
 * binds the views, then fills them from the JSON string passed in the "employees_data" intent
 * extra. For a new avatar, an action sheet leads to the camera or the gallery, then to the system
 * crop screen. The cropped bitmap is saved to a file and uploaded, and the URL the server returns
 * replaces imgUrl. On submit, checkInfo validates the fields in a fixed order and EditEmployess
 * posts them with Volley. The shared fields from id to date carry values from loading through
 * validation to submission.
 */
package com.solrazo.yimei.employees_management;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velnofen.time.JudgeDate;
import com.velnofen.time.ScreenInfo;
import com.velnofen.time.WheelMain;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.ActionSheet;
import com.solrazo.yimei.custom_view.CircleImageView;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.custom_view.infoDialog;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.FileUtil;
import com.solrazo.yimei.utils.Tools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 员工信息修改页面
 */
public class EmployeesEditActivity extends FragmentActivity implements View.OnClickListener,ActionSheet.ActionSheetListener{
	private static final String TAG = "EmployeesEditActivity";
	private CircleImageView iv_icon;
	private LinearLayout lil_icon,lil_date,lil_submit,lil_sureDate;
	private TextView tv_date;
	private RadioGroup rg_gender;
	private CleanableEditText et_name,et_career,et_speciality,et_mobile,et_slogan;
	//拍照获得图片地址
	private String mCurrentPhotoPath;
	/**
	 * Cropped avatar returned by the crop screen. It is shown in iv_icon and saved to a file
	 * before upload.
	 */
	private Bitmap bitmap;
	/**
	 * Image URI handed to the crop screen. It is set before launching the camera, because the
	 * capture result is written to this file rather than returned in the result intent. A gallery
	 * pick overwrites it.
	 */
	private Uri contentUri;
	//请求码
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private static final int REQUEST_IMAGE_ALBUM = 2;
	private static final int REQUEST_IMAGE_CROP = 3;
	//员工信息
	private String id="",imgUrl="",name = "",career = "",sex = "",speciality = "",mobile = "",slogan="",date = "";
	/**
	 * The year is the current calendar year, set in inintSetData and again in chooseDate.
	 * checkInfo subtracts the birth year from it to get the age.
	 */
	private int age = 0,year;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because inintSetData writes into the views it looks up.
		setContentView(R.layout.employees_edit_activity);
		initView();
		inintSetData();
	}
	/**
	 * 初始化数据
	 */
	private void inintSetData() {
		// Reads the current year before parsing, so the age check has a year even if the JSON is
		// bad.
		year = Calendar.getInstance().get(Calendar.YEAR);
		try {
			// All fields are read in one try block. The first missing key or non-numeric age stops
			// the rest, and later fields stay empty.
			String employees_data = getIntent().getStringExtra("employees_data");
			JSONObject jsonData = new JSONObject(employees_data);
			Log.i(TAG, "员工列表数据" + jsonData);
			id = jsonData.getString("id");
			imgUrl = jsonData.getString("img");
			name = jsonData.getString("name");
			age = Integer.parseInt(jsonData.getString("age"));
			career = jsonData.getString("career");
			sex = jsonData.getString("sex");
			speciality = jsonData.getString("speciality");
			mobile = jsonData.getString("mobile");
			slogan = jsonData.getString("slogan");
			date = jsonData.getString("birthday");
			date = Tools.getAddDate(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The image load has its own try block, so a failure here still lets the text fields
			// below be filled.
			MyApp.getInstance().getBitmapUtils().display(iv_icon, imgUrl);
		} catch (Exception e) {
			Toast.makeText(this, "图片丢失，请重新上传", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		try {
			et_name.setText(name);
			// An empty birthday shows the placeholder "0000-00-00". If submitted, it parses to
			// year 0, which makes the age far above 110 and fails the range check.
			if(date.equals(null)||date.equals("")){
				tv_date.setText("0000-00-00");
			}else{
				tv_date.setText(date);
			}
			// Only the exact value "男" selects the man button. Any other value, including an empty
			// one, selects woman.
			if(sex.equals("男")){
				rg_gender.check(R.id.employees_edit_rb_gender_man);
			}else{
				rg_gender.check(R.id.employees_edit_rb_gender_woman);
			}
			et_career.setText(career);
			et_speciality.setText(speciality);
			et_mobile.setText(mobile);
			et_slogan.setText(slogan);
		} catch (Exception e) {
			Toast.makeText(this, "文字信息丢失，请重新上传", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
	}
	private void initView() {
		// Only the icon, date and submit rows get this activity as their click listener. The text
		// fields are read on submit.
		lil_icon = (LinearLayout) findViewById(R.id.employees_edit_lil_icon);
		lil_icon.setOnClickListener(this);
		iv_icon = (CircleImageView) findViewById(R.id.employees_edit_iv_icon);
		lil_date = (LinearLayout) findViewById(R.id.employees_edit_lil_date);
		lil_date.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.employees_edit_tv_date);
		rg_gender = (RadioGroup) findViewById(R.id.employees_edit_radioGroup);
		et_career = (CleanableEditText) findViewById(R.id.employees_edit_et_career);
		et_name = (CleanableEditText) findViewById(R.id.employees_edit_et_name);
		et_speciality = (CleanableEditText) findViewById(R.id.employees_edit_et_speciality);
		et_mobile = (CleanableEditText) findViewById(R.id.employees_edit_et_mobile);
		et_slogan = (CleanableEditText) findViewById(R.id.employees_edit_et_slogan);
		lil_submit = (LinearLayout) findViewById(R.id.employees_edit_lil_submit);
		lil_submit.setOnClickListener(this);
	}
	/**
	 * 监测数据完整性
	 */
	private void checkInfo() {
		// Checks run in a fixed order and only the first failure shows a toast. Each field is
		// copied from its view only once the checks before it pass, so a failed submit leaves the
		// earlier fields updated.
		if(id == null){
			Toast.makeText(this,"员工id信息丢失", Toast.LENGTH_SHORT).show();
		}else if(imgUrl == null || imgUrl.equals("")){
			Toast.makeText(this,"请上传员工头像", Toast.LENGTH_SHORT).show();
		}else{
			name = et_name.getText().toString().trim();
			if(name == null || name.equals("")){
				Toast.makeText(this,"请输入员工姓名", Toast.LENGTH_SHORT).show();
			}else{
				date = tv_date.getText().toString().trim();
				if(date == null || date.equals("")){
					Toast.makeText(this,"请输入出生日期", Toast.LENGTH_SHORT).show();
				}else{
					// Age is the year field minus the first four characters of the date text. A
					// birth year 40 below the current year gives 40, which is inside the 0–110
					// range.
					age = year - Integer.parseInt(date.substring(0, 4));
					if(age>=0 && age<=110){
						career = et_career.getText().toString().trim();
						if(career == null || career.equals("")){
							Toast.makeText(this,"请输入从业时长", Toast.LENGTH_SHORT).show();
						}else{
							speciality = et_speciality.getText().toString().trim();
							if(speciality == null || speciality.equals("")){
								Toast.makeText(this,"请输入特长服务", Toast.LENGTH_SHORT).show();
							}else{
								// Sex comes only from the radio group. The man button gives "男",
								// and any other state, even no selection, gives "女".
								sex = rg_gender.getCheckedRadioButtonId() == R.id.employees_edit_rb_gender_man ? "男" : "女";
								if(sex == null || sex.equals("")){
									Toast.makeText(this,"请选择性别", Toast.LENGTH_SHORT).show();
								}else{
									mobile = et_mobile.getText().toString().trim();
									if(mobile == null || mobile.equals("")){
										Toast.makeText(this,"请输入预约电话", Toast.LENGTH_SHORT).show();
									}else{
										slogan = et_slogan.getText().toString().trim();
										if(slogan == null || slogan.equals("")){
											Toast.makeText(this,"请输入职业口号", Toast.LENGTH_SHORT).show();
										}else{
											//提交网络申请
											EditEmployess();
										}
									}
								}
							}
						}
					}else{
						Toast.makeText(this,"请选择正确的年月", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	/**
	 * This custom code is passed to setResult instead of RESULT_OK, so the caller has to compare
	 * against 275 to detect a successful edit.
	 */
	private final int RESULT_CODE = 275;
	/**
	 * 联网修改员工信息
	 */
	private void EditEmployess() {
		Map<String, String> map = new HashMap<String, String>();
		// Form fields for the edit request. The token comes from the logged-in data, and age is
		// sent as its decimal string.
		map.put("token", Data.info.getData().getToken());
		map.put("id", id);
		map.put("img",imgUrl);
		map.put("name", name);
		map.put("sex", sex);
		map.put("career", career);
		map.put("speciality", speciality);
		map.put("age", age + "");
		map.put("slogan", slogan);
		map.put("birthday", date);
		map.put("mobile", mobile);
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getStorePersonEditUrl(), map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The server reports success with ErrNum "0". Any other value shows the
					// server's ErrMsg and keeps the screen open. A malformed reply is only logged.
					if(response.getString("ErrNum").equals("0")){
						Toast.makeText(EmployeesEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						//返回上一页面并回传结果
						Intent intent = new Intent();
						setResult(RESULT_CODE, intent);
						EmployeesEditActivity.this.finish();
					}else{
						Toast.makeText(EmployeesEditActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley error, whether network or HTTP, shows this one generic message.
				Toast.makeText(EmployeesEditActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
			}
		});
		MyApp.getInstance().getRequestQueue().add(request);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.employees_edit_lil_submit://提交按钮
			checkInfo();
			break;
		case R.id.employees_edit_lil_icon://选择头像
			// The theme is applied to the activity before the sheet is built.
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setTag("上传头像")
					.setOtherButtonTitles("拍照上传", "相册上传")
					.setCancelableOnTouchOutside(true)
					.setListener(this).show();
			break;
		case R.id.employees_edit_lil_date://选择日期
			chooseDate();
			break;
		default:
			break;
		}
	}
	/**
	 * 时间选择器
	 */
	private void chooseDate() {
		@SuppressLint("SimpleDateFormat")
		DateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		lil_sureDate = (LinearLayout) timepickerview.findViewById(R.id.timepicker_lil_sureDate);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview);
		// Sets the picker's screenheight to the screen height plus 200.
		wheelMain.screenheight = screenInfo.getHeight() + 200;
		// Builds today's date as an unpadded "year-month-day" string and parses it back. As a
		// result, the wheel opens on today and the year field is reset to the current year.
		String time = new StringBuilder().append(
				calendar.get(Calendar.YEAR)).append("-")
				.append(calendar.get(Calendar.MONTH) + 1)//月份是从0开始 所以要加1
				.append("-").append(calendar.get(Calendar.DAY_OF_MONTH))
				.toString();
		Calendar calendar1 = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
			calendar1.setTime(dateFormat.parse(time));
			}  catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		year = calendar1.get(Calendar.YEAR);
		int month = calendar1.get(Calendar.MONTH);
		int day = calendar1.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// setContentView is called after show, so the inflated picker replaces the content the
		// dialog sets up when it first shows.
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);// 底部显示
		window.setWindowAnimations(R.style.mystyle_up);
		dialog.setContentView(timepickerview);
		lil_sureDate.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				// The wheel's text is copied into tv_date unchecked. checkInfo later reads its
				// first four characters as the birth year.
				tv_date.setText(wheelMain.getTime());  
				dialog.dismiss();  
			}  
		});  
	}

	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				Toast.makeText(this, "创建照片失败", Toast.LENGTH_SHORT).show();
				Log.d(TAG, "调度拍照意图，储存照片失败");
			}
			// If the file could not be created, the camera is not started.
			if (photoFile != null) {
				contentUri = Uri.fromFile(photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						 contentUri);
				startActivityForResult(takePictureIntent,
						REQUEST_IMAGE_CAPTURE);
			}
		}
	}
	private File createImageFile() throws IOException {
		// Create an image file name
		@SuppressLint("SimpleDateFormat")
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "yimei_" + timeStamp;
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		Log.i(TAG, "storageDir : " + storageDir);
		Log.i(TAG, "fileName : " + imageFileName);
		// createTempFile adds a unique number between the prefix and ".jpg", so repeated captures
		// within the same second do not collide.
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);
		// 记录照片路径
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	/**
	 * 手机自带裁剪工具
	 * 
	 * @param uri
	 */
	private void cropImage(Uri uri) {
		// Asks the system crop activity for a square 320×320 result. With return-data set, the
		// bitmap comes back in the "data" extra that onActivityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);// 输出X方向的像素
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDatection", true);// 去除人脸识别
		intent.putExtra("return-data", true);// 是否将数据保留在Bitmap中返回
		startActivityForResult(intent, REQUEST_IMAGE_CROP);
	}
	
	/**
	 * 上传图片至服务器
	 */
	private void uploadPic() {
		// Multipart upload of the token and the file at mCurrentPhotoPath. It runs asynchronously,
		// and imgUrl changes only when onSuccess parses the reply.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Data.info.getData().getToken());
		params.addBodyParameter("image", new File(mCurrentPhotoPath));
		Log.i(TAG, "Data数据");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Data.getUploadImageUrl(),
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String msg) {
						Log.i(TAG, "失败" + msg);
						Toast.makeText(EmployeesEditActivity.this, msg,Toast.LENGTH_SHORT).show();
						// Dismisses the loading HUD that onActivityResult showed before calling
						// this method.
						SimpleHUD.dismiss();
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							Log.i(TAG, "upload:" + current + "/" + total);
						}
					}
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Log.i(TAG, str + "");
						try {
							JSONObject jsonObj = new JSONObject(str);
							// The new avatar URL sits at data.url in the reply. If parsing fails,
							// imgUrl keeps the old URL but the HUD is still dismissed.
							imgUrl = jsonObj.getJSONObject("data").getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						SimpleHUD.dismiss();
					}
				});
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}
	/**
	 * 监听选择头像窗口
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The cases follow the order of titles passed to setOtherButtonTitles in onClick: 0 is
		// camera and 1 is gallery.
		switch (index) {
		case 0:
			fromCamera();
			break;
		case 1:
			fromFolder();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REQUEST_IMAGE_CAPTURE://拍摄相片，收到请求后进行裁剪
				cropImage(contentUri);
				break;
			case REQUEST_IMAGE_ALBUM://相册选图，收到请求后进行裁剪
				// A gallery pick returns its image URI in the result intent, unlike the camera
				// capture, which uses the stored contentUri.
				contentUri = data.getData();
				cropImage(contentUri);
				break;
			case REQUEST_IMAGE_CROP://返回裁剪过后的图片显示至头像
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = (Bitmap) extras.get("data");
					iv_icon.setImageBitmap(bitmap);
					try {
						// If getSDPath throws, mCurrentPhotoPath keeps its earlier value. The null
						// check below then skips saving only when no earlier path was ever set.
						mCurrentPhotoPath = FileUtil.getSDPath(this) + "YiMei";
					} catch (Exception e) {
						Toast.makeText(this, "请插入内存卡", Toast.LENGTH_SHORT).show();
					}
					if(mCurrentPhotoPath !=null){
						File f = new File(mCurrentPhotoPath);
						if (f.exists()) {
							f.delete();
						}
						try {
							mCurrentPhotoPath = FileUtil.saveImage(this, bitmap, "yimei_employees_icon.png").toString();
							// The HUD is not cancelable and stays up until uploadPic's success or
							// failure callback dismisses it. It is shown only after saveImage
							// succeeds.
							SimpleHUD.showLoadingMessage(this, "", false);
							uploadPic();
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "上传失败",Toast.LENGTH_SHORT).show();;
							e.printStackTrace();
						}
					}
				}
			default:
				break;
			}
		}
	}
	/**
	 *  从相册选择照片
	 */
	public void fromFolder() {
		// Opens the shared image collection. The chosen URI arrives in onActivityResult under
		// REQUEST_IMAGE_ALBUM.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
	}

	/**
	 *  拍照
	 */
	public void fromCamera() {
		dispatchTakePictureIntent();
	}
	/**
	 * 当点击返回键时
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and shows infoDialog instead of closing the activity. All
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			infoDialog info = new infoDialog(this);
			info.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

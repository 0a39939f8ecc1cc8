/*
 * Collects a new employee's details (portrait, name, birth date, career length, specialty, gender,
 * phone, slogan) and posts them to the store's add-person endpoint. The portrait goes through an
 * action sheet, then the camera or gallery, then a square crop; the cropped bitmap is saved to a
 * PNG and uploaded, and the returned URL is stored in imgUrl. checkInfo refuses to submit until
 * imgUrl is set and uses the year that chooseDate records, so both steps must finish before the
 * submit button can succeed. The fields link these asynchronous steps, and a successful add sets a
 * result code and closes the screen.
 */
package com.solrazo.yimei.employees_management;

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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the portrait, date and submit rows, and receives the ActionSheet button
 * callbacks that start the portrait capture.
 */
public class EmployeesAddActivity extends FragmentActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener {

	private static final String TAG = "EmployeesAddActivity";
	private LinearLayout lil_icon; // 上传员工头像
	private LinearLayout lil_date;// 选择出生年月的布局
	private TextView tv_date; // 出生年月
	private CircleImageView iv_icon;
	private RadioGroup rg_gender;
	private CleanableEditText et_career; // 从业时长
	private CleanableEditText et_name;// 员工姓名
	private CleanableEditText et_speciality;// 特长服务
	private CleanableEditText et_mobile;// 预约电话
	private CleanableEditText et_slogan;// 员工口号
	private LinearLayout lil_submit;
	private Intent intent;
	/**
	 * Stays empty until uploadPic gets ErrNum "0" back, so checkInfo uses it as the proof that the
	 * portrait upload succeeded.
	 */
	private String imgUrl = "";
	private String name = "";// 员工姓名
	private String career = "";// 从业时长
	private String sex = "";// 性别
	private String speciality = "";// 特长服务
	private String mobile = "";// 预约电话
	private String slogan = "";// 员工口号
	private String date = ""; // 出生年月
	private LinearLayout lil_sureDate;

	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private static final int REQUEST_IMAGE_ALBUM = 2;
	private static final int REQUEST_IMAGE_CROP = 3;
	/**
	 * Used as the result code passed to setResult, not as a request code.
	 */
	private final int ADD_OR_EDIT_REQUEST_CODE = 275;
	/**
	 * Reused across the portrait flow: first the camera temp file, then the save folder, then the
	 * saved PNG path that uploadPic reads.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Set by dispatchTakePictureIntent for a camera shot or by the gallery result, then handed to
	 * cropImage.
	 */
	private Uri contentUri;
	private Bitmap bitmap;
	private int age = 0;
	/**
	 * Stays 0 until chooseDate sets it to the current year; checkInfo subtracts the birth year
	 * from it to get the age.
	 */
	private int year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employees_add_acticity);
		initView();
	}

	private void initView() {
		lil_icon = (LinearLayout) findViewById(R.id.employees_add_lil_icon);
		lil_icon.setOnClickListener(this);
		iv_icon = (CircleImageView) findViewById(R.id.employees_add_iv_icon);
		lil_date = (LinearLayout) findViewById(R.id.employees_add_lil_date);
		lil_date.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.employees_add_tv_date);
		rg_gender = (RadioGroup) findViewById(R.id.employees_add_radioGroup);
		et_career = (CleanableEditText) findViewById(R.id.employees_add_et_career);
		et_name = (CleanableEditText) findViewById(R.id.employees_add_et_name);
		et_speciality = (CleanableEditText) findViewById(R.id.employees_add_et_speciality);
		et_mobile = (CleanableEditText) findViewById(R.id.employees_add_et_mobile);
		et_slogan = (CleanableEditText) findViewById(R.id.employees_add_et_slogan);
		lil_submit = (LinearLayout) findViewById(R.id.employees_add_lil_submit);
		lil_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.employees_add_lil_submit:
			checkInfo();
			break;
		case R.id.employees_add_lil_icon:
			// Switches the activity theme to the ActionSheet style before the sheet is built.
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet
					.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setTag("上传头像")
					.setOtherButtonTitles("拍照上传", "相册上传")
					.setCancelableOnTouchOutside(true)
					.setListener(this).show();
			break;
		case R.id.employees_add_lil_date:
			chooseDate();
			break;
		default:
			break;
		}

	}

	private void chooseDate() {
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();

		// 时间选择器
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		// 确定时间
		lil_sureDate = (LinearLayout) timepickerview
				.findViewById(R.id.timepicker_lil_sureDate);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight() + 200;
		// Builds today's date without zero padding (month 3 gives "-3-"), so the parse may fail; c
		// already holds the current time, so the picker opens on today either way.
		String time = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		Calendar c = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				c.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);

		// The dialog is shown before setContentView so that the picker layout replaces the content
		// AlertDialog sets up when it is shown.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle_up); // 添加动画
		dialog.setContentView(timepickerview);

		lil_sureDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel's text becomes the birth date that checkInfo reads and slices for its
				// year.
				tv_date.setText(wheelMain.getTime());
				dialog.dismiss();
			}
		});

	}

	/**
	 * 检查输入信息
	 */
	private void checkInfo() {
		if (imgUrl != null && !imgUrl.equals("")) {
			name = et_name.getText().toString().trim();
			if (name != null && !name.equals("")) {
				date = tv_date.getText().toString().trim();
				if (date != null && !date.equals("")) {
					// Takes the first four characters as the birth year; with year 2000 and a date
					// starting "1990", age is 10, and anything outside 0 to 110 is rejected.
					age = year - Integer.parseInt(date.substring(0, 4));
					if (age >= 0 && age <= 110) {
						career = et_career.getText().toString().trim();
						if (career != null && !career.equals("")) {
							speciality = et_speciality.getText().toString()
									.trim();
							if (speciality != null && !speciality.equals("")) {
								// Any checked id other than the male button, including none
								// checked, gives the female value.
								sex = (rg_gender.getCheckedRadioButtonId() == R.id.employees_add_rb_gender_man) ? "男"
										: "女";
								if (sex != null && !sex.equals("")) {
									mobile = et_mobile.getText().toString()
											.trim();
									if (mobile != null && !mobile.equals("")) {
										slogan = et_slogan.getText().toString()
												.trim();
										if (slogan != null
												&& !slogan.equals("")) {
											addEmployess();
										} else {
											Toast.makeText(this, "请输入职业口号",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(this, "请输入预约电话",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(this, "请选择性别",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(this, "请输入特长服务",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, "请输入从业时长",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "请选择正确的年月", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "请输入出生日期", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入员工姓名", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请上传员工头像", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the validated members plus the session token as form fields through the app-wide
	 * Volley queue. With ErrNum "0" it sets ADD_OR_EDIT_REQUEST_CODE as the result with an empty
	 * intent and finishes. Any other ErrNum shows the server's ErrMsg, and a network error shows a
	 * generic failure toast; a malformed reply is only printed.
	 */
	private void addEmployess() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("img", imgUrl);
		map.put("name", name);
		map.put("sex", sex);
		map.put("career", career);
		map.put("speciality", speciality);
		map.put("age", age + "");
		map.put("birthday", date);
		map.put("slogan", slogan);
		map.put("mobile", mobile);
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getStorePersonAddUrl(), map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("ErrNum").equals("0")) {
								Toast.makeText(EmployeesAddActivity.this, "添加成功",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								setResult(ADD_OR_EDIT_REQUEST_CODE, intent);
								finish();
							} else {
								Toast.makeText(EmployeesAddActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(EmployeesAddActivity.this, "添加数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	// 调用系统相机拍摄
	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent
				.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				Toast.makeText(EmployeesAddActivity.this, "创建照片失败",
						Toast.LENGTH_SHORT).show();
				Log.d(TAG, "调度拍照意图，储存照片失败");
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// Passing a file URI as EXTRA_OUTPUT makes the camera write the full image there,
				// so onActivityResult crops contentUri rather than reading the returned intent.
				contentUri = Uri.fromFile(photoFile);
				takePictureIntent
						.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
				startActivityForResult(takePictureIntent,
						REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	// 创建图片文件
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "yimei_" + timeStamp;
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		Log.i(TAG, "storageDir : " + storageDir);
		Log.i(TAG, "fileName : " + imageFileName);
		// createTempFile puts random digits between prefix and suffix, so two shots in the same
		// second still get different files in the public Pictures folder.
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	// 裁剪指定路径图片
	private void cropImage(Uri source) {

		// Asks the system crop activity for a 1:1 crop scaled to 320x320, and return-data makes it
		// send the bitmap back in the result extras under "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDatection", true); // no face detection

		// return-data:若为true则表示返回数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_IMAGE_CROP);
	}

	// 上传图片
	private void uploadPic() {
		// 创建实例配置
		RequestParams params = new RequestParams();
		// 设置参数
		params.addBodyParameter("token", Data.info.getData().getToken());
		// 上传的图片
		params.addBodyParameter("image", new File(mCurrentPhotoPath));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Data.getUploadImageUrl(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						Log.i(TAG, "失败" + msg);
						Toast.makeText(EmployeesAddActivity.this, msg,
								Toast.LENGTH_SHORT).show();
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Log.i(TAG, str + "");
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(str);
							SimpleHUD.showInfoMessage(
									EmployeesAddActivity.this,
									jsonObj.getString("ErrMsg"));
							if (jsonObj.getString("ErrNum").equals("0")) {
								imgUrl = jsonObj.getJSONObject("data")
										.getString("url");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						SimpleHUD.dismiss();
					}
				});
	}

	/**
	 * Required by ActionSheetListener; closing the sheet needs no handling.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The indexes follow the order passed to setOtherButtonTitles: 0 is camera, 1 is gallery.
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
		// Cancelled or failed results are ignored, so the earlier portrait and imgUrl stay as they
		// were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE_CAPTURE:
				cropImage(contentUri);
				break;
			case REQUEST_IMAGE_ALBUM:
				// A gallery pick returns its content URI in the intent data, unlike the camera
				// path, which uses the URI set before launch.
				contentUri = data.getData();
				cropImage(contentUri);
				break;
			case REQUEST_IMAGE_CROP:// 裁剪所得图片
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = (Bitmap) extras.get("data");
					iv_icon.setImageBitmap(bitmap);
					try {
						// If the SD path lookup throws, a toast is shown and mCurrentPhotoPath
						// keeps its earlier value.
						mCurrentPhotoPath = FileUtil
								.getSDPath(EmployeesAddActivity.this)
								+ "YiMei";
					} catch (Exception e) {
						Toast.makeText(EmployeesAddActivity.this, "请插入内存卡",
								Toast.LENGTH_SHORT).show();
					}

					if (mCurrentPhotoPath != null) {
						// Deletes whatever file is at the chosen path before the new portrait is
						// saved.
						File f = new File(mCurrentPhotoPath);
						if (f.exists()) {
							f.delete();
						}
						try {
							// saveImage returns the location of the written PNG, which becomes the
							// path uploadPic sends; the loading HUD must be open first because the
							// upload callbacks dismiss it.
							mCurrentPhotoPath = FileUtil.saveImage(
									EmployeesAddActivity.this, bitmap,
									"yimei_employees_icon.png").toString();
							SimpleHUD.showLoadingMessage(
									EmployeesAddActivity.this, "上传中……", false);
							uploadPic();
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "上传失败",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void fromFolder() {
		// 指定打开类型图片并点击图片后返回图片的uri
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// 指定requestCode，用于接收返回图片数据
		startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
	}

	public void fromCamera() {
		dispatchTakePictureIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key opens infoDialog and consumes the event, so pressing back does not
			// close the activity directly; other keys keep their default handling.
			infoDialog info = new infoDialog(this);
			info.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}

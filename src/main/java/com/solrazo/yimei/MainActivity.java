/*
 * Hosts the main screen: a tab bar whose checked button decides which fragment fills main_frame,
 * plus a cart-count badge that is set from preferences at start and updated by a broadcast.
 * onCreate builds the views, picks the first tab from the "re_login" extra and registers the
 * receiver, which onDestroy unregisters. A back press needs a second press within two seconds to
 * finish. Camera or album results are sent to a crop activity. Its cropped bitmap is saved to a
 * file, and that file is posted with the login token by uploadPic.
 */
package com.solrazo.yimei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solrazo.yimei.baiduyun.Utils;
import com.solrazo.yimei.cart.CartFragment;
import com.solrazo.yimei.custom_view.NestRadioGroup;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.find.FindFragment;
import com.solrazo.yimei.home.HomeFragment;
import com.solrazo.yimei.login.LoginActivity;
import com.solrazo.yimei.mine.MineFragment;
import com.solrazo.yimei.store.StoreFragment;
import com.solrazo.yimei.utils.FileUtil;
import com.solrazo.yimei.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主页面
 * @function 1.登陆之后的主要按钮，点击时，显示相应的界面
 * 2.改变主界面，显示细节页面
 * 3.如果是从某个地方返回的，赋值标志
 * 4.点击相机，跳转到相机界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, NestRadioGroup.OnCheckedChangeListener{
	/**
	 * The activity itself listens to this group, so every check change goes through
	 * onCheckedChanged.
	 */
	public NestRadioGroup radio_group;
	private RadioButton rb_store, rb_find, rb_cart, rb_mine;
	private View view_cart;
	private TextView tv_cartNum;
	private ChangedReceiver changed;
	/**
	 * Reassigned on every tab switch; each FragmentTransaction is committed once and never reused.
	 */
	private FragmentManager fragementManager;//管理所有的fragment
	private FragmentTransaction beginTransaction;
	private Intent intent;
	/**
	 * Matched in onActivityResult together with result code 274 to switch to the cart tab after a
	 * login.
	 */
	private final int REQUEST_LOGIN=0x111;
	/**
	 * Starting at -1 makes the first back press always differ from currentTimeMillis by far more
	 * than 2000 ms, so it only shows the toast.
	 */
	private long firstTime = -1;//退出程序
	/**
	 * Empty unless isReLogin receives re_login "3" or "4", which copy the goodsData or storeData
	 * extra here before checking the tab.
	 */
	private String goodsKeyData = "", storeKeyData = "";//商品详情，是否需要返回
	public String getGoodsKeyData() {
		return goodsKeyData;
	}
	public void setGoodsKeyData(String goodsKeyData) {
		this.goodsKeyData = goodsKeyData;
	}
	public String getStoreKeyData() {
		return storeKeyData;
	}
	public void setStoreKeyData(String storeKeyData) {
		this.storeKeyData = storeKeyData;
	}
	private String mCateId="";
	private String mCateName="";
	public String getmCateId() {
		return mCateId;
	}
	public void setmCateId(String mCateId) {
		this.mCateId = mCateId;
	}
	public String getmCateName() {
		return mCateName;
	}
	public void setmCateName(String mCateName) {
		this.mCateName = mCateName;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		changed = new ChangedReceiver();
		// initView must run before isReLogin, because isReLogin calls setChecked on the radio
		// buttons that initView looks up.
		initView();
		isReLogin();
		registerBroadcastReceiver();

		UmengUpdateAgent.update(this);//升级
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solrazo.yimei.showcartnum");
		registerReceiver(changed, filter);
	}
	//初始话状态工具栏
	private void initView() {
		//五个分组
		radio_group = (NestRadioGroup) findViewById(R.id.main_radioGroup);
		radio_group.setOnCheckedChangeListener(this);
		rb_store = (RadioButton) findViewById(R.id.main_rb_store);
		rb_find = (RadioButton) findViewById(R.id.main_rb_find);
		rb_cart = (RadioButton) findViewById(R.id.main_rb_cart);
		rb_mine = (RadioButton) findViewById(R.id.main_rb_mine);
		view_cart = findViewById(R.id.main_view_cart);
		//跳转界面
		view_cart.setOnClickListener(this);
		//购物车数量的修改
		tv_cartNum = (TextView) findViewById(R.id.main_tv_cartnum);
		// When not logged in the badge keeps its layout visibility. Example: a stored count of 3
		// shows "3"; a count of 0 hides it with INVISIBLE, while the receiver hides it with GONE.
		if(Data.isLogin()){//登录
			int cartNum=PreferenceUtil.getInt("cart_number");
			if (cartNum>0) {
				tv_cartNum.setVisibility(View.VISIBLE);
				tv_cartNum.setText(cartNum+"");
			}else {
				tv_cartNum.setVisibility(View.INVISIBLE);
			}
		}
	}
	//根据re_login参数选择显示的页面
	@SuppressLint("NewApi")
	private void isReLogin() {
		Intent intent=getIntent();
		// "1" selects mine, "2" cart, "3" store and "4" find; any other value, or no extra, shows
		// home. The first four branches never call initFirstPage, so filling the frame is left to
		// onCheckedChanged for the checked button.
		String temp=intent.getStringExtra("re_login");
		if (temp!=null) {
			if (temp.equals("1")) {
				rb_mine.setChecked(true);
			} else if(temp.equals("2")){
				rb_cart.setChecked(true);
			}else if(temp.equals("3")){
				String str = intent.getStringExtra("goodsData");
				setGoodsKeyData(str);
				rb_store.setChecked(true);
			}else if(temp.equals("4")){
				String str = intent.getStringExtra("storeData");
				setStoreKeyData(str);
				rb_find.setChecked(true);
			}
			else{
				initFirstPage();
			}
		}
		else {
			initFirstPage();//初始化主页面
		}
	}
	//初始化首页
	//fragements 管理，切换
	public void initFirstPage() {
		// Uses replace, so whatever fragment was in main_frame is removed rather than stacked
		// under home.
		fragementManager = getSupportFragmentManager();
		beginTransaction = fragementManager.beginTransaction();
		beginTransaction.replace(R.id.main_frame , HomeFragment.getInstance());
		beginTransaction.commit();

	}

	@Override
	protected void onDestroy() {//销毁层级
		// The log cache is written out before super.onDestroy, and the receiver registered in
		// onCreate is released last.
		Utils.setLogText(getApplicationContext(), Utils.logStringCache);
		super.onDestroy();
		unregisterReceiver(changed);
	}

	@Override
	public void onClick(View v) {//点击某个按钮时候的事件
		switch (v.getId()) {//点击某个button时候的事件
		case R.id.main_view_cart:
			//判断是否登录
			if(Data.isLogin()){
				// Checking the cart tab fires onCheckedChanged, which puts the cart in the frame; a
				// second replace with the same fragment here would leave the frame empty.
				rb_cart.setChecked(true);
			}else{
				// A login that ends with result code 274 is caught in onActivityResult, which then
				// checks the cart tab.
				intent=new Intent(MainActivity.this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_LOGIN);
			}
			break;
		default:
			break;
		}
	}
//记录跳转的fragment
	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		fragementManager = getSupportFragmentManager();
		beginTransaction = fragementManager.beginTransaction();
		switch (checkedId) {
		case R.id.main_rb_home:
			beginTransaction.replace(R.id.main_frame , HomeFragment.getInstance());
			beginTransaction.commit();

			break;
		case R.id.main_rb_store:
			beginTransaction.replace(R.id.main_frame , StoreFragment.getInstance());
			beginTransaction.commit();

			break;
		case R.id.main_rb_find:
			beginTransaction.replace(R.id.main_frame , FindFragment.getInstance());
			beginTransaction.commit();

			break;
		case R.id.main_rb_cart:
			// Unlike the other tabs, the cart fragment is built with this activity and an empty
			// string.
			beginTransaction.replace(R.id.main_frame, CartFragment.getInstance(MainActivity.this, ""));
			beginTransaction.commit();

			break;
		case R.id.main_rb_mine:
			beginTransaction.replace(R.id.main_frame , MineFragment.getInstance());
			beginTransaction.commit();

			break;
		default:
			break;
		}
	}
	//返回退出
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500
			// differs by 1500 and finishes; a press at 12500 would differ by 2500 and show the
			// toast again.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				// After finish the method still falls through to super.onKeyUp, while the toast
				// branch consumes the event.
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	//接收购物车数量的广播
	private class ChangedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.solrazo.yimei.showcartnum")) {
				// A missing extra defaults to 0, which hides the badge.
				int cartNum=intent.getIntExtra("cartNum", 0);
				if(cartNum>0){
					tv_cartNum.setText(cartNum+"");
					tv_cartNum.setVisibility(View.VISIBLE);
				}else {
					tv_cartNum.setVisibility(View.GONE);
				}
			}
		}
	}
	
	

	/**
	 * 快捷照片
	 */
	//拍照
	private static final int REQUEST_IMAGE_CAPTURE = 0X01;
	//获取相册照片
	private static final int REQUEST_IMAGE_ALBUM=0X02;
	//裁剪获取照片
	private static final int REQUEST_IMAGE_CROP = 0X03;
	// 当前照片路径//临时目录
	private String mCurrentPhotoPath;

	private static final String TAG = "MainActivity";
	//照片
	private Uri contentUri;//在安卓平台上的绝对路径
	private Bitmap bitmap;
	//照片——快速启动
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login case is tested first. Any other login result falls to the else branch, where
		// REQUEST_LOGIN matches no case and nothing happens.
		if (requestCode==REQUEST_LOGIN&&resultCode==274) {
			rb_cart.setChecked(true);
		}else {
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				// 照相回调
				case REQUEST_IMAGE_CAPTURE:
					// The camera wrote its image to the file given as EXTRA_OUTPUT, so the Uri
					// saved in dispatchTakePictureIntent is used and the returned intent is
					// ignored.
					cropImage(contentUri);
					
					break;
				// 相册回调
				case REQUEST_IMAGE_ALBUM:
					// The album picker returns the chosen image's Uri in the result intent, and it
					// replaces any earlier camera Uri.
					contentUri=data.getData();
					cropImage(contentUri);
					break;
				// 截图回调
				case REQUEST_IMAGE_CROP:
					// The crop request asked for return-data, so the cropped bitmap comes back
					// under the "data" extra instead of as a file.
					Bundle extras = data.getExtras();
					if (extras != null) {
						bitmap = (Bitmap) extras.get("data");
						try {
							mCurrentPhotoPath=FileUtil.getSDPath(this)+"YiMei";
						} catch (Exception e) {
							Toast.makeText(this, "请插入内存卡", Toast.LENGTH_SHORT).show();
						}
						if(mCurrentPhotoPath!=null){
							//删除缓冲
							File f = new File(mCurrentPhotoPath);
							if (f.exists()) {
								f.delete();
							}
							//重新存入
							try {
								// saveImage's result must be stored in mCurrentPhotoPath before
								// uploadPic runs, because uploadPic builds its File from that
								// field. A failure in either call only shows the toast.
								mCurrentPhotoPath=FileUtil.saveImage(this, bitmap, "yimei_touxiang.png").toString();
								uploadPic();
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "未知原因，失败", Toast.LENGTH_SHORT).show();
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
		
	}
	
	//从相册获取照片
	public void fromFolder() {
		// ACTION_PICK on external images lets the user choose a picture; the result arrives under
		// REQUEST_IMAGE_ALBUM.
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent,REQUEST_IMAGE_ALBUM);
	}

	public void fromCamera() {
		dispatchTakePictureIntent();
	}
	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app can handle image capture, the method returns without any message.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
				Toast.makeText(this, "创建照片失败", Toast.LENGTH_SHORT).show();
				Log.d(TAG, "调度拍照意图，储存照片失败");
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The Uri is kept in a field because the capture result carries no data, and the
				// crop step needs it later.
				contentUri = Uri.fromFile(photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
				startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
			}
		}
	}
	//创建保存照片的临时文件
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "yimei_" + timeStamp;
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		Log.i(TAG, "storageDir : " + storageDir);
		Log.i(TAG, "fileName : " + imageFileName);
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
				);
		// This path only lasts until the crop result, which overwrites mCurrentPhotoPath with the
		// saved PNG's path.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	//裁剪图像
	private void cropImage(Uri uri) {
		// Requests a square 1:1 crop scaled to 320 by 320 pixels, with the bitmap returned in the
		// result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 在Intent中设置Extra
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDatection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_IMAGE_CROP);
	}
	//上传图片到企业服务器
	private void uploadPic() {
		RequestParams params=new RequestParams();
		// Reads the token through Data.info, so a login must already have filled that data before
		// an upload.
		params.addBodyParameter("token", Data.info.getData().getToken());
		File file=new File(mCurrentPhotoPath);
		params.addBodyParameter("image", file);
		HttpUtils http=new HttpUtils();
		// The request is asynchronous. onSuccess shows a toast without reading the response body,
		// and any failure shows the same message whatever its cause.
		http.send(HttpRequest.HttpMethod.POST, Data.getUpLoadTXUrl(), params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
					Toast.makeText(getApplicationContext(), "上传成功,请下拉刷新", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
			}
	
		});
		
	}

	
}

/*
 * Runs a merchant-application screen. The user fills in owner and store fields, picks a store
 * category and a province and city from server lists shown in dialogs, and attaches two photos
 * (licence and ID card). Each photo is cropped, saved and uploaded on its own. Submitting checks
 * the fields in a fixed order, geocodes the city and address through Baidu's GeoCoder, and only a
 * successful geocode leads register() to post the application. Fields carry state between these
 * asynchronous steps: cate_id and region_id from the dialogs, iv_flag for the photo slot being
 * filled, and networkPath1/networkPath2 for the uploaded image URLs that register() sends.
 */
package com.solrazo.yimei.mine;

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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.ActionSheet;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.setting.UserAgreementActivity;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyToBusinessman extends FragmentActivity implements View.OnClickListener, ActionSheet.ActionSheetListener
{
	private static final String TAG = "ApplyToBusinessman";
	private Button btn_storeCategory;
	private Button btn_submint;
	private Button btn_storeCity;
	private Button btn_agreement;
	/**
	 * Set only when a row is tapped in the category dialog; sent as cate_id by register(), so it
	 * stays empty until a category is chosen.
	 */
	private String cate_id = "";
	private String cate_name = "";
	/**
	 * Fixed grade sent as sgrade_id; no shown code changes it.
	 */
	private String grade_id = "2";
	
	private CheckBox cb_agreement;
	
	private String region_name = "" ;
	/**
	 * Set from the chosen city or, for a province with no cities, from the province itself;
	 * register() sends it as region_id.
	 */
	private String region_id = "";
	private Intent intent;
	
	//上传
	private LinearLayout lil_upload;
	private ImageView iv_license;//图片1（营业执照）
	private ImageView iv_IDcard;//图片2（身份证照）
    /**
     * Request codes that onActivityResult() uses to tell camera, album and crop results apart.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_IMAGE_ALBUM = 2;
    private static final int REQUEST_IMAGE_CROP = 3;
    /**
     * Image the crop step works on: the camera's output file URI, or the URI the album picker
     * returns.
     */
    private Uri contentUri;
    /**
     * Holds the camera temp file path first, then the path of the saved cropped image that
     * uploadPic() reads.
     */
    private String mCurrentPhotoPath;
    private Bitmap bitmap;
	
	//输入 
	private CleanableEditText et_ownerName;
	private CleanableEditText et_cardID;
	private CleanableEditText et_storeName;
	private CleanableEditText et_loction;
	private CleanableEditText et_ownerTel;
	
	//信息
	private String ownerName = "";
	private String cardId = "";
	private String storeName = "";
	private String storeCategory = "";
	/**
	 * Initialised to the certified-store label, which makes register() require both uploaded image
	 * URLs.
	 */
	private String storeType = "认证店铺";
	private String storeCity = "";
	private String loction = "";
	private String zipcode = "";
	private String ownerTel = "";
	/**
	 * Province name kept from the first dialog so the city dialog can show "province + city" on
	 * the city button.
	 */
	private String provice ;
	
	/**
	 * Province and city dialogs are created once and reused, so opening the city picker again
	 * shows the same dialog instances with new content.
	 */
	private AlertDialog dialog = null;
	private AlertDialog dialogChild = null;
	
	//百度
	private GeoCoder mSearch;
	/**
	 * Filled only by a successful geocode, just before register() runs and reads it.
	 */
	private LatLng mLatLng;//经纬度
	
	//图片路径
	private String networkPath1="";
	/**
	 * networkPath1 holds the licence slot's uploaded URL and networkPath2 the ID-card slot's; both
	 * are set in uploadPic()'s success callback.
	 */
	private String networkPath2="";
	
	/**
	 * Which image slot the next photo goes to: 1 for the licence view, 2 for the ID-card view; set
	 * in onClick() before the photo sheet opens.
	 */
	private int iv_flag = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_to_businessman_activity);
		initView();
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the geocoder created in initView().
		if (mSearch != null)
		{
			mSearch.destroy();
		}
		super.onDestroy();
	}
	
	private void initView()
	{
		et_ownerName = (CleanableEditText) findViewById(R.id.apply_to_businessman_et_ownerName);
		et_cardID = (CleanableEditText) findViewById(R.id.apply_to_businessman_et_cardID);
		et_storeName = (CleanableEditText) findViewById(R.id.apply_to_businessman_et_storeName);
		et_loction = (CleanableEditText) findViewById(R.id.apply_to_businessman_et_location);
		et_ownerTel = (CleanableEditText) findViewById(R.id.apply_to_businessman_et_ownerTel);
		
		btn_storeCategory = (Button) findViewById(R.id.apply_to_businessman_btn_storeCategory);
		btn_storeCategory.setOnClickListener(this);
		
		btn_submint = (Button) findViewById(R.id.apply_to_businessman_btn_submit);
		btn_submint.setOnClickListener(this);
		
		btn_storeCity = (Button) findViewById(R.id.apply_to_businessman_btn_city);
		btn_storeCity.setOnClickListener(this);
		
		btn_agreement = (Button) findViewById(R.id.apply_to_businessman_btn_agreement);
		btn_agreement.setOnClickListener(this);
		
		cb_agreement = (CheckBox) findViewById(R.id.apply_to_businessman_cb_agreement);
		
		lil_upload = (LinearLayout) findViewById(R.id.apply_to_businessman_lil_upload);
		
		iv_license = (ImageView) findViewById(R.id.apply_to_businessman_iv_license);
		iv_license.setOnClickListener(this);
		
		iv_IDcard = (ImageView) findViewById(R.id.apply_to_businessman_iv_IDCard);
		iv_IDcard.setOnClickListener(this);
		
		// The geocoder's result callback is what continues the submit flow: getLatLng() starts the
		// query, and register() runs only from the success branch below.
		mSearch = GeoCoder.newInstance();// 搜索对象
		// 添加经纬度监听
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener()
		{
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result)
			{
				// Any null result or error code stops the submit with a toast, so nothing is
				// posted without coordinates.
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
				{
					mLatLng = result.getLocation();
					register();
				}
				else
				{
					Toast.makeText(ApplyToBusinessman.this, "地址解析失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 店铺分类*/
	private void storeCategory()
	{
		// Posts with no parameters and, on ErrNum "0", opens the category dialog with the "data"
		// array; other ErrNum values and network errors show nothing.
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getStoreCategoryUrl(),
				null, new Response.Listener<JSONObject>()
				{
					
					@Override
					public void onResponse(JSONObject response)
					{
						try
						{
							if (response.getString("ErrNum").equals("0"))
							{
								JSONArray jsonArrayData = response.getJSONArray("data");
								storeCategory(jsonArrayData);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener()
				{
					
					@Override
					public void onErrorResponse(VolleyError error)
					{
						
					}
				});
			MyApp.getInstance().getRequestQueue().add(request);
		}
	
	private void storeCategory(JSONArray jsonArrayData)
	{
		
		// The categories shown are the "children" of the first element of data, not data itself.
		final StoreCategoryAdapter adapter = new StoreCategoryAdapter(this);
		final AlertDialog categoryDialog = new AlertDialog.Builder(this).create();
		
		Window window = categoryDialog.getWindow();// 窗口管理者
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		
		View dialogView = getLayoutInflater().inflate(R.layout.apply_info_dialog, null);
		
		final ListView categoryList = (ListView) dialogView.findViewById(R.id.apply_info_listView);
		
		TextView tv = (TextView) dialogView.findViewById(R.id.apply_info_title);
		
		tv.setText("选择店铺分类");
		
		categoryList.setAdapter(adapter);
		
		try
		{
			// getJSONArray throws JSONException when the key is missing or not an array, and
			// getJSONObject(0) throws on an empty array; either case shows the "数据解析失败" message
			// from the catch.
			if (jsonArrayData.getJSONObject(0).getJSONArray("children") != null)
			{
				adapter.setData(jsonArrayData.getJSONObject(0).getJSONArray("children"));
			}
			else
			{
				SimpleHUD.showInfoMessage(this, "暂无分类，请与客服联系");
			}
		}
		catch (JSONException e1)
		{
			SimpleHUD.showInfoMessage(this, "数据解析失败");
			e1.printStackTrace();
		}
			    // The dialog is shown first and its content then replaced by the inflated list
			    // view.
			    categoryDialog.show();
			    categoryDialog.setContentView(dialogView);
			    categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			    {
			    	
			    	@Override
			    	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			    	{
			    		categoryDialog.dismiss();
			    		// The tapped item's string form is parsed back into JSON to read cate_name
			    		// and cate_id; a parse error is swallowed and leaves the previous choice
			    		// in place.
			    		String categoryJson = adapter.getItem(arg2).toString();
			    		try
			    		{
			    			JSONObject jsonObject = new JSONObject(categoryJson);
			    			cate_name = jsonObject.getString("cate_name");
			    			cate_id = jsonObject.getString("cate_id");
			    			if (cate_name != null)
			    			{
			    				// The button text doubles as the selection marker: checkInfo()
			    				// treats anything other than "选择分类" as a chosen category.
			    				btn_storeCategory.setText(cate_name);
			    			}
			    		}
			    		catch (Exception e)
			    		{
					
			    		}
				
			    	}
		});
	}
	
	/**
	 * 选择城市*/
	private void chooseCity()
	{
		// Same request pattern as storeCategory(): only ErrNum "0" continues, and the province
		// list passed on is data[0].children.
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getRegionListUrl(),
				null, new Response.Listener<JSONObject>()
				{
					
					@Override
					public void onResponse(JSONObject response)
					{
						try
						{
							if (response.getString("ErrNum").equals("0"))
							{
								JSONArray jsonData = response.getJSONArray("data").getJSONObject(0).getJSONArray("children");
								chooseCity(jsonData);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{
					
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						
					}
				});
			MyApp.getInstance().getRequestQueue().add(request);
		}
	
	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: agreement box, owner
	 * name, ID number, store name, category, province/city, address, phone, then ID format and
	 * phone format. Only when all pass does getLatLng() start the asynchronous geocode.
	 */
	private void checkInfo()
	{
		
		// 协议是否同意
		if (!cb_agreement.isChecked())
		{
			Toast.makeText(this, "请勾选注册协议", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// 店主名称
			ownerName = et_ownerName.getText().toString().trim();
			if (ownerName != null && !ownerName.equals(""))
			{
				// 身份证号码
				
				cardId = et_cardID.getText().toString().trim();
				if (cardId != null && !cardId.equals(""))
				{
					// 店铺名称
					storeName = et_storeName.getText().toString().trim();
					if (storeName != null && !storeName.equals(""))
					{
						// 店铺分类
						storeCategory = btn_storeCategory.getText().toString().trim();
						// The category and city buttons count as unset while their text still
						// equals the placeholder label.
						if (storeCategory != null && !storeCategory.equals("选择分类"))
						{
							// 店铺省市
							storeCity = btn_storeCity.getText().toString().trim();
							if (storeCity != null && !storeCity.equals("请选择店铺省市"))
							{
								// 店铺地址
								loction = et_loction.getText().toString().trim();
								if (loction != null && !loction.equals(""))
								{
									// 店主电话
									ownerTel = et_ownerTel.getText().toString().trim();
									if (ownerTel != null && !ownerTel.equals(""))
									{
										// Format checks run only after every field is non-empty,
										// so an empty ID or phone gets the "请完善…" message rather
										// than the format one.
										if (!Tools.personIdValidation(cardId))
										{
											Toast.makeText(ApplyToBusinessman.this, "身份证号有误",
													Toast.LENGTH_SHORT).show();
										}
										else if (!Tools.isMobileNO(ownerTel))
										{
											Toast.makeText(ApplyToBusinessman.this, "手机号码有误",
													Toast.LENGTH_SHORT).show();
										}
										else
										{
											getLatLng();
										}
										
									}
									else
									{
										Toast.makeText(this, "请完善电话号码", Toast.LENGTH_SHORT).show();
									}
									
								}
								else
								{
									Toast.makeText(this, "请完善店铺地址", Toast.LENGTH_SHORT).show();
								}
								
							}
							else
							{
								Toast.makeText(this, "请完善店铺省市", Toast.LENGTH_SHORT).show();
								
							}
							
						}
						else
						{
							Toast.makeText(this, "请完善店铺分类", Toast.LENGTH_SHORT).show();
							
						}
						
					}
					else
					{
						Toast.makeText(this, "请完善店铺名称", Toast.LENGTH_SHORT).show();
					}
					
				}
				else
				{
					Toast.makeText(this, "请完善身份证号码", Toast.LENGTH_SHORT).show();
				}
				
			}
			else
			{
				Toast.makeText(this, "请完善店主名称", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	private void getLatLng()
	{
		// Geocodes the address inside the city text shown on the button, e.g. "province+city"
		// after a two-level pick. The answer arrives later in the listener set in initView().
		mSearch.geocode((new GeoCodeOption()).city(btn_storeCity.getText()
				.toString()).address(et_loction.getText().toString()));
	}

	private void register()
	{
		Map<String, String> map = new HashMap<String, String>();
		// Token comes from the logged-in user data held in Data.info.
		map.put("token", Data.info.getData().getToken());
		map.put("sgrade_id", grade_id);
		map.put("store_name", storeName);
		map.put("owner_name", ownerName);
		map.put("owner_card", cardId);
		map.put("region_id", region_id);
		// region_name is the button text, which after a city pick is province name followed by
		// city name.
		map.put("region_name", storeCity);
		map.put("address", loction);
		map.put("zipcode", zipcode);
		map.put("tel", ownerTel);
		map.put("cate_id", cate_id);
		map.put("description", "她(他)什么也没说");
		// Coordinates are turned into strings by concatenation, e.g. longitude 116.4 becomes
		// "116.4".
		map.put("lng",""+ mLatLng.longitude);
		map.put("lat",""+mLatLng.latitude);
		
		// With storeType at its initial value this branch always runs, and an empty image URL
		// aborts the submit before any request is built.
		if (storeType.equals("认证店铺"))
		{
			
			if (networkPath1==null||networkPath1.equals("") || networkPath1 ==null  ||networkPath2.equals(""))
			{
				Toast.makeText(this, "认证店铺必须上传清晰证件照和执照",Toast.LENGTH_SHORT).show();
				return;
			}
			else {
				
				// image_1 gets the ID-card slot's URL (networkPath2) and image_2 the licence
				// slot's URL (networkPath1).
				map.put("image_1", networkPath2);
				map.put("image_2", networkPath1);
			}
			
		}
		
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getStoreAppleyUrl(), map ,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// ErrNum "0" closes the screen after a success toast; any other value
							// shows the server's ErrMsg and keeps the form open for another try.
							if (response.getString("ErrNum").equals("0")) {
								
								Toast.makeText(ApplyToBusinessman.this, "申请成功，等待审核!", Toast.LENGTH_SHORT).show();
								ApplyToBusinessman.this.finish();
							} else {
								Toast.makeText(ApplyToBusinessman.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ApplyToBusinessman.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}
				});

		MyApp.getInstance().getRequestQueue().add(request);
	}
		
	/**
	 * Two-level picker: the province dialog lists jsonData; a province with an empty "children"
	 * array is taken as the final region, otherwise a second dialog lists its cities.
	 */
	private void chooseCity(final JSONArray jsonData)
	{
		final CityInfoAdapter provinceAdapter = new CityInfoAdapter(ApplyToBusinessman.this);
		
			    // Lazily creates the dialog once; later calls reuse it and replace its content
			    // view.
			    if (dialog == null)
			    {
			    	dialog = new AlertDialog.Builder(ApplyToBusinessman.this).create();	
			    }
		Window window = dialog.getWindow();// 窗口管理者
				window.setGravity(Gravity.FILL);
				window.setWindowAnimations(R.style.mystyle);
			    	
			    		dialog.show();
			    			View view = getLayoutInflater().inflate(R.layout.apply_info_dialog, null);
							final ListView provinceList = (ListView) view.findViewById(R.id.apply_info_listView);
			    			TextView tv = (TextView) view.findViewById(R.id.apply_info_title);
		
			    			tv.setText("选择省份");
			    			dialog.setContentView(view);
							
			    			provinceList.setAdapter(provinceAdapter);
			    			provinceAdapter.setData(jsonData);
				
			    			provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			    			{
				    	
			    				@Override
			    				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			    				{
			    					dialog.dismiss();
			    					JSONObject provinceJson;
			    					JSONArray cities = null;
			    					try
			    					{
			    						provinceJson = new JSONObject(provinceAdapter
			    								.getItem(arg2).toString());
			    						cities = provinceJson.getJSONArray("children");
							
			    						// The province name is stored in provice before the
			    						// branch, so a later city pick can prefix it on the
			    						// button.
			    						region_name = provinceJson.getString("region_name");
			    						provice = region_name;
			    						// For a province with no cities, its own region_id is
			    						// used, the button shows only the province name, and the
			    						// method returns without opening the city dialog.
			    						if (cities.length() == 0)
			    						{
			    							region_id = provinceJson.getString("region_id");
			    							if (region_name != null)
			    							{
			    								btn_storeCity.setText(region_name);
			    							}
						return;
					}
					
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				final CityInfoAdapter adapter = new CityInfoAdapter(ApplyToBusinessman.this);
				if(dialogChild ==null){
				
				    dialogChild = new AlertDialog.Builder(ApplyToBusinessman.this).create();
				}
				Window window = dialogChild.getWindow();// 窗口管理者
				window.setGravity(Gravity.FILL);
				window.setWindowAnimations(R.style.mystyle);
				
				View cityView = getLayoutInflater().inflate(R.layout.apply_info_dialog, null);
				
				final ListView cityList = (ListView) cityView.findViewById(R.id.apply_info_listView);
				
				TextView tvTitle = (TextView) cityView.findViewById(R.id.apply_info_title);
				
				tvTitle.setText("选择该省份下的城市");
				
				cityList.setAdapter(adapter);
				
				adapter.setData(cities);
			    dialogChild.show();
			    dialogChild.setContentView(cityView);
			    cityList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			    {
			    	
			    	@Override
			    	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			    	{
			    		dialogChild.dismiss();
			    		String cityJson = adapter.getItem(arg2).toString();
			    		try
			    		{
			    			JSONObject jsonObject = new JSONObject(cityJson);
			    			region_name = jsonObject.getString("region_name");
			    			region_id = jsonObject.getString("region_id");
			    			
			    			if (region_name != null)
			    			{
			    				// Button text becomes province + city with no separator; this same
			    				// text is later sent as region_name and used as the geocoder's
			    				// city.
			    				btn_storeCity.setText(provice+ region_name);
			    			}
			    		}
			    		catch (Exception e)
			    		{
					
			    		}
				
			    	}
		});
			    			}
				});
	}
	
	@Override
	public void onClick(View v)
	{
		// Image taps set iv_flag before opening the sheet, so the crop result and the upload later
		// know which slot to fill.
		switch (v.getId())
		{
		case R.id.apply_to_businessman_btn_storeCategory:// 店铺分类
			storeCategory();
			break;
		case R.id.apply_to_businessman_btn_city:// 城市
			chooseCity();
			break;
		case R.id.apply_to_businessman_iv_license://营业执照
			iv_flag = 1;
			showPhotoSheet();
			break;
		case R.id.apply_to_businessman_iv_IDCard://证件照
			iv_flag = 2;
			showPhotoSheet();
			break;
		case R.id.apply_to_businessman_btn_agreement://注册协议
			intent = new Intent(this,UserAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.apply_to_businessman_btn_submit:// 提交
			checkInfo();
			break;
		}
	}

	/**
	 * 显示拍照对话框*/
	private void showPhotoSheet() {
		// Switches the activity theme to the sheet style before the ActionSheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setTag("")
				.setOtherButtonTitles("拍照上传", "相册上传")
				.setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel)
	{

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index)
	{
		// Index follows the order of setOtherButtonTitles: 0 is "拍照上传" (camera), 1 is "相册上传"
		// (album).
		switch (index)
		{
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

	/**
	 * 打开相册*/
	public void fromFolder()
	{
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image's URI comes back in onActivityResult() under REQUEST_IMAGE_ALBUM.
		startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
	}

	/**
	 * 打开相机拍照*/
	public void fromCamera()
	{
		dispatchTakePictureIntent();
	}

	/**
	 * 拍照*/
	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app can handle ACTION_IMAGE_CAPTURE, the tap does nothing.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile(); // 创建文件
			} catch (IOException ex) {
				Toast.makeText(this, "创建照片失败", Toast.LENGTH_SHORT).show();
				Log.d(TAG, "调度拍照意图，储存照片失败");
			}
			if (photoFile != null) {
				// EXTRA_OUTPUT makes the camera write the full photo into this file, and
				// contentUri keeps it for the crop step after the capture result.
				contentUri = Uri.fromFile(photoFile);
				takePictureIntent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						contentUri);
				startActivityForResult(takePictureIntent,
						REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	/**
	 * 为照片创建存储文件*/
	private File createImageFile() throws IOException {
		// The file name is "yimei_" plus a second-resolution timestamp; createTempFile then adds
		// its own unique digits before ".jpg", so two shots in the same second still get different
		// files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "yimei_" + timeStamp;
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		Log.i(TAG, "storageDir : " + storageDir);
		Log.i(TAG, "fileName : " + imageFileName);
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, which leaves the current slot image and
		// uploaded URL unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE_CAPTURE:
				// The camera result carries no URI, so the file URI saved before the capture is
				// cropped.
				cropImage(contentUri);
				break;
			case REQUEST_IMAGE_ALBUM:
				contentUri = data.getData();
				cropImage(contentUri);
				break;
			case REQUEST_IMAGE_CROP:
				// Because cropImage() sets return-data, the cropped bitmap comes back in the
				// "data" extra rather than as a file.
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = (Bitmap) extras.get("data");
					if (iv_flag == 1) {
						iv_license.setImageBitmap(bitmap);
					}
					if (iv_flag == 2) {
						iv_IDcard.setImageBitmap(bitmap);
					}
					String picName = "yimei_shenqin.png";
					try {
						// If getSDPath throws, only the toast shows and mCurrentPhotoPath keeps
						// its earlier value, which is null only if no camera file was ever
						// created.
						mCurrentPhotoPath = FileUtil.getSDPath(this) + "YiMei";
					}catch (Exception e){
						Toast.makeText(this,"请插入内存卡",Toast.LENGTH_SHORT).show();
					}
					if (mCurrentPhotoPath != null) {
						File f = new File(mCurrentPhotoPath);
						if (f.exists()) {
							f.delete();
						}
						try {
							// Every crop is saved under the same picName, and saveImage's result
							// as a string becomes the path uploadPic() sends.
							mCurrentPhotoPath = FileUtil.saveImage(
									ApplyToBusinessman.this,
									bitmap,
									picName).toString();
							// The loading HUD stays up until uploadPic()'s success or failure
							// callback dismisses it.
							SimpleHUD.showLoadingMessage(this, "", true);
							uploadPic();
						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(),
									"未知原因，失败",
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

	/**
	 * 裁剪*/
	private void cropImage(Uri contentUri) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(contentUri, "image/*");
		cropIntent.putExtra("crop", "true");
		// Asks the crop activity for a 320 by 320 output returned inline as a bitmap.
		cropIntent.putExtra("outputX", 320);
		cropIntent.putExtra("outputY", 320);
		cropIntent.putExtra("noFaceDatection", true);
		cropIntent.putExtra("return-data", true);
		startActivityForResult(cropIntent, REQUEST_IMAGE_CROP);
	}

	/**
	 * 上传图片*/
	private void uploadPic() {
		// Sends a multipart POST with the user token and the saved image file as "image".
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Data.info.getData().getToken());
		params.addBodyParameter("image", new File(mCurrentPhotoPath));
		HttpUtils httpUtils = new HttpUtils();
		// The slot tapped for this upload, which takes its URL.
		final int flag = iv_flag;

		// The request runs asynchronously, and the callbacks below must dismiss the HUD shown in
		// onActivityResult().
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Data.getUploadImageUrl(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						SimpleHUD.dismiss();
						Log.i(TAG,"失败"+msg);
						Toast.makeText(getApplicationContext(),"数据解析失败", Toast.LENGTH_SHORT).show();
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
						SimpleHUD.dismiss();
						Log.i(TAG,"成功"+responseInfo.result);
						JSONObject temp = null;
						try {
							// The expected reply has the form {"data":{"src":url}}; a reply
							// without that shape leaves both stored URLs unchanged.
							temp = new JSONObject(responseInfo.result);
							JSONObject data = temp.getJSONObject("data");
							String imgURL = data.getString("src");
							// The captured flag chooses the field, e.g. a licence upload (flag 1)
							// sets networkPath1, which register() then sends as image_2.
							if (flag == 1) {
								networkPath1 = imgURL;

							}
							if (flag == 2) {
								networkPath2 = imgURL;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
}

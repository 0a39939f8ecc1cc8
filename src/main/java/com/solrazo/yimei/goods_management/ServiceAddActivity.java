/*
 * Lets a seller create a service listing or, when started with type "edit" and a goods_id, load an
 * existing one, fill the form and resubmit it. In edit mode editCommer fetches the detail,
 * showText fills the fields and image ids, and initImageViews fills the image grid. New images
 * come from the camera or gallery, are written to a PNG and uploaded with xUtils, and the id and
 * src the server returns are appended to two paired lists. initList puts an "add" placeholder at
 * index 0 of goods_file_src, so grid position p corresponds to goods_file_ids entry p - 1.
 * Categories are picked by walking a server tree in a dialog, and the title-bar option button
 * validates the form and posts it from a background thread, closing the screen when the server
 * answers ErrNum 0.
 */
package com.solrazo.yimei.goods_management;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.ActionSheet;
import com.solrazo.yimei.custom_view.ActionSheet.ActionSheetListener;
import com.solrazo.yimei.custom_view.CustomGridView;
import com.solrazo.yimei.custom_view.infoDialog;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.FileUtil;
import com.solrazo.yimei.utils.NetworkUtil;
import com.solrazo.yimei.utils.UpLoadImageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加服务
 */
public class ServiceAddActivity extends FragmentActivity {

	/**
	 * Request codes matched in onActivityResult; the two photo codes are sent from the action
	 * sheet built in showGetImageDialog.
	 */
	private static final int GET_CATEGORY = 0x3;
	private static final int GET_PHOTO_FROM_FILE = 0x1;
	private static final int GET_PHOTO_FROM_CAMERA = 0x2;
	private static final String TAG = "GoodsAddActivity";
	private String[] items = new String[] { "从文件中选择", "拍照", "取消" };
	/**
	 * REQUEST_SERVICE returns the chosen period in the "time" extra; REQUEST_EDIT_PHOTO returns
	 * from the photo editor, after which both image lists are reread from MyApp.
	 */
	protected static final int REQUEST_SERVICE = 0x1211;
	protected static final int REQUEST_EDIT_PHOTO = 0x1212;
	LayoutInflater inflater;
	ImageAdapter imageAdapter;
	Specs specs = new Specs();

	CustomGridView grid_image;
	EditText tianjia_title, tianjia_miaoshu, tianjia_note,
			tianjia_orin_price, tianjia_price, tianjia_consumetime;
	Button choosetime_button, fenlei_button;
	CheckBox shangjia_check, jifendikou_check;
	protected String goods_id;
	String cate_id = null;
	String maxTimes;
	String maxDay;
	/**
	 * Service period in months, as text. It starts at "1", is set from the server's day count in
	 * showText or from the REQUEST_SERVICE result, and EditCommit converts it back to days.
	 */
	String time_limits = "1";
	String liebie;
	/**
	 * "1" or "0" flags sent as if_show and exchange; the listeners in initView keep them in step
	 * with the two check boxes.
	 */
	String shangjia_checkStr = "1";
	String tuijian_checkStr = "1";
	String jifendikou_checkStr = "1";
	/**
	 * Raw response of the background post, written on the worker thread and read in the runnable
	 * posted to the UI thread.
	 */
	String result;
	String activityType;
	CateGoryAdapter cateAdapter = null;
	AlertDialog alertDialog;
	Dialog cateDialog;
	/**
	 * Category path built while drilling through the dialog; showCategoryDialog replaces it each
	 * time the dialog opens.
	 */
	StringBuilder sb = new StringBuilder();
	/**
	 * Sent together with cate_id; set by a leaf pick in the dialog, by the loaded goods in edit
	 * mode, or by a GET_CATEGORY result.
	 */
	String cate_name;
	EditText tianjia_nums;
	MyApp myApp;

	@Override
	protected void onDestroy() {
		goods_file_src.clear();
		goods_file_ids.clear();
		super.onDestroy();
	}

	/**
	 * Order matters: initView creates imageAdapter, which initList needs, and initList must put
	 * the "add" placeholder in place before the editCommer response appends the server images
	 * after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_add_activity);
		inflater = getLayoutInflater();
		Intent intent = getIntent();
		activityType = intent.getStringExtra("type");
		myApp = (MyApp) getApplication();
		initView();
		TextView title = (TextView) findViewById(R.id.base_title_title);
		initList();
		if (activityType != null && activityType.equals("edit")) {
			title.setText("服务编辑");
			goods_id = intent.getStringExtra("goods_id");
			editCommer(goods_id);
		}
	}

	/**
	 * 更新编辑商品
	 */
	public void editCommer(String goods_id) {
		// Posts goods_id to the goods detail endpoint; on success data.goods goes first to
		// showText for the fields and file ids, then to initImageViews for the image URLs.
		SimpleHUD.showLoadingMessage(this, "正在加载", false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getBaseUrl() + "?app=goods&act=api_goods_detail",params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						SimpleHUD.dismiss();
						try {
							Log.d(TAG, response.toString());
							// A missing key only logs the exception, so the form may be left
							// partly filled.
							JSONObject jsonGoods = response.getJSONObject(
									"data").getJSONObject("goods");
							showText(jsonGoods);
							initImageViews(jsonGoods);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						SimpleHUD.dismiss();
						Toast.makeText(ServiceAddActivity.this, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Also adds every _images file_id, walking the array from last to first, which is the same
	 * order initImageViews uses for image_url, so each id stays paired with its src.
	 */
	protected void showText(JSONObject goods) {
		System.out.print(goods.toString());
		try {
			JSONArray array = goods.getJSONArray("_images");
			for (int i = array.length() - 1; i >= 0; --i) {
				goods_file_ids.add(array.getJSONObject(i).getString("file_id"));
			}
			tianjia_title.setText(goods.getString("goods_name"));
			tianjia_miaoshu.setText(goods.getString("description"));
			fenlei_button.setText(goods.getString("cate_name"));
			cate_id = goods.getString("cate_id");
			cate_name = goods.getString("cate_name");
			String number_limits = goods.getString("number_limits");
			time_limits = goods.getString("time_limits");
			// The server gives the period in days and it is shown in whole months by integer
			// division: "90" gives "3", "45" gives "1", "20" gives "0"; a non-numeric value falls
			// back to "1".
			try {
				time_limits = String.valueOf(Integer.valueOf(time_limits)/30);
			} catch (java.lang.NumberFormatException e) {
				time_limits = "1";
			}
			tianjia_consumetime.setText(goods.getString("time_consuming"));
			tianjia_nums.setText(number_limits);
			choosetime_button.setText(time_limits + "个月");
			// "price" fills the original-price field and "mk_price" the price field; EditCommit
			// sends each back under the same key.
			tianjia_orin_price.setText(goods.getString("price"));
			tianjia_price.setText(goods.getString("mk_price"));
			tianjia_note.setText(goods.getString("caveats"));
			// setChecked fires the listeners set in initView whenever the state changes, so the
			// flag strings follow the loaded values.
			if ("1".equals(goods.getString("if_show"))) {
				shangjia_check.setChecked(true);
			} else {
				shangjia_check.setChecked(false);
			}
			if ("1".equals(goods.getString("exchange"))) {
				jifendikou_check.setChecked(true);
			} else {
				jifendikou_check.setChecked(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends each image_url after the placeholder, last to first, then redraws the grid.
	 */
	public void initImageViews(JSONObject goods) {
		try {
			JSONArray array = goods.getJSONArray("_images");
			for (int i = array.length() - 1; i >= 0; --i) {
				Log.d(TAG, array.getJSONObject(i).getString("image_url"));
				goods_file_src.add(array.getJSONObject(i).getString("image_url"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		imageAdapter.setData(goods_file_src);
	}

	ArrayList<String> goods_file_ids = new ArrayList<String>();
	ArrayList<String> goods_file_src = new ArrayList<String>();

	/**
	 * Resets to one empty spec row and a src list that holds only the "add" placeholder, which the
	 * grid shows at position 0; goods_file_ids is not touched here.
	 */
	private void initList() {
		specList.clear();
		goods_file_src.clear();
		Log.d(TAG, "initList");
		specList.add(new Specs());
		goods_file_src.add("add");
		imageAdapter.setData(goods_file_src);
	}

	private void initView() {
		grid_image = (CustomGridView) findViewById(R.id.grid_image);
		tianjia_title = (EditText) findViewById(R.id.tianjia_title);
		tianjia_miaoshu = (EditText) findViewById(R.id.tianjia_miaoshu);
		tianjia_note = (EditText) findViewById(R.id.tianjia_note);
		tianjia_orin_price = (EditText) findViewById(R.id.tianjia_service_orin_price);
		tianjia_price = (EditText) findViewById(R.id.tianjia_service_price);
		tianjia_consumetime = (EditText) findViewById(R.id.tianjia_service_time);
		choosetime_button = (Button) findViewById(R.id.service_add_btn_choosetime);
		tianjia_nums = (EditText) findViewById(R.id.tianjia_service_times);
		shangjia_check = (CheckBox) findViewById(R.id.shangjia_check);
		jifendikou_check = (CheckBox) findViewById(R.id.jiefen_check);
		
		// Keeps the exchange flag string in step with its check box.
		jifendikou_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					jifendikou_checkStr = "1";
				}else{
					jifendikou_checkStr = "0";
				}
			}
		});
		
		shangjia_check
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							shangjia_checkStr = "1";
						} else {
							shangjia_checkStr = "0";
						}
					}
				});
		// Position 0 is the "add" placeholder and opens the picker; any other position hands both
		// lists to MyApp and opens the photo editor at that position, and the result returns under
		// REQUEST_EDIT_PHOTO.
		imageAdapter = new ImageAdapter(this);
		grid_image.setAdapter(imageAdapter);
		grid_image.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					showGetImageDialog();
				} else {
					Intent intent = new Intent(ServiceAddActivity.this,
							EditCommerPhotoActivity.class);
					myApp.setGoods_file_id(goods_file_ids);
					myApp.setGoods_file_src(goods_file_src);
					intent.putExtra("type", "goods");
					intent.putExtra("position", position);
					startActivityForResult(intent, REQUEST_EDIT_PHOTO);
				}
			}
		});

		fenlei_button = (Button) findViewById(R.id.service_add_btn_choosecategory);
		fenlei_button.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				xuanzeFenlei();
			}
		});

		findViewById(R.id.base_title_option).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Submitting needs at least one uploaded image id and a chosen category;
						// EditCommit then checks the text fields.
						if (goods_file_ids.size() >= 1) {
							if (cate_id == null) {
								Toast.makeText(ServiceAddActivity.this,
										"请选择服务分类", Toast.LENGTH_SHORT).show();
							} else {
								EditCommit();
							}
						} else {
							Toast.makeText(ServiceAddActivity.this, "您至少需要添加一张商品图片",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Fetches the category tree with the seller token and passes the response to
	 * showCategoryDialog; a network error only shows a toast.
	 */
	protected void xuanzeFenlei() {
		SimpleHUD.showLoadingMessage(this, "正在加载", false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", Data.info.getData().getToken());
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getGoodsCategory(), params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						SimpleHUD.dismiss();
						showCategoryDialog(response);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						SimpleHUD.dismiss();
						Toast.makeText(ServiceAddActivity.this, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	protected void showCategoryDialog(JSONObject response) {
		Log.d(TAG, response.toString());
		try {
			// The first entry of data is taken as the root, and its children form the top level of
			// the list.
			JSONArray array = response.getJSONArray("data").getJSONObject(0)
					.getJSONArray("children");
			// Each opening restarts the path from the top level.
			sb = new StringBuilder();
			// The dialog and its list are built on the first call only; later calls just reset the
			// adapter to the top level and show it again.
			if (cateDialog == null) {

				cateDialog = new Dialog(this, R.style.SimpleHUD);
				View view = inflater.inflate(
						R.layout.goods_add_choosecategory_dialog, null);
				ListView list = (ListView) view
						.findViewById(R.id.goods_add_choosecategory_list);
				cateAdapter = new CateGoryAdapter(this);
				list.setAdapter(cateAdapter);
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each item must carry a children array: a non-empty one drills one level
						// down, replacing the list and extending the path, and an empty one ends
						// the pick. An item with no children array throws JSONException, which is
						// caught and logged, so nothing is chosen.
						try {
							JSONArray array = cateAdapter.getData();
							JSONObject json = array.getJSONObject(position);
							if (json.getJSONArray("children") != null
									&& json.getJSONArray("children").length() > 0) {
								sb.append(json.getString("cate_name") + "-");
								cateAdapter.setData(json
										.getJSONArray("children"));
							} else {
								sb.append(json.getString("cate_name"));
								cateDialog.dismiss();
								cate_id = json.getString("cate_id");
								// Picking B under A shows "A-B" on the button but stores "AB" as
								// cate_name. sb is reset here and whenever the dialog opens again.
								cate_name = sb.toString().replaceAll("-","");
								fenlei_button.setText(sb.toString());
								sb = new StringBuilder();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				cateAdapter.setData(array);
				cateDialog.setContentView(view);
				cateDialog.show();
			} else {
				cateAdapter.setData(array);
				cateDialog.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回商品图片的ID的拼接
	 */
	private String getGoodsFileId() {
		// Each id is followed by a comma: ["5","9"] gives "5,9,", and an empty list gives "". The
		// result is sent as a single goods_file_id[] value.
		StringBuilder sb = new StringBuilder();
		for (String s : goods_file_ids) {
			sb.append(s + ",");
		}
		return sb.toString();
	}

	/**
	 * 选择服务时间
	 * 
	 * @param v
	 */
	public void onChooseLitmitTime(View v) {
		// The picker returns the chosen month count as the "time" extra under REQUEST_SERVICE.
		Intent intent = new Intent(this, GoodEditChooseService.class);
		startActivityForResult(intent, REQUEST_SERVICE);
	}

	/**
	 * 商品提交的时候调用
	 */
	public void EditCommit() {
		// Title, original price, price and duration are checked in that order, and the first empty
		// one stops the submit with a toast; description and notes may stay empty.
		result = "";
		String tianjia_titlec = tianjia_title.getText().toString();
		if ("".equals(tianjia_titlec)) {
			Toast.makeText(this, "请填写服务标题", Toast.LENGTH_SHORT).show();
			return;
		}
		String tianjia_miaoshuc = tianjia_miaoshu.getText().toString();
		String tianjia_note_ = tianjia_note.getText().toString();
		String tianjia_orin_price_ = tianjia_orin_price.getText().toString();
		if ("".equals(tianjia_orin_price_)) {
			Toast.makeText(this, "请填原价", Toast.LENGTH_SHORT).show();
			return;
		}
		final String tianjia_price_ = tianjia_price.getText().toString();
		if ("".equals(tianjia_price_)) {
			Toast.makeText(this, "请填写价格", Toast.LENGTH_SHORT).show();
			return;
		}
		final String tianjia_time_ = tianjia_consumetime.getText().toString();
		if ("".equals(tianjia_time_)) {
			Toast.makeText(this, "请填写服务耗时", Toast.LENGTH_SHORT).show();
			return;
		}
		// The HUD appears only once validation has passed and is dismissed in the UI runnable
		// after the post.
		SimpleHUD.showLoadingMessage(this, "正在加载", false);
		String number_limits = tianjia_nums.getText().toString();
			// An empty usage count is sent as "1".
			if("".equals(number_limits)){
				number_limits = "1";
			}

			final List<NameValuePair> param_list = new ArrayList<NameValuePair>();
			param_list.add(new BasicNameValuePair("token", Data.info.getData()
					.getToken()));
			param_list.add(new BasicNameValuePair("cate_id", cate_id));
			param_list.add(new BasicNameValuePair("cate_name", cate_name));
			param_list.add(new BasicNameValuePair("description", tianjia_miaoshuc));
			param_list.add(new BasicNameValuePair("goods_name", tianjia_titlec));
			param_list.add(new BasicNameValuePair("if_show", shangjia_checkStr));
			param_list.add(new BasicNameValuePair("exchange",jifendikou_checkStr));
			param_list.add(new BasicNameValuePair("caveats", tianjia_note_));
			param_list.add(new BasicNameValuePair("time_consuming", tianjia_time_));
			// months are sent to the server as days
			String time_limits_days;
			try {
				// With time_limits "3" this sends "90"; a non-numeric value sends "30".
				time_limits_days = String.valueOf(Integer.valueOf(time_limits)*30);
			} catch (java.lang.NumberFormatException e) {
				e.printStackTrace();
				time_limits_days = "30";
			}
			param_list.add(new BasicNameValuePair("time_limits",time_limits_days));
			param_list.add(new BasicNameValuePair("number_limits", number_limits));
			param_list.add(new BasicNameValuePair("price", tianjia_orin_price_));
			param_list.add(new BasicNameValuePair("mk_price", tianjia_price_));
			param_list.add(new BasicNameValuePair("type","service"));
			param_list.add(new BasicNameValuePair("goods_file_id[]",getGoodsFileId()));
			
			for (NameValuePair param : param_list) {
				System.out.println(param.toString());
			}
			// The post runs on a new thread because NetworkUtil.post is called synchronously and
			// Android does not allow network I/O on the main thread; the response is handled back
			// on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (activityType != null && activityType.equals("edit")) {
						// Edit mode adds "id" and posts to api_edit; otherwise the same fields go
						// to api_add.
						param_list.add(new BasicNameValuePair("id",goods_id));
						result = NetworkUtil.post(Data.getBaseUrl()
								+ "?app=my_goods&act=api_edit", param_list);
					} else {
						result = NetworkUtil.post(Data.getBaseUrl()
								+ "?app=my_goods&act=api_add", param_list);
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SimpleHUD.dismiss();
							Log.d(TAG, result);
							JSONObject json_result;
							try {
								// ErrMsg is always shown, and only ErrNum 0 closes the screen; a
								// response that is not JSON shows a generic failure toast instead.
								json_result = new JSONObject(result);
								Toast.makeText(ServiceAddActivity.this,
										json_result.getString("ErrMsg"), Toast.LENGTH_SHORT)
										.show();
								if (json_result.getInt("ErrNum") == 0) {
									finish();
								}
							} catch (JSONException e) {
								Toast.makeText(ServiceAddActivity.this,
										"商品编辑失败", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
	}

	private void refreshList() {

	}


	/**
	 * Opens the picked content URI through the ContentResolver and decodes it with 300 and 450
	 * passed to decodeSampledBitmap; a non-null bitmap is saved and uploaded, and any exception is
	 * logged with nothing uploaded.
	 */
	private void handleThePictureFromFile(Intent data) {
		try {
			// 解析图片
			Uri uri = data.getData();
			Log.d("handleThePictureFromFile uri=", uri.toString());
			ContentResolver cr = this.getContentResolver();

			Bitmap headImage = UpLoadImageUtils.decodeSampledBitmap(UpLoadImageUtils.readStream(cr.openInputStream(Uri.parse(uri.toString()))), 300, 450);
			if (headImage != null) {
				// 显示图片并且把它上传
				showAndUploadImage(headImage);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void uploadImage(File imageFile) {
		// 显示等待
		SimpleHUD.showLoadingMessage(this, "正在上传图片", false);

		// 上传图片数据
		RequestParams params = new RequestParams();

		// Multipart POST with the seller token and the saved file; on success data.id and data.src
		// are read from the response.
		params.addBodyParameter("token", Data.info.getData().getToken());
		params.addBodyParameter("file", imageFile);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, Data.getSellerGoodsUploadImgUrl(),
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						SimpleHUD.dismiss();
						Log.i(TAG, "失败" + msg);
						Toast.makeText(getApplicationContext(), "数据解析失败",
								Toast.LENGTH_SHORT).show();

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
						Log.i(TAG, "成功" + responseInfo.result);
						SimpleHUD.dismiss();

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							Toast.makeText(ServiceAddActivity.this,
									jsonObject.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							JSONObject jsonData = jsonObject
									.getJSONObject("data");
							// The id is appended before the src is added, keeping the pairing
							// offset by the placeholder: after a first upload the ids are ["7"]
							// and the srcs are ["add", url].
							goods_file_ids.add(jsonData.getString("id"));
							addImageViews(jsonData.getString("src"));
							Toast.makeText(getApplicationContext(), "上传成功",
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	protected void addImageViews(String src) {
		goods_file_src.add(src);
		imageAdapter.setData(goods_file_src);
	}

	/**
	 * Writes the bitmap to one fixed file name in the picture folder, replacing it each time; PNG
	 * is lossless, so the quality value 80 is ignored. The upload starts only if the write
	 * succeeded.
	 */
	private void showAndUploadImage(Bitmap headImage) {
		File imageDir;
		try {
			imageDir = FileUtil.getPicFloder(this);
			File imageFile = new File(imageDir, "yimei_upload.png");
			FileOutputStream fos;
			fos = new FileOutputStream(imageFile);
			headImage.compress(Bitmap.CompressFormat.PNG, 80, fos);
			fos.close();
			// 上传
			uploadImage(imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * ACTION_IMAGE_CAPTURE started without an output URI returns a small bitmap in the "data"
	 * extra, and that bitmap is what gets uploaded.
	 */
	private void handleThePictureFromCamera(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap headImage = extras.getParcelable("data");

			if (headImage != null) {
				// 显示图片并且把它上传
				showAndUploadImage(headImage);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored for every request code.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case GET_PHOTO_FROM_FILE:
				if (data != null) {
					handleThePictureFromFile(data);
				}
				break;
			case GET_PHOTO_FROM_CAMERA:
				if (data != null) {
					handleThePictureFromCamera(data);
				}
				break;
			case GET_CATEGORY:
				cate_name = data.getStringExtra("cate_name");
				cate_id = data.getStringExtra("cate_id");
				Toast.makeText(this, cate_name + cate_id, Toast.LENGTH_SHORT).show();
				fenlei_button.setText(cate_name);

				break;
			case REQUEST_SERVICE:
				if (data != null) {
					// The "time" extra is a month count, shown with the 个月 suffix.
					time_limits = data.getStringExtra("time");
					choosetime_button.setText(time_limits + "个月");
				}
				break;
			case REQUEST_EDIT_PHOTO:
				// The list references are replaced by whatever MyApp now holds, so changes made in
				// the photo editor show in the grid and are submitted.
				goods_file_src = myApp.getGoods_file_src();
				goods_file_ids = myApp.getGoods_file_id();
				imageAdapter.setData(goods_file_src);
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}

	// 获取图片的Dialog的调用
	public void showGetImageDialog() {
		// 修改风格
		setTheme(R.style.ActionSheetStyleIOS7);
		
		// The theme is set just before the sheet is built so that the sheet uses that style. Index
		// 0 ("拍照") opens the camera and index 1 ("相册") the gallery; dismissing the sheet does
		// nothing.
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						Intent intent = new Intent();
						if (index == 0) {
							intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent,
									GET_PHOTO_FROM_CAMERA);
						} else if (index == 1) {
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, GET_PHOTO_FROM_FILE);
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {

					}
				}).setOtherButtonTitles("拍照", "相册").setCancelButtonTitle("取消")
				.show();
	}

	// 键盘返回的时候调用的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows infoDialog instead of closing the screen; all other keys get
		// the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			infoDialog info = new infoDialog(this);
			info.show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Shows the cate_name of each item in the current tree level; setData swaps in another level
	 * and invalidates the list so it redraws.
	 */
	class CateGoryAdapter extends BaseAdapter {
		LayoutInflater inflater;
		JSONArray array;

		public CateGoryAdapter(Context mContext) {
			inflater = LayoutInflater.from(mContext);
		}

		public void setData(JSONArray array) {
			this.array = array;
			notifyDataSetInvalidated();
		}

		public JSONArray getData() {
			return this.array;
		}

		@Override
		public int getCount() {
			// Before the first setData there is no array, so the list is empty.
			return array == null ? 0 : array.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.goods_add_choosecategory_item, null);
			}
			// The ViewHolder utility looks up the text view inside the recycled row view.
			TextView tv = com.solrazo.yimei.utils.ViewHolder.get(convertView,
					R.id.goods_add_choosecategory_item_tv);
			try {
				tv.setText(array.getJSONObject(position).getString("cate_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Spec rows edited through TianjiaListAdapter; initList seeds it with one empty row.
	 */
	List<Specs> specList = new ArrayList<Specs>();

	/**
	 * One row per Specs with six editable fields, whose text watchers write each edit back into
	 * specList.
	 */
	public class TianjiaListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return specList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tianjiashangpin_child_item, null);
				holder.dijia = (EditText) convertView.findViewById(R.id.tianjiashangpin_child_item_edit_minim_price);
				holder.guigezhi1 = (EditText) convertView.findViewById(R.id.tianjiashangpin_child_item_edit_spec1);
				holder.guigezhi2 = (EditText) convertView.findViewById(R.id.tianjiashangpin_child_item_edit_spec2);
				holder.kucun = (EditText) convertView.findViewById(R.id.tianjiashangpin_child_item_edit_stock);
				holder.lingshoujia = (EditText) convertView.findViewById(R.id.tianjiashangpin_child_item_edit_price);
				holder.pifajia = (EditText) convertView.findViewById(R.id.tianjiashangpin_child_item_edit_mk_price);
				holder.tv = (TextView) convertView.findViewById(R.id.tianjiashangpin_parent_item_tv);
				// Each field is tagged with the position the row view was inflated for.
				holder.dijia.setTag(position);
				holder.guigezhi1.setTag(position);
				holder.guigezhi2.setTag(position);
				holder.kucun.setTag(position);
				holder.lingshoujia.setTag(position);
				holder.pifajia.setTag(position);

				// Each watcher captures the position the row was first inflated for and writes its
				// field into that Specs on every change.
				class dijiaWatcher implements TextWatcher {

					@Override
					public void afterTextChanged(Editable s) {
						specList.get(position).setMinimum_price(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

				}
				holder.dijia.addTextChangedListener(new dijiaWatcher());
				class gg1Watcher implements TextWatcher {

					@Override
					public void afterTextChanged(Editable s) {
						specList.get(position).setSpec_1(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
				}
				holder.guigezhi1.addTextChangedListener(new gg1Watcher());
				
				class gg2Watcher implements TextWatcher {

					@Override
					public void afterTextChanged(Editable s) {
						specList.get(position).setSpec_2(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

				}
				holder.guigezhi2.addTextChangedListener(new gg2Watcher());
				
				class kcWatcher implements TextWatcher {

					@Override
					public void afterTextChanged(Editable s) {
						specList.get(position).setStock(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

				}
				holder.kucun.addTextChangedListener(new kcWatcher());
				
				class lsjWatcher implements TextWatcher {

					@Override
					public void afterTextChanged(Editable s) {
						specList.get(position).setPrice(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

				}
				holder.lingshoujia.addTextChangedListener(new lsjWatcher());
				
				class pfjWatcher implements TextWatcher {

					@Override
					public void afterTextChanged(Editable s) {
						specList.get(position).setMk_price(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

				}
				holder.pifajia.addTextChangedListener(new pfjWatcher());
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Row titles count from one: position 0 shows 第1组属性.
			holder.tv.setText("第" + (position + 1) + "组属性");


			Specs spec = specList.get(position);
			// A row after the first whose mk_price and minimum_price are both null shows the
			// previous row's values. On a newly inflated row, the setText calls below fire that
			// row's watchers, so those values are copied into its own Specs, and a new second row
			// starts as a copy of the first.
			if(spec.getMk_price() == null && spec.getMinimum_price() == null && specList.size() > 1 && position > 0){
				spec = specList.get(position - 1);
			}
			holder.dijia.setText(spec.getMinimum_price());
			holder.guigezhi1.setText(spec.getSpec_1());
			holder.guigezhi2.setText(spec.getSpec_2());
			holder.kucun.setText(spec.getStock());
			holder.lingshoujia.setText(spec.getPrice());
			holder.pifajia.setText(spec.getMk_price());
			return convertView;
		}

	}

	/**
	 * Holds one row's title and six edit fields, stored as the row view's tag so recycled views
	 * skip the lookups.
	 */
	static class ViewHolder {
		TextView tv;
		EditText dijia, guigezhi1,guigezhi2, kucun, lingshoujia, pifajia;
	}
}

/*
 * Shows the detail screen for one service item. On create it binds the views, then posts goods_id
 * (plus user_id when logged in) to the goods-detail endpoint through the app's shared Volley
 * queue. When the reply has ErrNum "0", its goods and store_data objects are kept in fields, and
 * they drive the collect icon, the image carousel with its dot indicator, and the text rows. The
 * click handlers read those same fields, so they do nothing or fall back until the reply has
 * arrived. The collect toggle is driven by isCollected, which the favorite add and delete
 * callbacks update only on success.
 */
package com.solrazo.yimei.goods_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.callback.ActivityCallback;
import com.solrazo.yimei.costom_autoviewpager.AutoScrollViewPager;
import com.solrazo.yimei.costom_autoviewpager.ListUtils;
import com.solrazo.yimei.costom_autoviewpager.RecyclingPagerAdapter;
import com.solrazo.yimei.custom_view.DrawableCenterTextView;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.find.FindStoreActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.login.LoginActivity;
import com.solrazo.yimei.photoview.ViewPagerActivity;
import com.solrazo.yimei.utils.Dial;
import com.solrazo.yimei.utils.NetworkUtil;
import com.solrazo.yimei.utils.ToolUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailActivity extends Activity implements View.OnClickListener{

	public static final String TAG = "ServiceDetailActivity";

	
	private AutoScrollViewPager mViewPager;
	
	/**
	 * One ImageView is added per goods image in getImages. Elsewhere only the list's size is read,
	 * by initIndicator, to decide how many dots to draw.
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private LinearLayout lil_goodsName,lil_evaluation;
	private RelativeLayout rel_storeName,rel_storeLocation,rel_storePhone,rel_goodsStandard;
	private TextView tv_storeName,tv_location,tv_storePhone;
	private DrawableCenterTextView tv_appointment;
	private ImageView tv_collect;
	private TextView tv_serviceName,tv_salesNum,tv_newPrice,tv_oldPrice,tv_score,tv_reMark,tv_time,tv_consumeTime,tv_times,tv_notice,tv_evaluetion;
	private ArrayList<JSONObject> arrJsonObjAdsData = new ArrayList<JSONObject>();
	private JSONObject jsonObjGoodsData,jsonObjStoreData;
	/**
	 * Image URLs gathered in getImages and handed to ImagePagerAdapter, which keeps this same list
	 * as its page source.
	 */
	private List<String> strUrl = new ArrayList<String>();
	private ImageView sharegoods_button;
	private ImagePagerAdapter imageAdapter;
	/**
	 * Raw collect flag from the reply, where "1" means collected. It stays "" when the user is not
	 * logged in, so showCollectIcon then picks the normal icon.
	 */
	private String iscollect = "";
	private String tag = "ServiceDetailActivity";
	private Context mContext;
	private Dial dial;
	private Intent intent;
	private RatingBar ratingBar;
	/**
	 * First spec id of the goods, set by setGoodsData and passed to AppointmentActivity. It stays
	 * null if the _specs array could not be read.
	 */
	private  String spec_id = null;
	private  String store_id= null;
	private String goods_id="";
	private String mk_price = "";
	private ImageView iv_cart;
	/**
	 * Decides whether a tap on the collect icon removes or adds the favorite. It is first set from
	 * the reply, then flipped by favAddUiChange and favDelUiChange.
	 */
	private boolean isCollected;
    @Override
     protected void onPause() {
	  super.onPause();
	  // Pages stop turning while the screen is hidden; onResume restarts them.
	  mViewPager.stopAutoScroll();
	 }
     @Override
    protected void onResume() {
	 super.onResume();
	 mViewPager.startAutoScroll();
	 }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_detail_activity);
		mContext = this;
		// initView must run first because the network callback started in initData writes into the
		// views it finds.
		initView();
		initData();

	}
	
	private void initView() {
		mViewPager = (AutoScrollViewPager)findViewById(R.id.service_detail_viewPager_menu);
		// A page turn every 4500 ms, and touching the pager does not pause it.
		mViewPager.setInterval(4500);
		mViewPager.setStopScrollWhenTouch(false);
		mViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
		mViewPager.startAutoScroll();
		// MyListener moves the highlighted dot as pages change.
		mViewPager.setOnPageChangeListener(new MyListener());
		lil_goodsName = (LinearLayout)findViewById(R.id.service_detail_item_lil_name);
		lil_goodsName.setOnClickListener(this);
		rel_storeName = (RelativeLayout)findViewById(R.id.service_detail_item_rel_storeName);
		rel_storeName.setOnClickListener(this);
		rel_storeLocation = (RelativeLayout)findViewById(R.id.service_detail_item_rel_loc);
		rel_storeLocation.setOnClickListener(this);
		rel_storePhone = (RelativeLayout)findViewById(R.id.service_detail_item_rel_phonenum);
		rel_storePhone.setOnClickListener(this);
		tv_storeName= (TextView)findViewById(R.id.service_detail_item_tv_storename);
		tv_location= (TextView)findViewById(R.id.service_detail_item_tv_location);
		tv_storePhone= (TextView)findViewById(R.id.service_detail_item_tv_storephone);
		tv_appointment = (DrawableCenterTextView)findViewById(R.id.service_detail_item_tv_andcatr);
		tv_appointment.setText("预约");
		tv_appointment.setOnClickListener(this);
		tv_collect = (ImageView)findViewById(R.id.service_detail_item_tv_collect);
		tv_collect.setOnClickListener(this);
		tv_serviceName = (TextView)findViewById(R.id.service_detail_item_tv_serviceName);
		tv_salesNum = (TextView)findViewById(R.id.service_detail_item_tv_salesNum);
		tv_newPrice = (TextView)findViewById(R.id.service_detail_item_tv_newPrice);
		tv_oldPrice = (TextView)findViewById(R.id.service_detail_item_tv_oldPrice);
		tv_score = (TextView)findViewById(R.id.service_detail_item_tv_score);
		tv_evaluetion = (TextView)findViewById(R.id.service_detail_item_tv_evaluation);
		tv_reMark = (TextView)findViewById(R.id.service_detail_item_tv_reMark);
		tv_time = (TextView)findViewById(R.id.service_detail_item_tv_time);
		tv_consumeTime = (TextView)findViewById(R.id.service_detail_item_tv_consumeTime);
		tv_times = (TextView)findViewById(R.id.service_detail_item_tv_times);
		tv_notice = (TextView)findViewById(R.id.service_detail_item_tv_notice);
		ratingBar = (RatingBar)findViewById(R.id.service_detail_item_ratingBar);
		sharegoods_button = (ImageView)findViewById(R.id.id_share_goods_service);
		sharegoods_button.setOnClickListener(this);
		lil_evaluation=(LinearLayout) findViewById(R.id.service_detail_item_rel_score);
		lil_evaluation.setOnClickListener(this);
	}
	
	private void initData() {
		
		try {
			// goods_id becomes null when the extra is absent. The same value is later sent to the
			// favorite calls and to the evaluation screen.
			goods_id = getIntent().getStringExtra("goods_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goods_id);
		// user_id is sent only for a logged-in user, and the reply's iscollect is likewise read
		// only in that case.
		if (Data.isLogin()) {
			map.put("user_id", Data.info.getData().getUser_id());
		}
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getGoodsDetail(), map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(tag, "response:" + response.toString());
						try {
							// "0" marks success; any other ErrNum shows the server's ErrMsg
							// instead.
							if (response.getString("ErrNum").equals("0")) {
								
								if(Data.isLogin()){
								
								iscollect = response.getJSONObject("data")
										.getString("iscollect");
								Log.i(tag, "iscollect:" + iscollect);
								isCollected = "1".equalsIgnoreCase(iscollect) ? true : false;
								}
								// Both objects must be stored before the three calls below, since
								// each of them reads these fields. If either key is missing, the
								// JSONException skips all three and the screen stays empty.
								jsonObjGoodsData = response.getJSONObject(
										"data").getJSONObject("goods");
								jsonObjStoreData = response.getJSONObject(
										"data").getJSONObject("store_data");
								showCollectIcon();
								getImages();
								setGoodsData();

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
						// Reached for a failed request, so no field is filled and the click guards
						// stay in effect.
						Toast.makeText(mContext, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});

		// The request runs asynchronously, and Volley delivers both listeners on the main thread.
		MyApp.getInstance().getRequestQueue().add(request);
	
		

	}
	
	private void showCollectIcon() {
		if(iscollect.equals("1")){
			tv_collect.setImageResource(R.drawable.find_store_iv_collect_selected);
		}else{
			tv_collect.setImageResource(R.drawable.find_store_iv_collect_normal);
		}
		
	}
	private void setGoodsData() {
		
			try {
				// Reads the first spec's id. An empty _specs array throws here, and because both
				// reads share one try, store_id is then left unset as well.
				spec_id=jsonObjGoodsData.getJSONArray("_specs").getJSONObject(0).getString("spec_id");
				store_id=jsonObjStoreData.getString("store_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}	

		// Any missing key stops the remaining setText calls, while rows filled before it keep
		// their text.
		try {
			tv_serviceName.setText(jsonObjGoodsData.getString("goods_name"));
			tv_salesNum.setText(jsonObjGoodsData.getString("real_sales")+ "人购买");
			mk_price = jsonObjGoodsData.getString("mk_price");
			tv_newPrice.setText("价格：" + mk_price);
			// The store price is drawn struck through, next to the current mk_price.
			tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv_oldPrice.setText("店面价:" + jsonObjGoodsData.getString("price"));
			tv_score.setText(jsonObjGoodsData.getString("evaluation")+"分");

			// An empty description is shown as "无" rather than as a blank row.
			if (jsonObjGoodsData.getString("description").equals("") || jsonObjGoodsData.getString("description").equals(null)) {
				tv_reMark.setText("无");
			}else {
				tv_reMark.setText(jsonObjGoodsData.getString("description"));
			}
			if (jsonObjGoodsData.getString("caveats").equals("") || jsonObjGoodsData.getString("caveats").equals(null)) {
				tv_notice.setText("注意事项:\n无");
			}else {
				tv_notice.setText("注意事项：\n"+jsonObjGoodsData.getString("caveats"));
			}
		tv_evaluetion.setText(jsonObjGoodsData.getString("comment_count") + "人评价过");
		tv_time.setText("有效时长:" + jsonObjGoodsData.getString("time_limits")+ "天");
		tv_consumeTime.setText("耗时:" + jsonObjGoodsData.getString("time_consuming")+ "分钟");
		tv_times.setText("次数:" + jsonObjGoodsData.getString("number_limits")+ "次");
		// The same evaluation string feeds both the score text and the stars, e.g. "4.5" shows
		// "4.5分" and 4.5 stars.
		ratingBar.setRating(Float.valueOf(jsonObjGoodsData
				.getString("evaluation")));
		tv_storeName.setText("商家名称:"+jsonObjStoreData.getString("store_name"));
		tv_location.setText("商家地址:"+jsonObjStoreData.getString("address"));
		tv_storePhone.setText("商家电话:"+jsonObjStoreData.getString("tel"));
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	}
	
	private void getImages() {

		try {
			// Skipped when no goods object was stored, which leaves the pager without an adapter.
			if(jsonObjGoodsData != null){
				JSONArray jsonArrImg = jsonObjGoodsData.getJSONArray("_images");
			// For each image, the URL is stored and a CENTER_CROP view is created and loaded. A
			// missing image_url aborts the loop and the adapter setup after it.
			for (int i = 0; i < jsonArrImg.length(); i++) {
				JSONObject jsonData = jsonArrImg.getJSONObject(i);
				String str = jsonData.getString("image_url");
				strUrl.add(str);
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				MyApp.getInstance().getBitmapUtils().display(imageView,str);
				imageViewList.add(imageView);
				arrJsonObjAdsData.add(jsonData);
			}
			// The adapter is built only after every URL is collected. Infinite looping makes it
			// report Integer.MAX_VALUE pages.
			imageAdapter = new ImagePagerAdapter(this,strUrl).setInfiniteLoop(true);
			mViewPager.setAdapter(imageAdapter);
			
			// The dots are built after the list is complete, so their count matches the number of
			// images.
			initIndicator();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_share_goods_service:				
			ToolUtils.showShare(mContext);
			break;
		case R.id.service_detail_item_tv_collect:
			// Favorites need a logged-in user; otherwise the login screen opens.
			if (Data.isLogin()){

				if (!NetworkUtil.isNetworkOK(mContext)) {
					Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
				} else {
					// The callbacks change the flag and icon only when the server call succeeds.
					if (isCollected) {
						ToolUtils.favoriteDelecte(mContext, "goods", goods_id, new ActivityCallback() {

							@Override
							public void favViewRefresh(boolean result) {
								favDelUiChange(result);
							}
						});
					} else {
						ToolUtils.favoriteAdd(mContext, "goods", goods_id, new ActivityCallback() {

							@Override
							public void favViewRefresh(boolean result) {
								favAddUiChange(result);
							}
						});
					}
				}


			}else {
				startActivity(new Intent(mContext,LoginActivity.class));
			}
			break;			
		case R.id.service_detail_item_rel_storeName:
			// Until the detail has loaded there is no store to open.
			if (jsonObjStoreData == null) break;
			// CLEAR_TOP means that if FindStoreActivity is already in the task, the activities
			// above it are finished and that instance receives the intent.
			intent = new Intent(this,FindStoreActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				intent.putExtra("store_id", jsonObjStoreData.getString("store_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			break;	
		case R.id.service_detail_item_rel_loc:
			if (jsonObjStoreData == null) break;
			// This returns straight out of onClick when there is no network, so the map screen is
			// not opened.
			if(!NetworkUtil.isNetworkAvailable(mContext)){
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		intent = new Intent(this,MapNaviActivity.class);
		try {
			// If address is missing, the navigation screen still opens, just without the extra.
			intent.putExtra("address", jsonObjStoreData.getString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		startActivity(intent);
			
			
			break;	
		case R.id.service_detail_item_rel_phonenum:
		
			// dial() handles the case where the store data has not loaded yet.
			dial();
			break;
		case R.id.service_detail_item_tv_andcatr:
			// Booking needs a logged-in user, so anonymous users are sent to the login screen.
			if (!Data.isLogin()){
				intent = new Intent(mContext,LoginActivity.class);
				startActivity(intent);
			}else {
				appointment();
			}
			break;	
		case R.id.service_detail_item_rel_score:
			 // No load guard is needed here because goods_id comes from the launching intent, not
			 // from the reply.
			 intent = new Intent(mContext,GoodsDetailEvaluationActivity.class);
			intent.putExtra("goods_id", goods_id);
			startActivity(intent);
			break;
		// A tap on the name row is accepted but does nothing.
		case R.id.service_detail_item_lil_name:
			
			break;
			
		}
	}
	
	private void appointment() {
		// Nothing to book until the detail has loaded.
		if (jsonObjStoreData == null) return;
		intent = new Intent(mContext,AppointmentActivity.class);
		try {
			// The goods object is passed as a JSON string for the next screen to parse. spec_id
			// may still be null if setGoodsData could not read it.
			store_id = jsonObjStoreData.getString("store_id");//保存店铺id
			intent.putExtra("spec_id", spec_id);
			intent.putExtra("store_id", store_id);
			intent.putExtra("goods", jsonObjGoodsData.toString());
			intent.putExtra("mk_price", mk_price);
			startActivity(intent);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the callback given to ToolUtils.favoriteAdd. On failure the icon and flag keep
	 * their old state.
	 */
	public void favAddUiChange(boolean success) {
		if (success) {
			Log.i(tag, "关注成功");
			isCollected = true;
			tv_collect.setImageResource(R.drawable.find_store_iv_collect_selected);
			Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
		} else {
			Log.i(tag, "关注失败");
			Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called from the callback given to ToolUtils.favoriteDelecte. isCollected is cleared only
	 * when removal succeeds.
	 */
	public void favDelUiChange(boolean success) {
		if (success) {
			Log.i(tag, "关注已取消");
			isCollected = false;
			tv_collect.setImageResource(R.drawable.find_store_iv_collect_normal);
			Toast.makeText(mContext, "关注已取消", Toast.LENGTH_SHORT).show();
		} else {
			Log.i(tag, "关注取消失败");
			Toast.makeText(mContext, "关注取消失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void dial() {
		// The Dial helper is created on first use and reused for later taps.
		if (dial == null) {
			dial = new Dial(this);
		}
		
			try {
				// tel is null until the store data arrives, which leads to the "数据错误" toast. A
				// missing tel key throws and is only logged.
				String tel = jsonObjStoreData == null ? null : jsonObjStoreData.getString("tel");
				if ( tel!= null) {
					dial.dial(jsonObjStoreData.getString("tel"));
				}else {
					Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
/**
 * One dot per image, filled by initIndicator. It stays null until images load, which
 * onPageSelected checks.
 */
private ImageView[] indicator_imgs;	
	private void initIndicator() {
		//创建指示器布局
		indicator_imgs = new ImageView[imageViewList.size()];
		View v = findViewById(R.id.service_detail_lil_indicator);
		
		for ( int i = 0;i < indicator_imgs.length;i++) {
			//小圆点布局
			ImageView imgView = new ImageView(this);
			// 10 by 10 pixel dots, with 7 px side and 10 px top and bottom margins, appended to
			// the indicator layout. The first dot starts highlighted.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(10,10);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			
			if ( i == 0) {
				indicator_imgs[i].setBackgroundResource(R.drawable.main_circle_bg);;
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.main_circle_bg_white);
			}
		
		((ViewGroup) v).addView(indicator_imgs[i]);
		}
	}
	private class MyListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
				if ( indicator_imgs == null) {
					return;
				}
			
			// Every dot is reset, then the one for this page is highlighted. With the infinite
			// loop, positions run far past the image count, e.g. 3 images and position 7 light dot
			// 1.
			for (int i = 0;i < indicator_imgs.length;i++) {
				indicator_imgs[i].setBackgroundResource(R.drawable.main_circle_bg_white);
			}
			if ( position < indicator_imgs.length) {
				indicator_imgs[position].setBackgroundResource(R.drawable.main_circle_bg);
			} else {
				indicator_imgs[position%indicator_imgs.length].setBackgroundResource(R.drawable.main_circle_bg);
			}
		}
		
	}

	
	/**
	 * Pages over a URL list. In infinite-loop mode it reports Integer.MAX_VALUE pages and maps
	 * each page back to a real index by modulo.
	 */
	public class ImagePagerAdapter extends RecyclingPagerAdapter {

		private Context context;
		private List<String> imageUrlList;
		private int size;
		private boolean isInfiniteLoop;

		public ImagePagerAdapter(Context context, List<String> imageUrlList) {
			this.context = context;
			this.imageUrlList = imageUrlList;
			// size is captured once here for getPosition, whereas getCount re-reads the list's
			// size on every call.
			this.size = ListUtils.getSize(imageUrlList);
			isInfiniteLoop = false;
		}

		@Override
		public int getCount() {
			// Infinite loop
			return ListUtils.getSize(imageUrlList) == 0 ? 0 : isInfiniteLoop ? Integer.MAX_VALUE
					: ListUtils.getSize(imageUrlList);
		}

		/**
		 * get really position
		 * 
		 * @param position
		 * @return
		 */
		private int getPosition(int position) {
			// In loop mode with 3 URLs, position 5 maps to 5 % 3 = 2.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			// A view is created only when nothing is recycled, so its click listener is attached
			// once per view. A tap opens ViewPagerActivity with the whole goods JSON as img_list.
			if (view == null) {
				holder = new ViewHolder();
				holder.imageView = new ImageView(context);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view = holder.imageView;
				view.setTag(holder);
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,ViewPagerActivity.class);
						intent.putExtra("img_list", jsonObjGoodsData.toString());
						startActivity(intent);
					}
				});
			} else {
				holder = (ViewHolder) view.getTag();
			}
			BitmapUtils bit = new BitmapUtils(context);
			// Each bind loads the URL for the real index into the given view, which may be a
			// recycled one.
			bit.display(view, imageUrlList.get(getPosition(position)));

			return view;
		}

		/**
		 * @return the isInfiniteLoop
		 */
		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		/**
		 * @param isInfiniteLoop the isInfiniteLoop to set
		 */
		public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			// Returning this allows the call to be chained straight after the constructor, as
			// getImages does.
			return this;
		}

		private class ViewHolder {
			ImageView imageView;
		}
	}

	
}

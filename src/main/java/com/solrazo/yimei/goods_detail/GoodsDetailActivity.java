/*
 * Shows one product's detail page. onCreate reads the goods id from the launching intent and posts
 * it, plus the user id when logged in, to the goods-detail endpoint. The JSON reply fills the
 * image carousel, price and sales labels, collect icon and similar-goods grid, while a web view
 * loads the product's HTML description for the same id. The reply is kept in fields (goods and
 * store objects, spec id, collect flag) that later click handlers read, so store, map and phone
 * actions have nothing to work with until the request returns. Clicks go through one switch to
 * login, favorites, cart, store, map, dialing, evaluation and share actions.
 */
package com.solrazo.yimei.goods_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.callback.ActivityCallback;
import com.solrazo.yimei.costom_autoviewpager.AutoScrollViewPager;
import com.solrazo.yimei.costom_autoviewpager.ListUtils;
import com.solrazo.yimei.costom_autoviewpager.RecyclingPagerAdapter;
import com.solrazo.yimei.custom_view.CustomGridView;
import com.solrazo.yimei.custom_view.CustomWebView;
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

/**
 * 商品详情界面
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "GoodsDetailActivity";
	private Context mContext;
	private CustomWebView webview;
	private ImagePagerAdapter imageAdapter;
	private AutoScrollViewPager mViewPager;
	/**
	 * One dot per carousel image, built by initIndicator; it stays null until the reply's images
	 * are loaded, which MyListener checks before touching it.
	 */
	private ImageView[] indicator_imgs;
	/**
	 * Used here only to size the indicator array; the views themselves are not handed to the pager
	 * adapter.
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private ArrayList<JSONObject> arrJsonObjAdsData = new ArrayList<JSONObject>();
	/**
	 * Image URLs in server order; the pager adapter is given this list object itself rather than a
	 * copy.
	 */
	private List<String> strUrl = new ArrayList<String>();

	private LinearLayout lil_goodsName;
	private RelativeLayout rel_storeName, rel_storeLocation, rel_storePhone;
	private TextView tv_goodsName, tv_goodsPrice, tv_storeName, tv_location;
	private TextView tv_oldPrice, tv_mouthSales;
	private ImageView tv_collect;
	private DrawableCenterTextView tv_addCart;
	private ImageView iv_cart,sharegoods_button;
	private TextView tv_evaluationNum, tv_lookEvaluation, tv_accessories;
	private TextView tv_goodsStandard, tv_storePhone;
	private RelativeLayout rel_goodsStandard;
	private Intent intent;
	private Dial dial;
	/**
	 * Raw collect flag from the reply; it stays empty when the user is not logged in, so
	 * showCollectIcon then shows the normal icon.
	 */
	private String iscollect = "";
	private String tag = TAG;
	private CustomGridView gv_similar;
	private SimilarGoodsGridViewAdapter mSimilarGoodsGridViewAdapter;
	private static String[] dataObjects = { "Text #1", "Text #2", "Text #3", "Text #4", "Text #5", "Text #6", "Text #7" };
	private JSONArray jsonArrSimilarGoodsData;
	private JSONObject jsonObjGoodsData, jsonObjStoreData;
	/**
	 * Spec of the first entry in the goods' _specs array, sent by addCart; it stays empty if the
	 * reply has not arrived or has no specs.
	 */
	private String spec_id = "";
	private String goods_id = "";
	private String Url = "";
	/**
	 * Decides whether a collect click removes or adds the favorite; set from the reply and changed
	 * only by successful favorite callbacks.
	 */
	private boolean isCollected;

	/**
	 * Keeps the indicator dots in step with the carousel page.
	 */
	private class MyListener implements ViewPager.OnPageChangeListener {
		// 重写ViewPager页面切换的处理方法
		@Override
		public void onPageSelected(int position) {
			if (indicator_imgs != null) {
				for (int i = 0; i < indicator_imgs.length; i++) {
					indicator_imgs[i]
							.setBackgroundResource(R.drawable.main_circle_bg_white);
				}
				// With the infinite loop, pager positions run far past the dot count, so the
				// position is wrapped, e.g. position 7 with 3 dots lights dot 7 % 3 = 1.
				if (position < indicator_imgs.length) {
					indicator_imgs[position]
							.setBackgroundResource(R.drawable.main_circle_bg);
				} else {
					indicator_imgs[position % indicator_imgs.length]
							.setBackgroundResource(R.drawable.main_circle_bg);
				}
			}
		}

		// 重写页面滚动过程中的处理方法
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 重写ViewPager页面滚动状态改变的方法
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the carousel while the page is hidden; onResume restarts it.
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
		// The layout must be set before initView looks up views, and initData must run before
		// webViewInfo because it sets goods_id, which the web URL uses.
		setContentView(R.layout.goods_detail_activity);
		mContext = GoodsDetailActivity.this;
		initView();
		initData();
		webViewInfo();
	}

	private void initView() {
		mViewPager = (AutoScrollViewPager) findViewById(R.id.item_detail_viewPager_menu);
		// Interval in milliseconds between automatic page turns.
		mViewPager.setInterval(4500); // 自动滑动间隔
		mViewPager.setStopScrollWhenTouch(false); // 触摸时不停止自动滚动
		mViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
		// Auto-scroll starts before any adapter exists; pages only appear once getImages sets the
		// adapter.
		mViewPager.startAutoScroll();
		mViewPager.setOnPageChangeListener(new MyListener());

		lil_goodsName = (LinearLayout) findViewById(R.id.goods_detail_item_lil_name);
		lil_goodsName.setOnClickListener(this);

		rel_storeName = (RelativeLayout) findViewById(R.id.goods_detail_item_rel_storeName);
		rel_storeName.setOnClickListener(this);

		rel_storeLocation = (RelativeLayout) findViewById(R.id.goods_detail_item_rel_loc);
		rel_storeLocation.setOnClickListener(this);

		rel_storePhone = (RelativeLayout) findViewById(R.id.goods_detail_item_rel_phonenum);
		rel_storePhone.setOnClickListener(this);

		tv_goodsName = (TextView) findViewById(R.id.goods_detail_item_tv_name);
		tv_goodsPrice = (TextView) findViewById(R.id.goods_detail_item_tv_price);
		tv_storeName = (TextView) findViewById(R.id.goods_detail_item_tv_storename);
		tv_location = (TextView) findViewById(R.id.goods_detail_item_tv_location);
		tv_storePhone = (TextView) findViewById(R.id.goods_detail_item_tv_storephone);

		tv_addCart = (DrawableCenterTextView) findViewById(R.id.goods_detail_item_tv_andcatr);
		tv_addCart.setOnClickListener(this);

		tv_collect = (ImageView) findViewById(R.id.goods_detail_item_tv_collect);
		tv_collect.setOnClickListener(this);

		iv_cart = (ImageView) findViewById(R.id.goods_detail_item_iv_gocart);
		iv_cart.setOnClickListener(this);
		
		sharegoods_button=(ImageView) findViewById(R.id.id_share_goods_service);
		sharegoods_button.setOnClickListener(this);

		// 相似商品
		Log.d(TAG, "initView(--->findListView");
		Log.d(TAG, "initView(--->setAdapter");
		Log.d(TAG, "initView(--->setAdapter after");

		gv_similar = (CustomGridView) findViewById(R.id.goods_detail_gvSimilar);
		// The grid starts empty; initData's reply supplies the similar-goods array through
		// setData.
		mSimilarGoodsGridViewAdapter = new SimilarGoodsGridViewAdapter(this);
		gv_similar.setOnItemClickListener(this);
		gv_similar.setAdapter(mSimilarGoodsGridViewAdapter);

		tv_evaluationNum = (TextView) findViewById(R.id.goods_detail_evaluationNum);
		tv_lookEvaluation = (TextView) findViewById(R.id.goods_detail_lookEvaluation);
		tv_lookEvaluation.setOnClickListener(this);
		tv_oldPrice = (TextView) findViewById(R.id.goods_detail_oldPrice);
		tv_mouthSales = (TextView) findViewById(R.id.goods_detail_mouthSales);
		tv_accessories = (TextView) findViewById(R.id.goods_detail_accessories);
		tv_accessories.setOnClickListener(this);
	}

	private void initData() {
		try {
			// A missing extra leaves goods_id null, and that value is then used for both the
			// request and the web URL.
			goods_id = getIntent().getStringExtra("goods_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goods_id);
		// user_id is sent only when logged in, and the reply's iscollect is read under the same
		// condition.
		if (Data.isLogin()) {
			map.put("user_id", Data.info.getData().getUser_id());
		}
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getGoodsDetail(), map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i(tag, "response:" + response.toString());
				try {
					// ErrNum "0" marks success; any other value shows the server's ErrMsg and
					// leaves the page unfilled.
					if (response.getString("ErrNum").equals("0")) {
						if (Data.isLogin()) {
							iscollect = response.getJSONObject("data").getString("iscollect");
							Log.i(tag, "iscollect:" + iscollect);
							// Only "1", ignoring case, counts as collected; any other value means
							// not collected.
							isCollected = "1".equalsIgnoreCase(iscollect) ? true : false;
						}
						// A missing data, goods, store_data or similar key throws JSONException
						// here, skipping all the UI updates below.
						jsonObjGoodsData = response.getJSONObject("data").getJSONObject("goods");
						jsonObjStoreData = response.getJSONObject("data").getJSONObject("store_data");
						jsonArrSimilarGoodsData = response.getJSONObject("data").getJSONObject("goods").getJSONArray("similar");
						// Steps run in this order: collect icon, similar grid, carousel with dots,
						// then text fields.
						showCollectIcon();
						mSimilarGoodsGridViewAdapter.setData(jsonArrSimilarGoodsData);
						getImages();
						setGoodsData();
					} else {
						Toast.makeText(mContext, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
			}
		});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	private void showCollectIcon() {
		// Reads the raw string rather than isCollected; both come from the same reply value at
		// load time.
		if (iscollect.equals("1")) {
			tv_collect.setImageResource(R.drawable.find_store_iv_collect_selected);
		} else {
			tv_collect.setImageResource(R.drawable.find_store_iv_collect_normal);
		}
	}

	private void setGoodsData() {
		try {
			// org.json getString throws on a missing key rather than returning null, so one absent
			// field skips the remaining labels in this try block.
			if (jsonObjGoodsData.getString("goods_name") != null) {
				tv_goodsName.setText(jsonObjGoodsData.getString("goods_name"));
			}
			if (jsonObjGoodsData.getString("mk_price") != null) {
				// mk_price is shown as the current price with a yuan sign, while price below is
				// shown struck through.
				tv_goodsPrice.setText("￥" + jsonObjGoodsData.getString("mk_price"));
			}
			if (jsonObjGoodsData.getString("price") != null) {
				// setFlags replaces the paint's existing flags with the strike-through flag alone.
				tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tv_oldPrice.setText(jsonObjGoodsData.getString("price"));
			}
			// An empty comments value is shown as 0, e.g. "" becomes "评价数:0".
			if (jsonObjGoodsData.getString("comments") != null && !jsonObjGoodsData.getString("comments").equals("")) {
				tv_evaluationNum.setText("评价数:" + jsonObjGoodsData.getString("comments"));
			} else {
				tv_evaluationNum.setText("评价数:" + "0");
			}
			if (jsonObjGoodsData.getString("real_sales") != null && !jsonObjGoodsData.getString("real_sales").equals("")) {
				tv_mouthSales.setText("月销:" + jsonObjGoodsData.getString("real_sales"));
			} else {
				tv_mouthSales.setText("月销:" + "0");
			}
			try {
				// Only the first spec is used; a missing or empty array throws, is caught here,
				// and leaves spec_id as it was without affecting the fields above.
				spec_id = jsonObjGoodsData.getJSONArray("_specs").getJSONObject(0).getString("spec_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 设置轮播显示图
	 */
	private void getImages() {
		try {
			// Guards against being called before the reply has set the goods object.
			if (jsonObjGoodsData == null) {
				return;
			}
			JSONArray jsonArrImg = jsonObjGoodsData.getJSONArray("_images");
			for (int i = 0; i < jsonArrImg.length(); i++) {
				JSONObject jsonData = jsonArrImg.getJSONObject(i);
				String str = jsonData.getString("image_url");
				strUrl.add(str);
				ImageView imageViwe = new ImageView(this);
				imageViwe.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// These views are loaded but the pager shows views built by ImagePagerAdapter from
				// strUrl.
				MyApp.getInstance().getBitmapUtils().display(imageViwe, str);
				imageViewList.add(imageViwe);
				arrJsonObjAdsData.add(jsonData);
			}
			// Infinite loop makes the adapter report Integer.MAX_VALUE pages and wrap each
			// position onto the real image list.
			imageAdapter = new ImagePagerAdapter(this, strUrl).setInfiniteLoop(true);
			mViewPager.setAdapter(imageAdapter);
			// Dots are built after the lists are filled so their count equals the image count.
			initIndicator();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_share_goods_service:
			//分享商品服务
			ToolUtils.showShare(mContext);
			break;
		case R.id.goods_detail_item_tv_collect:
			// Favoriting needs a login and a network connection; without login the user is sent to
			// the login screen instead.
			if (Data.isLogin()) { // 已登录
				if (NetworkUtil.isNetworkOK(mContext)) {
					// 加入收藏或取消收藏
					if (isCollected) { // 已关注，取消关注
						ToolUtils.favoriteDelecte(mContext, "goods", goods_id, new ActivityCallback() {
							@Override
							public void favViewRefresh(boolean isCollected) {
								favDelUiChange(isCollected);
							}
						});
					} else { // 未关注，加入关注
						ToolUtils.favoriteAdd(mContext, "goods", goods_id, new ActivityCallback() {
							@Override
							public void favViewRefresh(boolean isCollected) {
								favAddUiChange(isCollected);
							}
						});
					}
				} else {
					Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
				}
			} else { // 未登录
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		case R.id.goods_detail_accessories:
			// Opens the accessories screen without passing the goods id.
			intent = new Intent(mContext, GoodsAccessoriesActivity.class);
			startActivity(intent);
			break;
		case R.id.goods_detail_lookEvaluation:
			intent = new Intent(mContext, GoodsDetailEvaluationActivity.class);
			// The evaluation screen receives the same goods id this page loaded.
			intent.putExtra("goods_id", goods_id);
			startActivity(intent);
			break;
		case R.id.goods_detail_item_rel_storeName:
			// Until the detail has loaded there is no store to open.
			if (jsonObjStoreData == null) break;
			intent = new Intent(this, FindStoreActivity.class);
			// CLEAR_TOP removes activities above an existing store screen in the back stack
			// instead of stacking another copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				intent.putExtra("store_id", jsonObjStoreData.getString("store_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			break;
		case R.id.goods_detail_item_rel_loc:
			// 启动地图
			if (jsonObjStoreData == null) break;
			// The map screen needs a connection; without one only a toast is shown.
			if (!NetworkUtil.isNetworkAvailable(mContext)) {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, MapNaviActivity.class);
				try {
					// Only the store's address string is handed to the map screen.
					intent.putExtra("address", jsonObjStoreData.getString("address"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
			break;
		case R.id.goods_detail_item_rel_phonenum:
			dial();
			break;
		case R.id.goods_detail_item_tv_andcatr:
			addCart();
			break;
		case R.id.goods_detail_item_iv_gocart:
			goCart();
			break;
		default:
			break;
		}
	}

	private void goCart() {
		// Showing the cart needs a login; otherwise the login screen opens.
		if (!Data.isLogin()) {// 未登录
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}else{
			intent = new Intent(this, MainActivity.class);
			// Returns to MainActivity with re_login set to "2"; CLEAR_TOP finishes any activities
			// above an existing MainActivity.
			intent.putExtra("re_login", "2");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * 添加关注成功后的ui刷新
	 */
	public void favAddUiChange(boolean isSuccessed) {
		// Failure leaves both the icon and isCollected unchanged, so the next click tries the same
		// action again.
		if (isSuccessed) {
			Log.i(TAG, "关注成功");
			isCollected = true;
			tv_collect.setImageResource(R.drawable.find_store_iv_collect_selected);
			Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
		} else {
			Log.i(TAG, "关注失败");
			Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 取消关注后，收藏图标变换
	 */
	public void favDelUiChange(boolean isSuccessed) {
		// Mirrors favAddUiChange: only success clears the flag and swaps the icon back.
		if (isSuccessed) {
			Log.i(TAG, "关注已取消");
			isCollected = false;
			tv_collect.setImageResource(R.drawable.find_store_iv_collect_normal);
			Toast.makeText(mContext, "关注已取消", Toast.LENGTH_SHORT).show();
		} else {
			Log.i(TAG, "关注取消失败");
			Toast.makeText(mContext, "关注取消失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void dial() {
		// The Dial helper is created on first use and reused for later taps.
		if (dial == null) {
			dial = new Dial(this);
		}
		try {
			String tel = jsonObjStoreData == null ? null : jsonObjStoreData.getString("tel");
			// Before the detail has loaded the toast shows; getString throws before returning null
			// when tel is missing, so that case reaches the catch, not the toast.
			if (tel != null) {
				dial.dial(jsonObjStoreData.getString("tel"));
			} else {
				Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化轮播图的指示点
	 */
	private void initIndicator() {

		// Dot count equals the number of loaded images; with zero images the array is empty and no
		// dots are added.
		indicator_imgs = new ImageView[imageViewList.size()];
		// 循环加入点点点
		View v = findViewById(R.id.goods_detail_lil_indicator);
		for (int i = 0; i < indicator_imgs.length; i++) {
			ImageView imgView = new ImageView(this);
			// LayoutParams sizes are in pixels: 10x10 dots with 7 px left and right and 10 px top
			// and bottom margins.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(10, 10);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			// The first dot starts selected to match the carousel's initial page 0.
			if (i == 0) {
				indicator_imgs[i].setBackgroundResource(R.drawable.main_circle_bg);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.main_circle_bg_white);
			}
			((ViewGroup) v).addView(indicator_imgs[i]);
		}
	}

	// 添加购物车
	private void addCart() {
		if (!Data.isLogin()) {
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// The request uses the login token and the first spec's id, with quantity fixed at
			// one.
			map.put("token", Data.info.getData().getToken());
			map.put("spec_id", spec_id);
			map.put("quantity", "1");
			JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getUserCartUrl(), map, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// The server's ErrMsg is shown whatever ErrNum says, so success and
						// failure both appear as the server's text.
						Toast.makeText(GoodsDetailActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(GoodsDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
				}
			});
			MyApp.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Serves carousel pages from the URL list, wrapping positions when the infinite loop is on.
	 */
	public class ImagePagerAdapter extends RecyclingPagerAdapter {
		private Context context;
		private List<String> imageIdList;
		private int size;
		private boolean isInfiniteLoop;

		public ImagePagerAdapter(Context context, List<String> imageIdList) {
			this.context = context;
			this.imageIdList = imageIdList;
			// The list size is captured once here, and getPosition wraps with this stored value.
			this.size = ListUtils.getSize(imageIdList);
			isInfiniteLoop = false;
		}

		@Override
		public int getCount() {
			// An empty list gives zero pages even with the loop on; otherwise the loop gives
			// Integer.MAX_VALUE pages and no loop gives the list size.
			return ListUtils.getSize(imageIdList) == 0 ? 0 : isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
		}

		/**
		 * get really position
		 */
		private int getPosition(int position) {
			// For example, with 3 images, pager position 10 maps to image 10 % 3 = 1.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;

			// A recycled view is reused through its holder; only new views get the scale type and
			// click listener.
			if (view == null) {
				holder = new ViewHolder();
				view = holder.imageView = new ImageView(context);
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setTag(holder);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ViewPagerActivity.class);
						// The full goods JSON, including its _images array, is passed as a string
						// to the full-screen image viewer.
						intent.putExtra("img_list", jsonObjGoodsData.toString());
						startActivity(intent);
					}
				});
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A new BitmapUtils is created for each page, and the image for the wrapped position
			// is loaded into the view.
			BitmapUtils bit = new BitmapUtils(context);
			bit.display(view, imageIdList.get(getPosition(position)));
			return view;
		}

		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}

		private class ViewHolder {
			ImageView imageView;
		}
	}

	private void webViewInfo() {
		webview = (CustomWebView) findViewById(R.id.goods_detail_webview);// 创建WebView对象
		WebSettings ws = webview.getSettings();
		// JavaScript is turned on for the description page served by the app's own backend.
		ws.setJavaScriptEnabled(true);// 访问页面中有JavaScript
		ws.setUseWideViewPort(true); // 将图片调整到适合webView大小
		ws.setLoadWithOverviewMode(true);// 自适应屏幕
		// LOAD_NO_CACHE makes the description always load from the network.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The description page is chosen only by goods_id in the query string.
		webview.loadUrl(Data.getBaseDNSUrl() + "?app=goods&act=api_wap_goods_detail&goods_id=" + goods_id);
		// Setting any WebViewClient makes links tapped in the page load inside this web view
		// instead of an external browser.
		webview.setWebViewClient(new UserAgreementWebViewClient());
	}

	public class UserAgreementWebViewClient extends WebViewClient {

		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid item's string form is parsed back into JSON to read its goods_id.
		String str = mSimilarGoodsGridViewAdapter.getItem(position).toString();
		try {
			String goods_idTemp = new JSONObject(str).getString("goods_id");
			intent = new Intent(mContext, GoodsDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The picked goods id is read by initData of the new detail screen, which loads that
			// product's reply and web description.
			intent.putExtra("goods_id", goods_idTemp);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Shows one store's detail screen. onCreate reads the store id from the launching intent, then
 * sends two Volley POST requests: one for the store detail and one for the first page of the
 * store's goods. The detail response fills the title, description and address, builds the looping
 * image pager with its dot indicator, and feeds the employee grid; the goods response fills the
 * recommendation list. Pull-down repeats both requests from page one, while pull-up asks for the
 * next goods page until page times pageSize reaches the server's total. The favourite button adds
 * or removes the store through ToolUtils callbacks that update isCollected and the icon.
 */
package com.solrazo.yimei.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.solrazo.yimei.custom_view.CustomGridView;
import com.solrazo.yimei.custom_view.CustomListView;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.login.LoginActivity;
import com.solrazo.yimei.photoview.ViewPagerStoreActivity;
import com.solrazo.yimei.utils.ACache;
import com.solrazo.yimei.utils.Dial;
import com.solrazo.yimei.utils.NetworkUtil;
import com.solrazo.yimei.utils.ToolUtils;
import com.solrazo.yimei.utils.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情
 */
public class FindStoreActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private static final String TAG = "FindStoreActivity";
	// 店铺图片滚动栏
	private AutoScrollViewPager mViewPager;
	// 店铺图片list
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	// viewpager自定义的Adapter
	private ImagePagerAdapter imageAdapter;

	// 推荐员工的gridView
	private CustomGridView mGridView;
	// 精选推荐的listView
	private CustomListView mListView;

	// GridView adapter
	private FindStorePersonnelAdapter personnelAdapter;
	// ListView Adapter
	private FindStoreRecommendAdapter recommendAdapter;

	// 给ViewPager添加指示器的imageView
	private ImageView[] indicator_imgs;
	// 广告数据的集合,JSonObject格式的
	private ArrayList<JSONObject> arrJsonObjAdsData = new ArrayList<JSONObject>();
	// 员工数据的集合,JSonObject格式的
	private ArrayList<JSONObject> arrJsonObjpersonnelData = new ArrayList<JSONObject>();
	/**
	 * Goods rows shown by recommendAdapter; a refresh replaces them and a pull-up page appends to
	 * them.
	 */
	private ArrayList<JSONObject> arrayListData = new ArrayList<JSONObject>();
	// 店铺声明、标题、地址的显示
	private TextView tv_declaration, tv_title, tv_storeAddress;
	/**
	 * The "data" object of the last successful detail response; it stays null until then, which
	 * dial() checks before reading "tel".
	 */
	private JSONObject jsonObjStoredata;
	/**
	 * Raw personnel array, passed whole as a string to the gallery screen when an employee is
	 * tapped.
	 */
	private JSONArray jsonArryPersonnel;

	// 店铺拨打电话按钮
	private ImageView iv_dial;
	// 分享
	private ImageView shareshop_button;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	// 点击事件的跳转
	private Intent intent;
	// 店铺ID
	private String store_id;
	// 店铺名称
	private String shop_title;
	// 店铺是否被收藏
	private boolean isCollected;
	/**
	 * Raw "collect" value from the server; isCollected is derived from it by comparing with "是".
	 */
	private String iscollect;

	// 收藏按钮
	private ImageView store_favorites;
	private Context mContext;
	// 推荐的员工可见性
	private LinearLayout lil_isEmployees;
	// GridView每列的宽度(dp)
	private static final int COLUMNWIDTH = 75;

	// 拨打电话的类
	private Dial dial;

	/**
	 * Goods paging state: page is the last page asked for, total is the server's item count, and
	 * pull-up stops once page * pageSize >= total.
	 */
	private int page = 1;
	private int pageSize = 10;
	private int total = 0;
	/**
	 * Used as the goods endpoint; the pull handlers switch to the store-recommend URL only if this
	 * is null.
	 */
	private String url = Data.getServiceGoods();
	/**
	 * True means the next goods response replaces arrayListData; onPullUpToRefresh sets it false
	 * so that the response appends instead.
	 */
	private boolean isRefresh = true;
	/**
	 * Full image URLs for the pager, rebuilt in getJsonData after the detail listener clears the
	 * list.
	 */
	private List<String> strUrl = new ArrayList<String>();
	/**
	 * Disk cache where getJsonData stores the image and personnel arrays under fixed keys.
	 */
	private ACache aCache;

	@Override
	protected void onPause() {
		super.onPause();
		// Auto-scroll is stopped while paused and restarted in onResume, so the pager does not
		// keep advancing off screen.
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
		setContentView(R.layout.find_store_activity);
		mContext = this;
		aCache = ACache.get(mContext);
		// The adapters are created before initView because initView attaches recommendAdapter to
		// the list.
		personnelAdapter = new FindStorePersonnelAdapter(mContext);
		recommendAdapter = new FindStoreRecommendAdapter(mContext);
		// initView must run first because it reads store_id from the intent, and both requests
		// send that id.
		initView();
		initStoreDetailData();
		getStoreGoodsData(url);
	}

	// 初始化控件
	@SuppressLint("NewApi")
	private void initView() {
		mViewPager = (AutoScrollViewPager) findViewById(R.id.find_store_view_pager);
		// 设置滚动的时间间隔
		mViewPager.setInterval(3500);
		// 用户滑动时不停止滚动
		mViewPager.setStopScrollWhenTouch(false);
		mViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
		// 自动滚动
		mViewPager.startAutoScroll();

		// MyListener moves the highlighted dot as pages change.
		mViewPager.setOnPageChangeListener(new MyListener());

		
		// 实例化gridView，并设置其相关的属性
		mGridView = new CustomGridView(mContext);
		// The same column width is reused in setGridViewWidth to size the grid to one row.
		mGridView.setColumnWidth(Tools.dip2px(mContext, COLUMNWIDTH));
		mGridView.setNumColumns(GridView.AUTO_FIT);
		mGridView.setGravity(Gravity.CENTER);

		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 选中时不能有颜色
		mGridView.setFocusable(false);// 使控件失去焦点
		mGridView.setVerticalScrollBarEnabled(false);// 隐藏滚动条

		// 动态地添加一个GrideView到ContextView中
		LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.find_store_lil_personnel);
		categoryLayout.addView(mGridView);
		// 给GridView绑定监听器
		mGridView.setOnItemClickListener(this);

		lil_isEmployees = (LinearLayout) findViewById(R.id.find_store_isEmployees);

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.find_store_acticity_scrollView);
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// Shows the refresh spinner at once; it is cleared by onRefreshComplete when the goods
		// request answers.
		mPullToRefreshScrollView.setRefreshing(true);
		mPullToRefreshScrollView.setOnRefreshListener(this);

		// 实例化listView,不用设置LayoutParams
		mListView = (CustomListView) findViewById(R.id.find_store_listView);
		mListView.setAdapter(recommendAdapter);
		mListView.setOnItemClickListener(this);

		// 取得设置的intent,来获取数据
		Intent intent = getIntent();
		// getStringExtra gives null if the extra is absent, and that null is still put into both
		// request maps.
		store_id = intent.getStringExtra("store_id");
		shop_title = intent.getStringExtra("title");

		iv_dial = (ImageView) findViewById(R.id.find_store_iv_dial);
		iv_dial.setOnClickListener(this);
		tv_declaration = (TextView) findViewById(R.id.find_store_tv_declaration);
		tv_title = (TextView) findViewById(R.id.find_store_tv_title);
		shareshop_button = (ImageView) findViewById(R.id.id_share_shop);
		shareshop_button.setOnClickListener(this);
		store_favorites = (ImageView) findViewById(R.id.id_store_favorites);
		store_favorites.setOnClickListener(this);
		tv_storeAddress = (TextView) findViewById(R.id.find_store_tv_storeAddress);
	}

	private void initStoreDetailData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("store_id", store_id);
		// The token is optional: any exception while reading it is logged, and the request then
		// goes out without it.
		String str = null;
		try {
			str = Data.info.getData().getToken();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (str != null && !str.trim().equals("")) {
			map.put("token", str);
		}
		// Without a location the request is still sent, just without lng and lat, and the user is
		// told to pull down to retry.
		if (MyApp.getInstance().getLocation() == null) {
			Toast.makeText(mContext, "定位失败,下拉刷新", Toast.LENGTH_SHORT).show();
		} else {
			map.put("lng", MyApp.getInstance().getLocation().getLongitude() + "");
			map.put("lat", MyApp.getInstance().getLocation().getLatitude() + "");
		}
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getStoreDetailUrl(), map,
				new Response.Listener<JSONObject>() {

					@SuppressLint("NewApi")
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only ErrNum "0" is handled; any other code leaves the screen as it
							// was, with no message.
							if (response.getString("ErrNum").equals("0")) {
								// 如果集合内有值，清空
								arrJsonObjAdsData.clear();
								arrJsonObjpersonnelData.clear();
								imageViewList.clear();
								strUrl.clear();
								jsonObjStoredata = response.getJSONObject("data");
								iscollect = jsonObjStoredata.getString("collect");
								// The store counts as collected only when the server sends "是";
								// any other value shows the normal icon.
								isCollected = "是".equalsIgnoreCase(iscollect);
								if (isCollected) {
									store_favorites.setImageResource(R.drawable.find_store_iv_collect_selected);
								} else {
									store_favorites.setImageResource(R.drawable.find_store_iv_collect_normal);
								}
								getJsonData();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "数据解析失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Copies jsonObjStoredata into the views. A JSONException at any step is only logged and skips
	 * every later step, so a missing "personnel" key, for example, leaves the pager adapter and
	 * the indicator unset.
	 */
	protected void getJsonData() {
		JSONObject jsonObject = null;
		try {
			/******* 店铺描述 *********/
			String declaration = jsonObjStoredata.getString("store_desc");
			if (declaration != null && !declaration.trim().equals("")) {
				tv_declaration.setText(declaration);
			} else {
				tv_declaration.setText("她(他)什么也没说");
			}
			/******* 店铺地址 ************/
			String storeAddress = jsonObjStoredata.getString("address");
			if (storeAddress != null) {
				tv_storeAddress.setText(storeAddress);
			}
			/******** 店铺标题 **********/
			String store_name = jsonObjStoredata.getString("store_name");
			if (store_name != null && !store_name.trim().equals("")) {
				tv_title.setText(store_name);
			} else {
				tv_title.setText("店铺详情");
			}
			/******** 店铺广告轮播图的数据 ***********/
			JSONArray jsonArrImg = jsonObjStoredata.getJSONArray("imgs");
			/********** 员工列表的数据 *************/
			jsonArryPersonnel = jsonObjStoredata.getJSONArray("personnel");

			// 循环遍历，解析每一个对象中的url
			for (int i = 0; i < jsonArrImg.length(); i++) {
				jsonObject = jsonArrImg.getJSONObject(i);
				String str = Data.getBaseDNSUrl()
						+ jsonObject.getString("file_path");
				// strUrl drives the pager adapter; imageViewList only decides how many indicator
				// dots are made.
				strUrl.add(str);
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				MyApp.getInstance().getBitmapUtils().display(imageView, str);
				imageViewList.add(imageView);
				arrJsonObjAdsData.add(jsonObject);
			}
			aCache.put("FindStoreImgs", jsonArrImg);
			// The adapter is given strUrl itself, and it fixes its image count at construction.
			imageAdapter = new ImagePagerAdapter(this, strUrl)
					.setInfiniteLoop(true);
			mViewPager.setAdapter(imageAdapter);
			// 默认从较大的位置开始，便于向两边循环滑动
			if (ListUtils.getSize(strUrl) != 0) {
				// Starting at size * 30 leaves room to swipe backwards; with 4 images that is item
				// 120, and 120 % 4 = 0, so the first image and the first dot match.
				mViewPager.setCurrentItem(ListUtils.getSize(strUrl) * 30);
			}
			/******* 解析店铺推荐员工的JsonArray *********/
			for (int i = 0; i < jsonArryPersonnel.length(); i++) {
				jsonObject = jsonArryPersonnel.getJSONObject(i);
				arrJsonObjpersonnelData.add(jsonObject);
			}

			if (arrJsonObjpersonnelData.equals(null)
					|| arrJsonObjpersonnelData.size() == 0) {
				lil_isEmployees.setVisibility(View.GONE);
			} else {
				lil_isEmployees.setVisibility(View.VISIBLE);
			}
			// Must follow filling arrJsonObjpersonnelData, because the grid width is computed from
			// its size.
			setGridViewWidth();
			aCache.put("FindStorePersonnel", jsonArryPersonnel);
			// 给adapter设置数据
			personnelAdapter.setData(arrJsonObjpersonnelData);
			// 给ViewPager添加指示器
			initIndicator();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests one page of this store's goods; every response or error ends the pull-to-refresh
	 * spinner.
	 */
	private void getStoreGoodsData(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("store_id", store_id);
		map.put("page", page + "");
		map.put("pageSize", pageSize + "");
		JsonObjectPostRequest request = new JsonObjectPostRequest(url, map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("ErrNum").equals("0")) {
								JSONArray jsonArray = null;
								// A pull-up response appends; isRefresh is set back to true here
								// so that the check after the try treats the page as loaded and
								// keeps it.
								if (isRefresh) {
									arrayListData.clear();
								} else {
									isRefresh = true;
								}
								// total is updated only when it is not "0"; a "0" total keeps the
								// old total and shows a toast, and on a refresh the list is left
								// empty.
								String str = response.getJSONObject("data")
										.getString("total");
								if (str != null && !str.equals("0")) {
									total = Integer.valueOf(str);
									jsonArray = response.getJSONObject("data")
											.getJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										arrayListData.add(jsonObject);
									}
								} else {
									Toast.makeText(mContext, "没有数据可以显示",
											Toast.LENGTH_SHORT).show();
								}
								// Set on every successful response, so a cleared list also empties
								// the view.
								recommendAdapter.setData(arrayListData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A failed pull-up page is asked for again by the next pull-up.
						if (!isRefresh) { isRefresh = true; page--; }
						mPullToRefreshScrollView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "数据解析失败",
								Toast.LENGTH_SHORT).show();
						// An error undoes a pull-up the same way: if page had gone from 2 to 3, it
						// returns to 2, so the next pull-up asks for page 3 again.
						if (!isRefresh) { isRefresh = true; page--; }
						mPullToRefreshScrollView.onRefreshComplete();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	// 设置gridview的宽度
	private void setGridViewWidth() {
		// 计算每个item的宽度,由dp转换为px
		int itemWidth = Tools.dip2px(mContext, COLUMNWIDTH);
		// Width is item width times employee count; for example, 3 employees at 75dp give a grid
		// 225dp wide, so AUTO_FIT makes one column per employee in a single row.
		int size = arrJsonObjpersonnelData.size();
		int uniteWidth = itemWidth * size;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				uniteWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params);// 设置GridView的宽度
		// 设置数据
		mGridView.setAdapter(personnelAdapter);
	}

	// 初始化底部的imageView
	private void initIndicator() {

		// One dot per image; imageViewList and strUrl grow together in getJsonData, so dot indices
		// match pager positions modulo the count.
		indicator_imgs = new ImageView[imageViewList.size()];
		LinearLayout v = (LinearLayout) findViewById(R.id.find_store_indicator);
		// 需要每次setImageAdapter()时先清空控件内的所有控件，否则会不停添加底部的imageView
		v.removeAllViews();
		// 循环遍历，设置indicator控件
		for (int i = 0; i < indicator_imgs.length; i++) {
			ImageView imgView = new ImageView(this);
			// Dot size and margins are raw pixel values, not dp.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					10, 10);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			// 把该控件绑定到indicator_imgs[i]上
			indicator_imgs[i] = imgView;
			// 设置默认选中第一个
			if (i == 0) {
				// The first dot starts highlighted, matching the starting pager item size * 30,
				// which maps to image 0.
				indicator_imgs[i].setBackgroundResource(R.drawable.main_circle_bg);
			} else {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.main_circle_bg_white);
			}
			v.addView(indicator_imgs[i]);
		}
	}

	// 拨打电话
	private void dial() {
		// jsonObjStoredata is null until the detail request succeeds, so tapping dial before then
		// only shows a toast.
		if (jsonObjStoredata != null) {
			String tel;
			try {
				tel = jsonObjStoredata.getString("tel");
				if (tel != null) {
					dial = new Dial(this);
					dial.dial(tel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "解析数据失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, "解析数据失败，请检查网络", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * GrideView和ListView上item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// 点击推荐的员工，跳转到员工相册页
		if (parent == mGridView) {
			// The gallery gets the whole personnel array plus the tapped index as a string, so it
			// can page through all employees.
			intent = new Intent(mContext, EmployeesGalleryActivity.class);
			intent.putExtra("personnelDate", jsonArryPersonnel.toString());
			intent.putExtra("position", position + "");
			startActivity(intent);
		}
		// 点击精选推荐的商品，跳转到商品详情页
		if (parent == mListView) {
			try {
				// The item is converted to a string and parsed into a new JSONObject; type
				// "material" opens goods detail, and any other type opens service detail.
				String jsonGoods = recommendAdapter.getItem(position)
						.toString();
				JSONObject jsonObj = new JSONObject(jsonGoods);
				if (jsonObj.getString("type").equals("material")) {
					intent = new Intent(mContext, GoodsDetailActivity.class);
				} else {
					intent = new Intent(mContext, ServiceDetailActivity.class);
				}
				intent.putExtra("goods_id", jsonObj.getString("goods_id"));
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拨打电话，分享，收藏
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.find_store_iv_dial:
				dial();
				break;
			case R.id.id_share_shop:
				ToolUtils.showShare(mContext);
				break;
			case R.id.id_store_favorites:
				// A user who is not logged in is sent to the login screen; a logged-in user who is
				// offline only sees a toast.
				if (Data.isLogin()) {
					if (!NetworkUtil.isNetworkOK(mContext)) {
						Toast.makeText(mContext, "网络未连接",Toast.LENGTH_SHORT).show();
					}else{
							// isCollected decides between remove and add; it flips only in the
							// callbacks below, and only when they report success.
							if (isCollected) {
								ToolUtils.favoriteDelecte(mContext, "store", store_id, new ActivityCallback() {
									@Override
									public void favViewRefresh(boolean favFlag) {
										favDelUiChange(favFlag);
									}
								});
							}else{
								ToolUtils.favoriteAdd(mContext, "store", store_id, new ActivityCallback() {
									@Override
									public void favViewRefresh(boolean favFlag) {
										favAddUiChange(favFlag);
									}
								});
							}
					}
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
		}
	}
	/**
	 * Add callback: on success it marks the store collected and shows the selected icon; on
	 * failure the state stays unchanged.
	 */
	public void favAddUiChange(boolean favFlag) {
		if (favFlag) {
			isCollected = true;
			store_favorites.setImageResource(R.drawable.find_store_iv_collect_selected);
			Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Remove callback: on success it clears isCollected and restores the normal icon; on failure
	 * the state stays unchanged.
	 */
	public void favDelUiChange(boolean favFlag) {
		if (favFlag) {
			isCollected = false;
			store_favorites.setImageResource(R.drawable.find_store_iv_collect_normal);
			Toast.makeText(mContext, "收藏取消", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(mContext, "收藏取消失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 跟随ViewPager的滑动滚动indicator
	 *
	 */
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// indicator_imgs is null until the first detail response builds the dots.
			if (indicator_imgs != null) {
				for (int i = 0; i < indicator_imgs.length; i++) {
					indicator_imgs[i]
							.setBackgroundResource(R.drawable.main_circle_bg_white);
				}
				// 改变当前背景
				if (position < indicator_imgs.length) {
					indicator_imgs[position]
							.setBackgroundResource(R.drawable.main_circle_bg);
				} else {
					indicator_imgs[position % indicator_imgs.length]
							.setBackgroundResource(R.drawable.main_circle_bg);
				}
			}
		}
	}

	// 刷新 ，下拉或上拉
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// url is set when the activity is constructed, so this fallback applies only when
		// Data.getServiceGoods() returned null.
		if (url == null) {
			url = Data.getStoreDetailRecommendUrl();
		}
		// Resets paging to page one and reloads both the store detail and the goods list.
		arrayListData.clear();
		page = 1;
		initStoreDetailData();
		getStoreGoodsData(url);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (url == null) {
			url = Data.getStoreDetailRecommendUrl();
		}
		// Example with total 25 and pageSize 10: at pages 1 and 2 (10 and 20, both under 25)
		// another page is fetched; at page 3, 30 >= 25 ends with a toast.
		if ((page) * pageSize >= total) {
			Toast.makeText(this, "没有更多的数据", Toast.LENGTH_SHORT).show();
			mPullToRefreshScrollView.onRefreshComplete();
		} else {
			// Setting isRefresh to false makes the response append; page is raised before the
			// request and lowered again if the page does not load.
			isRefresh = false;
			page++;
			getStoreGoodsData(url);
		}
	}

	/**
	 * ImagePageAdapter,改造成可循环使用的自定义Adapter
	 *
	 * @see RecyclingPagerAdapter
	 */
	public class ImagePagerAdapter extends RecyclingPagerAdapter {

		private Context context;
		private List<String> imageUrlList;

		/**
		 * Image count taken at construction and used as the modulus in getPosition; it is not
		 * updated if imageUrlList later changes.
		 */
		private int size;
		private boolean isInfiniteLoop;

		public ImagePagerAdapter(Context context, List<String> imageUrlList) {
			this.context = context;
			this.imageUrlList = imageUrlList;
			this.size = ListUtils.getSize(imageUrlList);
			isInfiniteLoop = false;
		}

		/**
		 * With infinite loop on, a non-empty list reports Integer.MAX_VALUE pages so the pager can
		 * scroll far in either direction; an empty list reports 0.
		 */
		@Override
		public int getCount() {
			// 如果关联的值size为0,则不能轮询,且为空
			return ListUtils.getSize(imageUrlList) == 0 ? 0
					: isInfiniteLoop ? Integer.MAX_VALUE
					: ListUtils.getSize(imageUrlList);
		}

		/**
		 * get really position
		 * 
		 * @param position
		 *            每次回调getView()的position
		 * @return 在图片列表中对应的实际position
		 */
		private int getPosition(int position) {
			// Maps a virtual page to an image; for example, page 121 with 4 images gives index 1.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			// A new page view is built only when none is recycled, so its click listener is
			// attached once per view.
			if (view == null) {
				holder = new ViewHolder();
				view = holder.imageView = new ImageView(context);
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setTag(holder);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent  = new Intent(mContext, ViewPagerStoreActivity.class);
						// Every pager image opens the same viewer with the whole store detail
						// JSON, not the tapped index.
						intent.putExtra("img_list", jsonObjStoredata.toString());
						startActivity(intent);
					}
				});
			} else {
				holder = (ViewHolder) view.getTag();
			}
			BitmapUtils bit = new BitmapUtils(context);
			// Loads the image for the real index into the recycled or newly built view.
			bit.display(view, imageUrlList.get(getPosition(position)));
			return view;
		}

		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		/**
		 * Returns this so the call can be chained onto the constructor.
		 */
		public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}

		private class ViewHolder {
			ImageView imageView;
		}

	}
}

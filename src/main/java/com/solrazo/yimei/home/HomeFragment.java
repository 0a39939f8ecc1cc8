/*
 * Runs the home tab: an auto-playing ad banner, a grid of up to six goods categories, an
 * auto-scrolling article pager and a paged, expandable list of recommended stores with their
 * goods. onCreateView calls getCache, which rebinds each section from data already held in the
 * fragment's fields or else sends a Volley POST for it; the response callbacks fill those fields
 * and the adapters. The static instance returned by getInstance keeps those fields, so a recreated
 * view can be refilled without a request. Pull-down reloads the ads and page 1 of the stores,
 * pull-up asks for the next store page tracked by page and isRefresh, and both paths end the
 * refresh indicator through handler.
 */
package com.solrazo.yimei.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ads.view.AbOnItemClickListener;
import com.solrazo.yimei.ads.view.AbSlidingPlayView;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.baiyi.BaiYiContentActivity;
import com.solrazo.yimei.baiyi.BaiYiInfoActivity;
import com.solrazo.yimei.costom_autoviewpager.AutoScrollViewPager;
import com.solrazo.yimei.costom_autoviewpager.ListUtils;
import com.solrazo.yimei.costom_autoviewpager.RecyclingPagerAdapter;
import com.solrazo.yimei.custom_view.CustomExpandableListView;
import com.solrazo.yimei.custom_view.CustomGridView;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.find.FindFragmentAdapter;
import com.solrazo.yimei.find.FindStoreActivity;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.search.SearchActivity;
import com.solrazo.yimei.utils.ACache;
import com.solrazo.yimei.utils.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 首页页面
 */ 
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{

	/**
	 * Instance handed out by getInstance; once set, every later call returns this same object.
	 */
	private static HomeFragment hf;
	private Context mContext;
	protected static final String TAG = "HomeFragment";
	private Intent intent;
	private ImageView iv_into;
	private MainActivity mMainActivity;
	


		private AbSlidingPlayView mViewPager;
		private AutoScrollViewPager mViewPagerBaiyi;
		private CustomGridView gv_category;
		private CustomExpandableListView mExpandableListView;
		private PullToRefreshScrollView mPullToRefreshScrollView;
		private LinearLayout lil_search;
		private static final int REQUEST_CODE_ZXING = 0x117;

	
		public static HomeFragment getInstance() {
			if(hf == null) 
				hf = new HomeFragment();
			return hf;
		}
		
		
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The host must be a MainActivity or this cast throws; onItemClick later uses it to
			// hand over the chosen category.
			mContext = mMainActivity = (MainActivity) getActivity();
			aCache = ACache.get(mContext);
			// Created here, before onCreateView, because initView binds it to the expandable list.
			adapter = new FindFragmentAdapter(mContext);

		}
		
/**ExpandableListView adapter绑定的数据源 */
	private ArrayList<JSONObject> arrJsonObjData = new ArrayList<JSONObject>();
	
/**ViewPager 的视图组*/
	private ArrayList<View> allListView = new ArrayList<View>();
/**ViewPager 的数据源*/
	private List<JSONObject> arrayJsonAdsData = new ArrayList<JSONObject>();
	
	private ImagePagerAdapter viewAdapter;
/**Ads 返回的json格式数据 */
	private JSONObject jsonObjAdsData = null;
	
	private FindFragmentAdapter adapter;
	private JSONArray jsonArrImg;
	private HomeGoodsCategoryAdapter mGoodsCategoryAdapter;
	
	private ACache aCache;
	
// 下拉刷新 上拉加载
	private int page = 1; // 页码
	private int pageSize = 10; // 每页显示的个数
	private int total = 0;
	/**
	 * True means the next successful store response replaces the list. False makes one response
	 * append, then it flips back to true; a failed one also turns page back.
	 */
	private boolean isRefresh = true; // 是否是下拉刷新
	private boolean isFrist = true;
	
	
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View view = inflater.inflate(R.layout.home_fragment, container, false);
			
			// Views must exist before getCache, whose rebinding and response callbacks write into
			// them.
			initView(view);
			getCache();
			return view;
		}
		
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("homefragment"); // 统计页面
			// Paired with onPause so the banner and the article pager move only while the fragment
			// is resumed.
			mViewPager.startPlay();
			mViewPagerBaiyi.startAutoScroll();
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("homefragment");
			mViewPager.stopPlay();
			mViewPagerBaiyi.stopAutoScroll();
		}
		
		private void initView(View view){

			// home_fragment_header
			lil_search = (LinearLayout) view.findViewById(R.id.home_fragment_lil_silidingMenu);
			lil_search.setOnClickListener(this);
			
			mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.home_fragment_scrollView);
			// BOTH enables pull-down and pull-up, routed to onPullDownToRefresh and
			// onPullUpToRefresh.
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			mPullToRefreshScrollView.setOnRefreshListener(this);
			// home_fragment_main
			mExpandableListView = (CustomExpandableListView) view.findViewById(R.id.home_fragment_listView);
			mExpandableListView.setAdapter(adapter);
			// Hides the expand arrow; groups are kept open by expandAll and a group click opens
			// the store instead.
			mExpandableListView.setGroupIndicator(null);
			mExpandableListView.setOnGroupClickListener(this);
			mExpandableListView.setOnChildClickListener(this);
			
			iv_into = (ImageView) view.findViewById(R.id.home_fragment_iv_baiyiInto);
			iv_into.setOnClickListener(this);
			//广告栏
			mViewPager = (AbSlidingPlayView) view.findViewById(R.id.home_fragment_header_viewPager_ad);
			mViewPager.startPlay();
			
			// 分类gridView--------------------------
			gv_category = (CustomGridView) view.findViewById(R.id.home_fragment_gv_category);
			gv_category.setOnItemClickListener(this);
			mGoodsCategoryAdapter = new HomeGoodsCategoryAdapter(mContext);
			gv_category.setAdapter(mGoodsCategoryAdapter);
			
			
			//视图 百艺资讯
			mViewPagerBaiyi = (AutoScrollViewPager) view.findViewById(R.id.home_fragment_viewPager_baiyi);
			mViewPagerBaiyi.setInterval(3000); //设置滚动间隔 单位（ms）
			mViewPagerBaiyi.setStopScrollWhenTouch(false); //设置手指触摸后是否停止滚动
			mViewPagerBaiyi.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT); 
			mViewPagerBaiyi.startAutoScroll(); // 开始自动滚动
		}
		
		/**
		 * 初始化广告栏上的数据
		 */
		private void initAds(){
			// Posts with no parameters; on ErrNum "0" the whole response is kept in jsonObjAdsData
			// so getCache can rebuild the banner without a request, and a copy goes to the disk
			// cache under HomeFragmentAds.
			final JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getAdImageUrl(), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {

					try {
						if (response.getString("ErrNum").equals("0")) {

							jsonObjAdsData = response;
							initAdPager(jsonObjAdsData);
							
							aCache.put("HomeFragmentAds", response);
							
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Reached after success, a non-zero ErrNum or a parse failure, so the
					// pull-down indicator ends whether or not the ads were usable.
					mPullToRefreshScrollView.onRefreshComplete();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
					mPullToRefreshScrollView.onRefreshComplete();
				}
			});
			MyApp.getInstance().getRequestQueue().add(request);
		}
		
		private void initAdPager(JSONObject json) {
			try {
				// data is an object, not an array: each value is one ad, and the key iteration
				// order sets the banner order.
				JSONObject data = json.getJSONObject("data");
				Iterator<String> itr = data.keys();
				
				// Both lists are cleared together so index i of the banner views and of
				// arrayJsonAdsData name the same ad, which the click handler depends on.
				if (allListView.size() != 0) {
					allListView.clear();
					arrayJsonAdsData.clear();
				}
				
				while(itr.hasNext()) {
					String key = itr.next();
					JSONObject json_ad = data.getJSONObject(key);
					
					arrayJsonAdsData.add(json_ad);
					ImageView imageView = new ImageView(mContext);
						
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					MyApp.getInstance().getBitmapUtils().display(imageView, json_ad.getString("pic"));
					allListView.add(imageView);
				}
				
				mViewPager.addViews(allListView);
				mViewPager.startPlay();
				
				mViewPager.setOnItemClickListener(new AbOnItemClickListener() {
					
					@Override
					public void onClick(int position) {
						// position indexes arrayJsonAdsData in the same order the views were added
						// above.
						if (arrayJsonAdsData == null || arrayJsonAdsData.size() == 0)
							return;
						try {
							String adType = arrayJsonAdsData.get(position).getString("type");
							String adId = arrayJsonAdsData.get(position).getString("target_id");
							String adTitle = arrayJsonAdsData.get(position).getString("title");
							arrayJsonAdsData.get(position).getString("pic");
							
							// goods is matched case-sensitively and store case-insensitively; any
							// other type does nothing on click.
							if ("goods".equals(adType)) {
								Intent intent = new Intent(mContext, ServiceDetailActivity.class);
								intent.putExtra("goods_id", adId);
								intent.putExtra("title", adTitle);
								startActivity(intent);
							} else if ("store".equalsIgnoreCase(adType)) {
								Intent intent = new Intent(mContext,FindStoreActivity.class);
								intent.putExtra("store_id", adId);
								intent.putExtra("title", adTitle);
								startActivity(intent);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 初始化首页数据(adapter)
		 */
		private void getCache(){
			
			/** 首先广告栏数据 */
			if (jsonObjAdsData == null) {
				// The loading HUD is shown only when ads must be fetched; it is dismissed in the
				// store request's callbacks, not in initAds.
				SimpleHUD.showLoadingMessage(mContext, "正在加载……", true);
				initAds();
			} else { 
				initAdPager(jsonObjAdsData);
			}
			
			/** 类目数据*/
			if(mGoodsJsonArray == null || mGoodsJsonArray.length() == 0 ){
				// mGoodsJsonArray starts as an empty array, so the first call fetches categories.
				initGoodsData();
			}else {
				mGoodsCategoryAdapter.setData(mGoodsJsonArray);
			}
			
			/**百艺资讯设置*/
			if (jsonArticles == null || jsonArticles.size() == 0) {
				initBaiyiData();
			} else {
				// A new adapter is built because ImagePagerAdapter fixes the size it wraps by when
				// constructed.
				viewAdapter = new ImagePagerAdapter(mContext, jsonArticles).setInfiniteLoop(true);
				mViewPagerBaiyi.setAdapter(viewAdapter);
			}
			
			/** 发现栏数据 */
			if (arrJsonObjData == null || arrJsonObjData.size() == 0) {
				initStoreData();
			} else {
				adapter.setData(arrJsonObjData);
				// Re-expanding after each bind keeps every store's goods visible without a tap.
				expandAll();
			}
		}
		
		/**
		 * Bound to the looper of the thread that created the fragment; an empty message makes
		 * onRefreshComplete run on a later pass of that looper instead of inside the caller.
		 */
		private Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				mPullToRefreshScrollView.onRefreshComplete();
			};
		};
		
		/**
		 *  初始化发现的数据
		 */
		private void initStoreData(){
			// Each value is sent as a string; page is read when this runs, so callers set page
			// first.
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", page+"");
			map.put("recommended", "1");
			if (MyApp.getInstance().getLocation() == null) {
				// Without a location fix the request is still sent, only without lng and lat.
				Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
			} else {
				map.put("lng", MyApp.getInstance().getLocation().getLongitude() + "");
				map.put("lat", MyApp.getInstance().getLocation().getLatitude() + "");
			}
			
			JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getSearchStore(), map,new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getString("ErrNum").equals("0")) {
							
							// A first load or pull-down replaces the list; a pull-up keeps it and
							// resets the flag it set.
							if (isRefresh) {
								arrJsonObjData.clear();
							} else {
								isRefresh = true;
							}
							
							// An empty total adds no stores, yet the adapter is still rebound
							// below with the list as it now stands.
							String str = response.getJSONObject("data").getString("total");
							if (str == null || "".equals(str)) {
								
							} else {
								total = Integer.valueOf(str);
						
								JSONArray mJSONArrayData = response.getJSONObject("data").getJSONArray("stores");
								// Only this page's stores go to the cache, not the accumulated
								// list.
								aCache.put("FindFragment", mJSONArrayData);
								
								// On a pull-up from page 1 with 10 stores, page 2's 10 stores are
								// appended here, giving 20 groups.
								for (int i = 0; i < mJSONArrayData.length(); i++) {
									JSONObject json_store = mJSONArrayData.getJSONObject(i);
									arrJsonObjData.add(json_store);
								}
							}
							Log.i(TAG, "发现的json数据" + arrJsonObjData.toString());
							adapter.setData(arrJsonObjData);
							expandAll();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A failed pull-up page is asked for again by the next pull-up, and the next
					// load replaces the stores.
					if (!isRefresh) { isRefresh = true; page--; }
					// Ending the refresh and dismissing the HUD happen here for usable and
					// unusable responses alike.
					handler.sendEmptyMessage(0);
					SimpleHUD.dismiss();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error rolls back a pending pull-up exactly as an unusable response
					// does.
					if (!isRefresh) { isRefresh = true; page--; }
					handler.sendEmptyMessage(0);
					SimpleHUD.dismiss();
					Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
				}
			});
			MyApp.getInstance().getRequestQueue().add(request);
		}
		
		/**
		 * Category array shown by the grid; each successful category response replaces it whole.
		 */
		private JSONArray mGoodsJsonArray = new JSONArray();
		private void initGoodsData(){
			JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getGoodsCategory(), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getString("ErrNum").equals("0")) {
							// Categories are the children of the first entry of data.
							mGoodsJsonArray     = response.getJSONArray("data").getJSONObject(0).getJSONArray("children");
							mGoodsCategoryAdapter.setData(mGoodsJsonArray);
						} else {
							// A non-zero ErrNum shows the server's ErrMsg; network errors below
							// are ignored and the grid keeps what it had.
							Toast.makeText(mContext, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
			MyApp.getInstance().getRequestQueue().add(request);
		}
		/**
		 * Articles for the info pager; filled by initBaiyiData and passed by reference to
		 * ImagePagerAdapter.
		 */
		private List<JSONObject> jsonArticles = new ArrayList<JSONObject>();
		@Override
		public void onClick(View v) {
			// initView registers this listener only on the search bar and the info entry image.
			switch (v.getId()) {
				//搜索
				case R.id.home_fragment_lil_silidingMenu:
					intent = new Intent(mContext,SearchActivity.class);
					startActivity(intent);
					break;
				case R.id.home_fragment_iv_baiyiInto:
					intent = new Intent(mContext, BaiYiInfoActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
			
		}

		private void initBaiyiData(){
			
			JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getArticle(), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getString("ErrNum").equals("0")) {
							JSONArray jsonArr = response.getJSONArray("data");
							for (int i = 0; i < jsonArr.length(); i++) {
								// Appends without clearing; getCache calls this only while
								// jsonArticles is empty.
								jsonArticles.add(jsonArr.getJSONObject(i));
							}
							
							// Infinite loop makes the pager report Integer.MAX_VALUE pages and
							// wrap indexes with a modulo.
							viewAdapter = new ImagePagerAdapter(mContext, jsonArticles).setInfiniteLoop(true);
							mViewPagerBaiyi.setAdapter(viewAdapter);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
			MyApp.getInstance().getRequestQueue().add(request);
		
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The category grid is the only AdapterView given this listener.
			if(parent == gv_category) {
				// The item's text is reparsed; if getItem fell back to the Integer position,
				// parsing throws and the defaults "0" and an empty name are passed on.
				String str = mGoodsCategoryAdapter.getItem(position).toString();
				String cate_id = "0";
				String cate_name = "";
				try {
					JSONObject jsonObj = new JSONObject(str);
					cate_id = jsonObj.getString("cate_id");
					if (jsonObj.getString("cate_id") != null) {
						cate_name = jsonObj.getString("cate_name");
					}
					
					if (jsonObj.getString("cate_name") != null && jsonObj.getString("cate_name") != "") {
						cate_name = jsonObj.getString("cate_name");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i(TAG, cate_id + "\n" + cate_name);
				// The category is handed to MainActivity before the store radio button is checked.
				mMainActivity.setmCateId(cate_id);
				mMainActivity.setmCateName(cate_name);
				mMainActivity.radio_group.check(R.id.main_rb_store);
			}
		}
		
		
		/**
		 * 百艺资讯 ViewPager 适配器 
		 *
		 */
		public  class ImagePagerAdapter extends RecyclingPagerAdapter{
			private  Context context;
			private  List<JSONObject> jsonObj;
			/**
			 * Item count captured at construction; getPosition divides by it.
			 */
			private int size;
			private boolean isInfiniteLoop;
			
			public ImagePagerAdapter(Context context,List<JSONObject> jsonObj){
				this.context  = context;
				this.jsonObj  = jsonObj;
				this.size     = ListUtils.getSize(jsonObj);
				isInfiniteLoop= false;
			}

			@Override
			public int getCount() {
				// An empty list gives 0 pages; otherwise the loop mode reports Integer.MAX_VALUE
				// so the pager can keep scrolling forward.
				return (ListUtils.getSize(jsonObj) == 0) ? 0 : (isInfiniteLoop) ? Integer.MAX_VALUE : ListUtils.getSize(jsonObj);
			}
			/**
			 *  获得位置position
			 * @param position
			 * @return
			 */
			private int getPosition(int position){
				// With 3 articles, page 7 maps to 7 % 3 = 1.
				return isInfiniteLoop ? position % size : position;
			}

			@Override
			public View getView( final int position, View view, ViewGroup container) {
				
				if (view == null) {
					// Inflated only when no recycled view is passed in; the texts and listener are
					// rebound on every call.
					view = LayoutInflater.from(mContext).inflate(R.layout.home_fragment_viewpager_baiyi, container, false);
				}
				
				TextView tv_category = (TextView) ViewHolder.get(view, R.id.home_fragment_tv_category);
				TextView tv_title    = (TextView) ViewHolder.get(view, R.id.home_fragment_tv_title);
				
				try {
					tv_category.setText(jsonObj.get(getPosition(position)).getString("cate_name"));
					tv_title.setText(jsonObj.get(getPosition(position)).getString("title")+">>");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Replaced on each bind so the listener uses this page's position; it reuses the
				// fragment's intent field.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						intent = new Intent(mContext, BaiYiContentActivity.class);
						
						try {
							Log.i(TAG, "链接地址" + jsonObj.get(getPosition(position)).getString("link"));
							// If link is missing, the activity still starts, without url.
							intent.putExtra("url", jsonObj.get(getPosition(position)).getString("link") + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mContext.startActivity(intent);
					}
				});
				
				return view;
			}

			public boolean isInfiniteLoop() {
				return isInfiniteLoop;
			}

			/**
			 * Returns this so construction and setting chain in one expression, as getCache and
			 * initBaiyiData do.
			 */
			public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
				this.isInfiniteLoop = isInfiniteLoop;
				return this;
			}
		}
		
		/**
		 * Expands every group the adapter reports; called after each rebind of the store list.
		 */
		public void expandAll(){
			for (int i = 0; i < adapter.getGroupCount(); i++) 
				mExpandableListView.expandGroup(i);
		}

		/**
		 * 发现栏点击店铺，进入店铺页
		 */
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
			
			// Returning true below consumes the click, so the group neither collapses nor expands
			// and the tap opens the store page instead; a missing store_id still opens it, without
			// the extra.
			intent = new Intent(mContext, FindStoreActivity.class);
			String jsonStr = adapter.getGroup(groupPosition).toString();
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				intent.putExtra("store_id", jsonObj.getString("store_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			
			return true;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
			String jsonStr = adapter.getChild(groupPosition, childPosition).toString();
			
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// type material opens the goods page; every other type opens the service page.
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
			// Returned even when parsing fails, so the click is consumed either way.
			return true;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Page 1 makes the store request ask for the first page again, and the response
			// replaces the list.
			page = 1;
			
			/**  更新广告  */
			initAds();
			/**  店铺信息  */
			initStoreData();
			
			// Called after both requests are queued, so the store request uses the location read
			// before this call.
			MyApp.getInstance().setRefreshLocation();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			
			// A full last page means more may exist: page 1 with 10 stores gives 10 > 10 false, so
			// page 2 is fetched; with 7 stores, 10 > 7 ends with a toast.
			if (page * pageSize > adapter.getGroupCount() ) {
				Toast.makeText(mContext, "没有更多的数据", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(0);
			} else {
				page ++ ;  // 页数自动 +1
				// Makes the next store response append; its response or error handler sets it
				// back.
				isRefresh = false;
				initStoreData();
				// The indicator ends right away here, and again when the store response arrives.
				handler.sendEmptyMessage(0);
				MyApp.getInstance().setRefreshLocation();
			}
			
		}
		
		
	}

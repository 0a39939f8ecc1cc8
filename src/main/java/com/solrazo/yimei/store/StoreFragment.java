/*
 * A store screen fragment that lists either services or goods from one search endpoint, in a
 * pull-to-refresh list that loads pages, with a filter bar for each type. A type radio group picks
 * which adapter the list shows and which loader runs: initData for services (category, district,
 * sort order) or initGoodsData for goods (newest, sales, price). Both loaders POST the current
 * filter fields plus location, then replace or append to the shared jsonData list depending on
 * isRefresh, and end the refresh indicator, loading overlay and popup. One PopupWindow is reused
 * for the category, district and sort lists; each pick sets a filter field, resets page to 1 and
 * reloads. Values handed over through MainActivity (category id and name, keyword) are read once
 * in initView and cleared there.
 */
package com.solrazo.yimei.store;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.NestRadioGroup;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.search.SearchActivity;
import com.solrazo.yimei.utils.ACache;
import com.solrazo.yimei.utils.PopMenuHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页-商城
 */
public class StoreFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, NestRadioGroup.OnCheckedChangeListener{
	protected static final String TAG = "StoreFragment";
	private MainActivity mMainActivity;
	private Context mContext;
	private PullToRefreshListView mPullToRefreshListView;
	private StoreFragmentAdapter adapter;
	/**
	 * Rows of whichever type loaded last; both adapters are given this same list, so switching
	 * type replaces its contents on the next successful load.
	 */
	private ArrayList<JSONObject> jsonData = new ArrayList<JSONObject>();
	private RadioGroup mRadioGrouptype;
	private LinearLayout lil_service;
	private LinearLayout lil_goods;
	private RadioButton mrbService;
	private RadioButton mrbGoods;
	private Intent intent;
	/**
	 * cate_id "0" stands for all categories; it and cate_name may be replaced from MainActivity in
	 * initView.
	 */
	private String cate_id = "0",cate_name="";
	private LinearLayout lil_search;
	private String keyword = "";
	/**
	 * Current list type, "service" or "material"; it decides which adapter, loader and filter bar
	 * are in use.
	 */
	private String type = "service";
	private String sort = "";//排序类型
	private String filter="";//按新、卖、价格筛选
	private List<JSONObject> listJSON = new ArrayList<JSONObject>();
	private List<String> listStr = new ArrayList<String>();	
	private NestRadioGroup mGoodsRadioGroup;
	private PopupWindow popupWindow_category;
	private TextView rb_category;
	private RadioButton rb_district;
	private View category_view;	
	private ListView refreshListView;
	private ListView lv_category;
	private StoreGoodsCategoryAdapter categoryAdapter;
	private View district_view;
	private View sort_view;
	private ListView lv_district;
	private StoreDistrictAdapter districtAdapter;
	private ListView lv_sort;
	private StoreSortAdapter sortAdapter;
	private LayoutInflater inflater;
	private RadioButton rb_sort;
	private String region_id = "";//区域
	/**
	 * Current page, starting at 1; a pull-up raises it before loading, and the loaders lower it
	 * again when that page fails.
	 */
	private int page = 1;
	private int pageSize = 20;
	private StoreFragmentGoodsAdapter goodsAdapter;
	/**
	 * True when the next successful response should replace jsonData; a pull-up sets it false so
	 * rows are appended instead, and the response handlers set it back to true.
	 */
	private boolean isRefresh = true;
	private boolean isFrist = true;
	/**
	 * District id picked in the district popup, sent as "circles"; empty means all districts.
	 */
	private String circles = "";
	private static StoreFragment sf;
	/**
	 * Creates one shared instance on first call, so filter fields, page and loaded rows stay with
	 * that object while its views are rebuilt.
	 */
	public static StoreFragment getInstance(){
		if(sf==null){
			sf = new StoreFragment();
		}
		return sf;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Analytics page timing: onResume starts and onPause ends the "store" page, so the two
		// calls come in pairs.
		MobclickAgent.onPageEnd("store"); 
	}	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("store"); 
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be MainActivity, or the cast fails; initView reads the handed-over filter
		// values from it.
		mContext = mMainActivity = (MainActivity) getActivity();
		aCache = ACache.get(mContext);
		adapter = new StoreFragmentAdapter(mContext);
		goodsAdapter = new StoreFragmentGoodsAdapter(mContext);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_fragment, container, false);
		// initView must run before getCache, which checks the type buttons wired there.
		initView(view);
		getCache();
		return view;
	}
	private void initView(View view) {
		//其他页面传递过来的参数
		try {
			// Each value is read and then reset on MainActivity, so a hand-over applies to one
			// view creation only; any exception is printed and stops the remaining reads, leaving
			// those fields as they were.
			cate_id = mMainActivity.getmCateId();//类型
			mMainActivity.setmCateId("0");
			// A non-empty category name means the hand-over is for a service category, so the
			// service list is chosen.
			if(!mMainActivity.getmCateName().equals(null)&&!mMainActivity.getmCateName().equals("")){
				type = "service";//名字不为null就是服务的类型
			}
			cate_name = mMainActivity.getmCateName();
			mMainActivity.setmCateName("");
			keyword = mMainActivity.getGoodsKeyData();
			mMainActivity.setGoodsKeyData("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.store_fragment_listView);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		// Sets the list adapter from type before the filters are wired, so rows restored by
		// getCache appear in the matching adapter.
		judgeType();
		refreshListView = mPullToRefreshListView.getRefreshableView();
		//头布局
		lil_search = (LinearLayout) view.findViewById(R.id.store_fragment_type_search);
		lil_search.setOnClickListener(this);
		mRadioGrouptype = (RadioGroup) view.findViewById(R.id.store_fragment_type_radiogroup);
		mRadioGrouptype.setOnCheckedChangeListener(this);
		mrbService = (RadioButton) view.findViewById(R.id.store_fragment_rb_service);
		mrbGoods = (RadioButton) view.findViewById(R.id.store_fragment_rb_goods);
		/*textView形式的RadioButton*/
		rb_category = (TextView) view.findViewById(R.id.store_fragment_filter_radiobtn_category);
		rb_category.setOnClickListener(this);
		// The button shows the handed-over name only for a real category; "" or "0" shows 全部
		// (all).
		if(!cate_id.equals("")&&!cate_id.equals("0")){
			rb_category.setText(cate_name+"");
		}else {
			rb_category.setText("全部");
		}
		rb_district = (RadioButton) view.findViewById(R.id.store_fragment_filter_radiobtn_district);
		rb_district.setOnClickListener(this);
		rb_sort = (RadioButton) view.findViewById(R.id.store_fragment_filter_radiobtn_sort);
		rb_sort.setOnClickListener(this);
		/*/textView形式的RadioButton*/
		/*商品*/
		mGoodsRadioGroup = (NestRadioGroup) view.findViewById(R.id.store_fragment_goods_radiogroup);
		mGoodsRadioGroup.setOnCheckedChangeListener(this);
		/*/商品*/
		/*设置生成popupwindow*/
		inflater = LayoutInflater.from(mContext);
		category_view = inflater.inflate(R.layout.store_fragment_category_listview, null);
		lv_category = (ListView) category_view.findViewById(R.id.store_fragment_category_lv);
		lv_category.setOnItemClickListener(this);
		categoryAdapter = new StoreGoodsCategoryAdapter(mContext);
		lv_category.setAdapter(categoryAdapter);
		// One popup serves the category, district and sort lists; category, district and sort each
		// swap its content view before showing it.
		popupWindow_category = PopMenuHelper.newBasicPopupWindow(mContext);
		// Dismissing restores full window opacity after the dimming applied when the popup opened.
		popupWindow_category.setOnDismissListener(new poponDismissListener());
		districtAdapter = new StoreDistrictAdapter(mContext);
		district_view = inflater.inflate(R.layout.store_fragment_district_listview, null);
		lv_district = (ListView) district_view.findViewById(R.id.store_fragment_district_lv);
		lv_district.setOnItemClickListener(this);
		lv_district.setAdapter(districtAdapter);
		//排序
		listStr.clear();
		listStr.add("按销量");
		listStr.add("按价低到高");
		listStr.add("按价高到低");
		listStr.add("离我最近");
		sortAdapter = new StoreSortAdapter(mContext,listStr);
		sort_view = inflater.inflate(R.layout.store_fragment_sort_listview, null);
		lv_sort = (ListView) sort_view.findViewById(R.id.store_fragment_sort_lv);
		lv_sort.setOnItemClickListener(this);
		lv_sort.setAdapter(sortAdapter);
		lil_service = (LinearLayout) view.findViewById(R.id.store_fragment_category_lil_service);
		lil_goods = (LinearLayout) view.findViewById(R.id.store_fragment_category_lil_goods);
	}
	private ACache aCache;
	private void getCache() {
		// The instance and jsonData outlive the view. A rebuilt view gets the held rows back
		// without a request, unless a category or keyword was handed over. Otherwise checking the
		// type button lets onCheckedChanged start the load.
		if (jsonData!=null&&jsonData.size() != 0&&(cate_id.equals("")||cate_id.equals("0"))&&"".equals(keyword)) {
			if (type.equals("service")) {
				adapter.setData(jsonData);
			}else {
				goodsAdapter.setData(jsonData);
			}
		} else {
			if (type.equals("service")) {
				mrbService.setChecked(true);
			} else {
				mrbGoods.setChecked(true);
			}
		} 
	}
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha){
		// Changes the alpha of the whole activity window, not just the fragment: 0.88 while a
		// filter popup shows, 1 when it closes.
		WindowManager.LayoutParams lp = mMainActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		mMainActivity.getWindow().setAttributes(lp);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows of the pull-to-refresh list are offset by one because the list reports its header
		// row at position 0, so row n comes from adapter item n-1.
		if(parent == refreshListView){
			try {
				Log.i(TAG, "");
				// The adapter for the current type holds the row, and its goods_id goes to the
				// service or goods detail screen; a row without goods_id throws JSONException,
				// which is printed, and no screen opens.
				if(type.equals("service")){
					String jsonGoods = adapter.getItem(position-1).toString();
					JSONObject jsonObj = new JSONObject(jsonGoods);
					intent = new Intent(mContext,ServiceDetailActivity.class);
					intent.putExtra("goods_id", jsonObj.getString("goods_id"));
				}else {
					String jsonGoods = goodsAdapter.getItem(position-1).toString();
					JSONObject jsonObj = new JSONObject(jsonGoods);
					intent = new Intent(mContext, GoodsDetailActivity.class);
					intent.putExtra("goods_id", jsonObj.getString("goods_id"));
				}
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(lv_category==parent){
			try {
				// Position 0 of the category list is the all entry, so adapter items start at
				// position 1; any pick resets to page 1 and reloads services.
				if(position == 0){
					rb_category.setText("全部");
					cate_id = "0";
				}else {
					String jsonCategory = categoryAdapter.getItem(position-1).toString();
					JSONObject jsonObj = new JSONObject(jsonCategory);
					rb_category.setText(jsonObj.getString("cate_name"));
					cate_id = jsonObj.getString("cate_id");
				}
				page = 1;
				initData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(lv_district == parent){
			try {
				// Same offset as the category list; the picked district id is kept in circles and
				// sent with the next load.
				if(position==0){
					rb_district.setText("全部");
					circles = "";
				}else {
					String jsonDistrict = districtAdapter.getItem(position-1).toString();
					JSONObject jsonObj = new JSONObject(jsonDistrict);
					rb_district.setText(jsonObj.getString("name"));
					circles = jsonObj.getString("id");
				}
				page = 1;
				initData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(lv_sort==parent){
			// The sort list has no leading entry, so position indexes the labels directly; for
			// example 按价高到低 at position 2 gives price_desc.
			String strSort = sortAdapter.getItem(position).toString();
			rb_sort.setText(strSort);
			if(strSort.equals("按销量")){
				sort = "sales_desc";
			}else if(strSort.equals("按价低到高")){
				sort = "price_asc";
			}else if(strSort.equals("按价高到低")){
				sort = "price_desc";
			}else if(strSort.equals("离我最近")){
				sort = "distance";
			}	
			page = 1;
			initData();
		}		
	}
	/**
	 * Loads one page of services: builds POST params from the current filters and location, shows
	 * a loading overlay, and on response replaces or appends to jsonData according to isRefresh.
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page",page+"");
		// An empty or null category falls back to "0", so cate_id is sent on every service
		// request.
		if(cate_id != null&&!cate_id.equals("")){
			map.put("cate_id", cate_id);
		}else {
			map.put("cate_id", "0");
		}
		if(keyword != null&&!keyword.equals("")){
			map.put("keyword", keyword);
		}
		// Forces type to service before sending, whatever it held on entry.
		type = "service";	
		map.put("type", type);
		if(circles != null && !circles.equals("")){
			map.put("circles", circles+"");
		}
		if(!sort.equals(null)&&!sort.equals("")){
			map.put("order", sort);
			Log.i(TAG, sort+"排序类型");
		}
		// Without a location a toast shows and the request still goes out, only without lng and
		// lat.
		if(MyApp.getInstance().getLocation() == null){
			Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
		}else {
			map.put("lng", MyApp.getInstance().getLocation().getLongitude()+"");
			map.put("lat", MyApp.getInstance().getLocation().getLatitude()+"");
		}
		SimpleHUD.showLoadingMessage(mContext, "正在加载……", true);
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getSearchGoods(), map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {				
					Log.i(TAG, "商品或服务类型"+response.toString());
					if(response.getString("ErrNum").equals("0")){
						// A pull-up (isRefresh false) keeps the earlier rows and appends;
						// resetting isRefresh here also stops the page-- below from running after
						// a successful pull-up.
						if(isRefresh){
							jsonData.clear();
						}else {
							isRefresh = true;
						}
						// total is parsed only when the field is non-empty; otherwise it keeps its
						// earlier value.
						String str = response.getJSONObject("data").getString("total");
						if (null != str && !"".equals(str)) {
							total = Integer.valueOf(str);
						}
						if(!(response.getJSONObject("data").getJSONArray("list").length()==0)){
							JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonData.add(jsonArray.getJSONObject(i));
							}
							adapter.setData(jsonData);
						}else {
							// An empty page keeps the rows of earlier pages (jsonData was
							// cleared above for a refresh).
							adapter.setData(jsonData);
							Toast.makeText(mContext, "该条目下没有内容", Toast.LENGTH_SHORT).show();
						}				
					}				
				} catch (JSONException e) {
					// A response of the wrong shape empties the service list on screen.
					adapter.setData(null);
					e.printStackTrace();
				}
				// A failed pull-up page is asked for again by the next pull-up, and the next load
				// replaces the list.
				if(!isRefresh){isRefresh = true; page--;}
				// Each result ends the pull indicator, the loading overlay and any open filter
				// popup.
				mPullToRefreshListView.onRefreshComplete();
				SimpleHUD.dismiss();
				popupWindow_category.dismiss();
			}			
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network or parse failure keeps the current rows; only the paging state is
				// rolled back for a failed pull-up.
				Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
				if(!isRefresh){isRefresh = true; page--;}
				mPullToRefreshListView.onRefreshComplete();
				SimpleHUD.dismiss();
				popupWindow_category.dismiss();
			}
		});	
		MyApp.getInstance().getRequestQueue().add(request);
	}
	/**
	 * Loads one page of goods: unlike initData it sends pageSize and the goods filter as the
	 * order, sends no category or district, and sets type to material.
	 */
	private void initGoodsData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page",page+"");
		map.put("pageSize", pageSize+"");
		if(keyword != null&&!keyword.equals("")){
			map.put("keyword", keyword);
		}
		type = "material";
		map.put("type", type);
		if(!filter.equals(null)&&!filter.equals("")){
			map.put("order", filter);
			Log.i(TAG, filter+"商品排序类型");
		}
		if(MyApp.getInstance().getLocation() == null){
			Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
		}else {
			map.put("lng", MyApp.getInstance().getLocation().getLongitude()+"");
			map.put("lat", MyApp.getInstance().getLocation().getLatitude()+"");
		}
		SimpleHUD.showLoadingMessage(mContext, "正在加载……", true);
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getSearchGoods(), map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {				
					Log.i(TAG, "商品或服务类型"+response.toString());
					if(response.getString("ErrNum").equals("0")){
						if(isRefresh){
							jsonData.clear();
						}else {
							isRefresh = true;
						}
						String str = response.getJSONObject("data").getString("total");
						if (null != str && !"".equals(str)) {
							total = Integer.valueOf(str);
						}
						// Unlike the service loader, an empty list shows no toast and just
						// refreshes the adapter.
						JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonData.add(jsonArray.getJSONObject(i));
						}
						goodsAdapter.setData(jsonData);
						}else {
							goodsAdapter.setData(null);
					}				
				} catch (JSONException e) {
					goodsAdapter.setData(null);
					e.printStackTrace();
				}
				if(!isRefresh){isRefresh = true; page--;}
				mPullToRefreshListView.onRefreshComplete();
				SimpleHUD.dismiss();
				popupWindow_category.dismiss();
			}			
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(mContext, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
				if(!isRefresh){isRefresh = true; page--;}
				mPullToRefreshListView.onRefreshComplete();
				SimpleHUD.dismiss();
				popupWindow_category.dismiss();
			}
		});	
		MyApp.getInstance().getRequestQueue().add(request);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.i(TAG, "改变"+ checkedId);
		// Switching type restarts at page 1; the filter bar of the chosen type is shown, the list
		// gets that type's adapter, and its loader runs.
		page = 1;
		switch (checkedId) {
		case R.id.store_fragment_rb_service://切换类型至服务
			type = "service";
			lil_service.setVisibility(View.VISIBLE);
			lil_goods.setVisibility(View.GONE);
			mPullToRefreshListView.setAdapter(adapter);
			initData();
			break;
		case R.id.store_fragment_rb_goods://切换类型至商品		
			type = "material";
			lil_service.setVisibility(View.GONE);
			lil_goods.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setAdapter(goodsAdapter);
			initGoodsData();
			break;
		default:
			break;
		}
	}
	private void getCategoryInfo() {	
		// Asks for the category tree with no params and shows the children of the first data
		// entry; a non-zero ErrNum clears the list and shows ErrMsg, while a network failure only
		// toasts and keeps the categories already loaded.
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getGoodsCategory(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("ErrNum").equals("0")){					
						JSONArray jsonArray = response.getJSONArray("data").getJSONObject(0).getJSONArray("children");
						categoryAdapter.setData(jsonArray);
					}else {
						categoryAdapter.setData(null);
						Toast.makeText(mContext, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
			}
		});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		// Routes the search bar and the three filter buttons; each filter button opens the shared
		// popup below the tapped view.
		switch (v.getId()) {
		case R.id.store_fragment_type_search://搜索
			intent = new Intent(mContext,SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.store_fragment_filter_radiobtn_category://分类
			category(v);
			break;
		case R.id.store_fragment_filter_radiobtn_district://区域
			district(v);
			break;
		case R.id.store_fragment_filter_radiobtn_sort://排序
			sort(v);
			break;
		default:
			break;
		}		
	}
	private void category(View v) {
		// Category data is fetched on each open; the popup shows at once with the previous entries
		// until the response arrives.
		getCategoryInfo();
		popupWindow_category.setContentView(category_view);
		popupWindow_category.showAsDropDown(v, 0, 0);
		backgroundAlpha(0.88f);
	}
	private void sort(View v) {
		// Sort labels are fixed, so no request is made before showing them.
		popupWindow_category.setContentView(sort_view);
		popupWindow_category.showAsDropDown(v, 0, 0);
		backgroundAlpha(0.88f);
	}
	private void district(View v) {
		getDistrictInfo();
		popupWindow_category.setContentView(district_view);
		popupWindow_category.showAsDropDown(v, 0, 0);
		backgroundAlpha(0.88f);
	}
	private void getDistrictInfo() {		
		Map<String, String> map = new HashMap<String, String>();
		// Sends an empty param map; on each success listJSON is cleared and refilled, so the
		// adapter gets the latest district list, while a non-zero ErrNum clears it.
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getSelectCircles(), map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					Log.i(TAG, ""+response.toString());
					if(response.getString("ErrNum").equals("0")){					
						JSONArray jsonArray = response.getJSONArray("data");
						listJSON.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							listJSON.add(jsonArray.getJSONObject(i));
						}
						districtAdapter.setData(listJSON);
					}else {
						districtAdapter.setData(null);
						Toast.makeText(mContext, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
			}
		});
		MyApp.getInstance().getRequestQueue().add(request);
	}
	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		// A goods filter change reloads from page 1.
		page = 1;
		// Each case sets the goods order key and reloads; a checked id outside these three changes
		// nothing but page.
		switch (checkedId) {
		case R.id.store_fragment_rb_goodsNew:
			filter = "add_time_desc";
			initGoodsData();
			break;
		case R.id.store_fragment_rb_goodsSales:
			filter = "sales_desc";
			initGoodsData();
			break;
		case R.id.store_fragment_rb_goodsPrice:
			filter = "price_asc";
			initGoodsData();
			break;
		}
	}
	private void judgeType() {
		// Picks the adapter for the current type; initView calls it once while building the view.
		if (type.equals("service")) {
			mPullToRefreshListView.setAdapter(adapter);
		} else {
			mPullToRefreshListView.setAdapter(goodsAdapter);
		}
	}
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1 for the current type; the location refresh is requested
		// after the request is built, so this load uses the location already held.
		page = 1;
		if (type.equals("service")) {
			initData();
		} else {
			initGoodsData();
		}
		MyApp.getInstance().setRefreshLocation();
	}
	private int total = 0;
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reads the row count from the adapter that shows the current type.
		int count;
		if (type.equals("service")) {
			count = adapter.getCount();
		}else {
			count = goodsAdapter.getCount();
		}
		// A short last page means there are no more rows: with pageSize 20, page 1 and 15 rows, 20
		// > 15 ends paging; with 20 rows, 20 > 20 is false and page 2 is requested.
		if (page*pageSize > count) {
			Toast.makeText(mContext, "没有更多的数据", Toast.LENGTH_SHORT).show();
			// Closes the pull indicator through the handler, so it runs after this callback
			// returns.
			handler.sendEmptyMessage(0);
		} else {
			page ++;
			isRefresh = false;
            if ("service".equals(type)) {
            	initData();
            } else {
            	initGoodsData();
            }
            // The indicator is closed here as well, while the page loads behind the overlay; the
            // response handler calls onRefreshComplete again when it arrives.
            handler.sendEmptyMessage(0);
            MyApp.getInstance().setRefreshLocation();
        }
	}
    /**
     * Handler bound to the looper of the thread that creates the instance; any message it receives
     * just ends the pull indicator.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();
		}
	};
}

/*
 * Shows a two-pane category browser: a parent list of top categories and a child list with the
 * subcategories of the selected parent. initData posts to the category URL, and on ErrNum "0" each
 * parent goes into jsonObjDataParent. Only the first parent's "children" fill jsonObjDataChild,
 * matching row 0, which the parent adapter highlights. Clicking a parent recolors the visible
 * parent rows and refills the child list, and clicking a child opens
 * StoreGoodsChooseResultActivity with that child's cate_id. Both lists use this activity as their
 * click listener and are told apart by list id.
 */
package com.solrazo.yimei.category;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.search.StoreGoodsChooseResultActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCategoryActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	protected static final String TAG = "GoodsCategoryActivity";
	private ListView lv_categoryParent;
	private ListView lv_categoryChild;
	private LinearLayout lil_back;
	private GoodsCategoryParentAdapter adapterParent;
	private GoodsCategoryChildAdapter adapterChild;
	/**
	 * Filled once from the response and indexed by parent row position in onItemClick.
	 */
	private ArrayList<JSONObject> jsonObjDataParent = new ArrayList<JSONObject>();
	/**
	 * Reused for every parent click: cleared and refilled in place, then handed to a new child
	 * adapter.
	 */
	private ArrayList<JSONObject> jsonObjDataChild = new ArrayList<JSONObject>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_category_activity);
		initView();
		initData();
	}
	//初始化数据，获取商品分类信息
	private void initData() {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {//商品分类信息请求成功
			@Override
			public void onResponse(JSONObject json) {
				Log.i(TAG, "json:" + json.toString());
				JSONArray jsonArry; 
				JSONObject jsonObj;
				JSONArray jsonArryChild ;
				try {
					// getString turns a numeric ErrNum into text, so both 0 and "0" count as
					// success.
					if (json.getString("ErrNum").equals("0")) {
						jsonArry = json.getJSONArray("data");
						for (int i = 0; i < jsonArry.length(); i++) {
							jsonObj = jsonArry.getJSONObject(i);
							jsonObjDataParent.add(jsonObj);
							if (i == 0) {// 获取第一个父类的数据里子类项数据
								// A parent without "children" gives an empty child list rather
								// than an exception.
								jsonArryChild = jsonObjDataParent.get(i).has("children") ? jsonObjDataParent.get(i).getJSONArray("children") : new JSONArray();
								for (int j = 0; j < jsonArryChild.length(); j++) {
									jsonObj = jsonArryChild.getJSONObject(j);
									jsonObjDataChild.add(jsonObj);
								}
							}
						}
						Log.i(TAG, "商品分类错误" + jsonArry);
						// Adapters are only set after the whole array is read, so both lists stay
						// empty until a successful reply.
						adapterParent = new GoodsCategoryParentAdapter(GoodsCategoryActivity.this, jsonObjDataParent);
						lv_categoryParent.setAdapter(adapterParent);
						
						adapterChild = new GoodsCategoryChildAdapter(GoodsCategoryActivity.this, jsonObjDataChild);
						lv_categoryChild.setAdapter(adapterChild);
					}else{
						// A non-zero ErrNum shows the server's ErrMsg and leaves both lists empty.
						Toast.makeText(GoodsCategoryActivity.this, json.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		/** 商品分类信息请求失败 */
		Response.ErrorListener errorListener = null;
		// No form fields are sent with this request.
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getGoodsCategoryUrl(), null, listener,errorListener);
		MyApp.getInstance().getRequestQueue().add(request);
	}
	/** 初始化项目视图 */
	private void initView() {
		//父类
		lv_categoryParent = (ListView) findViewById(R.id.goods_category_activity_lv_parent);
		lv_categoryParent.setOnItemClickListener(this);
		//子类
		lv_categoryChild = (ListView) findViewById(R.id.goods_category_activity_lv_child);
		lv_categoryChild.setOnItemClickListener(this);
		//返回按钮
		lil_back = (LinearLayout) findViewById(R.id.goods_category_lil_back);
		lil_back.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		TextView tv;
		switch (parent.getId()) {
		case R.id.goods_category_activity_lv_parent:
			for (int i = 0; i < parent.getCount(); i++) {//刷新父类每项
				// getChildAt counts only on-screen rows, so the position is offset by the first
				// visible one: with first visible 3, position 5 maps to child 2. Off-screen rows
				// give null and are skipped.
				tv = (TextView) parent.getChildAt(i - parent.getFirstVisiblePosition());
				if (tv == null) {// 未显示的项没有对应的子视图
					continue;
				}
				if (position == i) {
					tv.setBackgroundColor(getResources().getColor(R.color.white));
					tv.setTextColor(Color.RED);
				}else {
					tv.setBackgroundColor(getResources().getColor(R.color.gray_white));
					tv.setTextColor(getResources().getColor(R.color.gray));
				}
			}
			//获取选中的父类的对应的子类项数据
			try {
				// Same missing-"children" rule as the first load, so selecting such a parent
				// empties the child pane.
				JSONArray jsonArry = jsonObjDataParent.get(position).has("children") ? jsonObjDataParent.get(position).getJSONArray("children") : new JSONArray();
				jsonObjDataChild.clear();
				JSONObject jsonObj = null;
				for (int j = 0; j < jsonArry.length(); j++) {
					jsonObj = jsonArry.getJSONObject(j);
					jsonObjDataChild.add(jsonObj);
				}
			} catch (JSONException e) {
				Log.d(TAG,"商品分类刷新子类异常");
				e.printStackTrace();
			}
			// A fresh adapter over the refilled list replaces the old one in the child pane.
			adapterChild = new GoodsCategoryChildAdapter(this, jsonObjDataChild);
			lv_categoryChild.setAdapter(adapterChild);
			adapterChild.notifyDataSetChanged();
			break;
		case R.id.goods_category_activity_lv_child:// 点击子类项转到商品选择结果页面
			Intent intent = new Intent();
			intent.setClass(this, StoreGoodsChooseResultActivity.class);
			// Stays null if the child has no "cate_id", and is passed on as null in that case.
			String cate_id = null;
			try {
				cate_id = jsonObjDataChild.get(position).getString("cate_id");// 获取当前选择的子项cate_id
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("storeCategoryCateId", cate_id);//传递给商品选择页参数
			// Tells the result screen to read the category id extra.
			intent.putExtra("isFromStoreCategory", true);
			startActivity(intent);//启动
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_category_lil_back://返回
			finish();
			break;
		}
	}
}

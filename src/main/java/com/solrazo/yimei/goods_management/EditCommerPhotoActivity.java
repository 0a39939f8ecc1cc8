/*
 * Shows the photos of a goods or store list full-screen in a pager, lets the user delete them, and
 * then writes the lists back to the application object. onCreate uses the "type" extra to pick the
 * goods or store path and id lists from MyApp. initData makes one page fragment for each path
 * after index 0, and initViewPager shows them, starting at the page for the "position" extra. The
 * page listener keeps position (the path index) and page_position (the pager index) one apart.
 * editDel and storeDel remove by those indices, and reset rebuilds the pager. editFin or Back
 * stores the lists in MyApp and finishes with result 0x12321.
 */
package com.solrazo.yimei.goods_management;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

public class EditCommerPhotoActivity extends FragmentActivity {
	protected static final String TAG=null;
	private ViewPager viewPager;
	/**
	 * Index into list_path_big of the shown photo. It stays page_position + 1 while the pager is
	 * in use.
	 */
	private int position;
	ArrayList<String> list_path_big; 
	ArrayList<String> list_file_id=new ArrayList<String>();
	List<Fragment> list_framgent=new ArrayList<Fragment>();
	ViewPagerAdapter adapter;
	MyApp myApp;
	private int page_position;
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_commer_show_big_photo);
		myApp=(MyApp) getApplication();
		Intent intent=this.getIntent();
		position=intent.getIntExtra("position",0);
		// Path index 0 has no page, so the pager index is one lower. For example, an extra of 3
		// opens page 2, which shows list_path_big.get(3).
		page_position=position-1;
		type=intent.getStringExtra("type");
		
		if(type.equals("goods")){
			list_path_big=myApp.getGoods_file_src();
			list_file_id=myApp.getGoods_file_id();
		}else{
			list_path_big=myApp.getStore_file_src();
			list_file_id=myApp.getStore_file_id();
		}
		((TextView) findViewById(R.id.base_title_title)).setText("编辑图片");
		
		initData();
		initViewPager();
	}
	public void editFin(View v) {
		setResult(0x12321);
		if(type.equals("goods")){
			myApp.setGoods_file_id(list_file_id);
			myApp.setGoods_file_src(list_path_big);
		}else{
			myApp.setStore_file_id(list_file_id);
			myApp.setStore_file_src(list_path_big);
		}
		finish();
	}
	public void editDel(View v) {
		// Needs at least two paths, that is, at least one page. With only path 0 left nothing
		// happens. Store photos are deleted on the server first, while goods photos are removed
		// locally at once.
		if(list_path_big.size() > 1){
			if(type.equals("store")){
				storeDel(list_file_id.get(position-1));
			}else{
				// Ids run one index behind paths, so the same photo is position-1 in list_file_id
				// and position in list_path_big.
				list_file_id.remove(position-1);
				list_path_big.remove(position);
				reset();
			}
		}
		
	}
	/**
	 * Setting a new adapter over the same list makes the pager rebuild its pages from the list and
	 * return to page 0. The indices are therefore reset to page 0 and path 1 to match.
	 */
	void reset(){
		list_framgent.remove(page_position);	
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), list_framgent);
		viewPager.setAdapter(adapter);
        position=1;
        page_position=0;
	}
	/**
	 * Posts the token and file_id to the delete endpoint with a loading HUD shown. The local lists
	 * change only in onSuccess, using the position current when the response arrives.
	 */
	private void storeDel(String file_id){
		SimpleHUD.showLoadingMessage(this, "正在删除", true);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",Data.info.getData().getToken());
		Log.d(TAG, "del file_id="+file_id);
		params.addBodyParameter("file_id",file_id);

		// 提交请求
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Data.getUploadAdDel(), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The lists and pages are left as they were when the request fails.
						SimpleHUD.dismiss();
						Log.i(TAG, "失败" + arg1);
						Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							Log.i(TAG, "upload:" + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i(TAG, "成功" + arg0.result);
						SimpleHUD.dismiss();
						list_file_id.remove(position-1);
						list_path_big.remove(position);
						reset();

					}
			
		});
		
		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back sets the same result code as editFin but writes only the path list to MyApp.
		// Returning true consumes the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(0x12321);
			if(type.equals("goods")){
				myApp.setGoods_file_src(list_path_big);
			}else{
				myApp.setStore_file_src(list_path_big);
			}
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}

	}
	private void initData(){
		// Starts at 1, so path 0 gets no fragment. This is why pager and path indices differ by
		// one.
		for (int j = 1; j < list_path_big.size(); j++) {
			PictrueFragment pictrueFragment = new PictrueFragment(list_path_big.get(j),this);
			list_framgent.add(pictrueFragment);
		}
	}
	
	private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.edit_commer_viewPager_show_bigPic);  
        adapter=new ViewPagerAdapter(getSupportFragmentManager(),list_framgent);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(page_position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps both indices in step with the page the user swiped to. This is what
				// editDel reads.
				page_position=arg0;
				position=arg0+1;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	/**
	 * Reads straight from the list it was given, list_framgent, so a removal in reset appears once
	 * a new adapter is set. A null list counts as zero pages.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		
		List<Fragment> list_fraFragments;
		public ViewPagerAdapter(FragmentManager fm,List<Fragment> list_fra) {
			super(fm);
			this.list_fraFragments=list_fra;
		}


		@Override
		public Fragment getItem(int position) {
			return list_fraFragments.get(position);
		}

		@Override
		public int getCount() {
			return list_fraFragments == null ? 0 : list_fraFragments.size();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}

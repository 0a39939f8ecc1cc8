/*
 * Shows the splash pages in a ViewPager. resIds decides the page count. Every position but the
 * last gets an image fragment for that drawable, and the last gets SplashLashFragment, whose
 * button decides where to go next. The launching intent's "request_splash" extra is kept in
 * REQUEST_CODE for that fragment to read. Analytics session calls are paired in onResume and
 * onPause.
 */
package com.solrazo.yimei.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.solrazo.yimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends FragmentActivity{
	/**
	 * Each entry is one page. Both ids are added before the adapter is set, so the first getCount
	 * already sees 2.
	 */
	private List<Integer> resIds = new ArrayList<Integer>();

	private ViewPager viewPage;
	
	private Intent intent;
	/**
	 * Public so SplashLashFragment can read it. getStringExtra returns null when the extra is
	 * absent, so a plain launch leaves null here, not "".
	 */
	public String REQUEST_CODE = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		resIds.add(R.drawable.splash1);
		resIds.add(R.drawable.splash2);

		viewPage = (ViewPager) findViewById(R.id.splash_pager);
		viewPage.setAdapter(new SplashViewPagerAdapter(
				getSupportFragmentManager()));
		try {
			intent = getIntent();
			REQUEST_CODE = intent.getStringExtra("request_splash");
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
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
	

	class SplashViewPagerAdapter extends FragmentStatePagerAdapter {

		public SplashViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// With two ids, position 0 gets an image fragment for splash1 and position 1 gets the
			// last-page fragment.
			if (position != resIds.size() - 1) {
				fragment = new SplashImageFragment(resIds.get(position),
						SplashActivity.this);
			} else {
				// The drawable at the last index is therefore never passed to a fragment.
				fragment = new SplashLashFragment(SplashActivity.this);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return resIds.size();
		}

	}

}

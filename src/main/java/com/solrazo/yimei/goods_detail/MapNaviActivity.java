/*
 * Sends the address from the intent to Baidu's geocoder. When the answer arrives in
 * onGetGeoCodeResult, it replaces the placeholder text with the latitude and longitude, or with a
 * failure line.
 */
package com.solrazo.yimei.goods_detail;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solrazo.yimei.R;

/**
 * 店铺位置: geocodes the extra "address" (which may be missing) and shows the address with its
 * point; no map is drawn.
 */
public class MapNaviActivity extends Activity implements OnGetGeoCoderResultListener {
	private GeoCoder mSearch;
	private TextView tv_point;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_map_activity);
		tv_point = (TextView) findViewById(R.id.goods_detail_map_activity_mapview);
		address = getIntent().getStringExtra("address");
		// A missing extra becomes "", so the text never shows null and the geocode option still
		// gets a string.
		if (address == null) {
			address = "";
		}
		tv_point.setText(address + "\n正在定位……");
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mSearch.geocode(new GeoCodeOption().city("").address(address));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code, such as an address that cannot be found, shows the
		// failure line.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			tv_point.setText(address + "\n纬度:" + result.getLocation().latitude + "\n经度:" + result.getLocation().longitude);
		} else {
			tv_point.setText(address + "\n地址解析失败");
		}
	}

	/**
	 * Empty because only forward geocoding is requested.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder created in onCreate.
		mSearch.destroy();
		super.onDestroy();
	}
}

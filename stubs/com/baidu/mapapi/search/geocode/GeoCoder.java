// Stand-in for the Baidu map SDK class of this name; not the original library.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Answers a geocode, posted to the main thread, without any map service: an address with no
 * letter (empty, or digits and signs only) is not found; any other gives a point within about
 * 0.25 degrees of the configured location (see com.baidu.location.LocationClient), fixed by the
 * city and address text.
 */
public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		LatLng location = null;
		if (option.address != null && option.address.matches("(?s).*\\p{L}.*")) {
			int hash = (option.city + "|" + option.address).hashCode() * 0x9E3779B1;
			hash ^= hash >>> 16;
			double[] base = com.baidu.location.LocationClient.configuredLocation();
			location = new LatLng(base[0] + ((hash & 0xffff) / 65535.0 - 0.5) / 2,
					base[1] + ((hash >>> 16) / 65535.0 - 0.5) / 2);
		}
		final GeoCodeResult result = new GeoCodeResult(location);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	/** Answers not yet delivered are dropped. */
	public void destroy() {
		listener = null;
	}
}

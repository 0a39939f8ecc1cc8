// Stand-in for the Baidu location SDK class of this name; not the original library.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports one fix to its listeners, posted to the main thread, on each start() and
 * requestLocation() while started. The fix is read from the system property "baidu.location"
 * ("lat,lng" in degrees); the default is central Shanghai.
 */
public class LocationClient {

	private static final String DEFAULT_LOCATION = "31.230416,121.473701";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Returns {latitude, longitude} from the "baidu.location" property or its default. */
	public static double[] configuredLocation() {
		String[] parts = System.getProperty("baidu.location", DEFAULT_LOCATION).split(",");
		return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	/** A fix that arrives after stop() is dropped. */
	public void stop() {
		started = false;
	}

	public void requestLocation() {
		double[] fix = configuredLocation();
		final BDLocation location = new BDLocation(fix[0], fix[1]);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}
}

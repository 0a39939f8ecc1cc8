// Stand-in for the Baidu location SDK interface of this name; not the original library.
package com.baidu.location;

/**
 * Receives LocationClient fixes on the main thread; the stand-in never reports a POI.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}

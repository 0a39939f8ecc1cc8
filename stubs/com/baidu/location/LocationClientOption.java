// Stand-in for the Baidu location SDK class of this name; not the original library.
package com.baidu.location;

/**
 * Location options; the stand-in LocationClient needs none of them.
 */
public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}

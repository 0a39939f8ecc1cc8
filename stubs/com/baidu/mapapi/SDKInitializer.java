// Stand-in for the Baidu map SDK class of this name; not the original library.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Nothing to initialise: the stand-ins need no set-up.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}

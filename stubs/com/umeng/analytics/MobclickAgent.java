// Stand-in for the Umeng analytics SDK class of this name; not the original library.
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics hooks that record nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}

package com.solrazo.yimei.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrazo.yimei.application.MyApp;

/**
 * The app's default preferences, reached without a Context through MyApp. Key in use:
 * "cart_number" (the cart's item count shown on the tab badge).
 */
public class PreferenceUtil {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
	}

	/** The stored int, 0 when absent. */
	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).apply();
	}
}

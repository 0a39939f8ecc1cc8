package com.solrazo.yimei.baiduyun;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Push-log helper: the log text collected in logStringCache is kept in the app's preferences
 * under "log_text".
 */
public class Utils {

	public static String logStringCache = "";

	public static void setLogText(Context context, String text) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("log_text", text).apply();
	}
}

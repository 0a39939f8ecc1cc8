package com.solrazo.yimei.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A small disk cache: each value is written as text to a file of the folder "ACache" in the
 * app's cache dir, named after the key.
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/** Stores value.toString() (a JSONObject, JSONArray or list of them gives JSON text). */
	public void put(String key, Object value) {
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())));
			try {
				out.write(value.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

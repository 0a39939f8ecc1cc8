package com.solrazo.yimei.utils;

import android.content.Context;

import java.io.File;

/**
 * Size and clearing of the app's cache dirs (internal and external).
 */
public class DataCleanManager {

	/** The cache size as e.g. "0.0Byte", "512.0Byte", "12.3KB", "4.5MB". */
	public static String getTotalCacheSize(Context context) {
		double size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
		String[] units = { "Byte", "KB", "MB", "GB", "TB" };
		int i = 0;
		for (; size >= 1024 && i < units.length - 1; i++)
			size /= 1024;
		return Math.round(size * 10) / 10.0 + units[i];
	}

	/**
	 * Deletes every file inside the cache dirs; the folders stay, so the caches in use (Volley's,
	 * ACache) can go on writing.
	 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long sizeOf(File file) {
		if (file == null)
			return 0;
		File[] children = file.listFiles();
		if (children == null)
			return file.length();
		long size = 0;
		for (File child : children)
			size += sizeOf(child);
		return size;
	}

	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory())
				deleteContents(child);
			else
				child.delete();
		}
	}
}

package com.solrazo.yimei.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own folders: on external storage when it is there, else in internal storage, so no
 * storage permission is needed.
 */
public class FileUtil {

	/** A folder of that name in the app's cache dir. */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cache = context.getExternalCacheDir();
		return new File(cache != null ? cache : context.getCacheDir(), uniqueName);
	}

	/** The app's files dir as a path ending with a separator. */
	public static String getSDPath(Context context) {
		File files = context.getExternalFilesDir(null);
		return (files != null ? files : context.getFilesDir()).getPath() + File.separator;
	}

	/** The folder "YiMei" in the app's files dir, where pictures to upload are written. */
	public static File getPicFloder(Context context) {
		File dir = new File(getSDPath(context) + "YiMei");
		dir.mkdirs();
		return dir;
	}

	/** Writes the bitmap as PNG into the picture folder and returns the file. */
	public static File saveImage(Context context, Bitmap bitmap, String fileName) throws IOException {
		File file = new File(getPicFloder(context), fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}

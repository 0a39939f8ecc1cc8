// Small working replacement for the xUtils 2 BitmapUtils; not the original library.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from URLs (or absolute file paths) off the main thread into views, with one small
 * memory cache shared by all instances; there is no disk cache.
 */
public class BitmapUtils {

	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final Executor POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BitmapUtils");
			thread.setDaemon(true);
			return thread;
		}
	});
	/** The image each view should show last; a load for an older request is dropped. Main thread only. */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

	private final Context context;
	private BitmapDisplayConfig config = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/**
	 * The cache path and sizes are ignored: all instances share one small memory cache.
	 */
	public BitmapUtils(Context context, String diskCachePath, int memCacheSize, int diskCacheSize) {
		this(context);
	}

	public void configDefaultDisplayConfig(BitmapDisplayConfig config) {
		this.config = config;
	}

	/**
	 * Shows the loading drawable, then the image decoded to fit the configured size, or the
	 * failed drawable. An ImageView gets the image as its content, another view as its background.
	 * Must be called on the main thread.
	 */
	public <T extends View> void display(final T view, final String uri) {
		final BitmapDisplayConfig cfg = config;
		BitmapSize size = cfg.getBitmapMaxSize();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final int width = size != null ? size.getWidth() : metrics.widthPixels;
		final int height = size != null ? size.getHeight() : metrics.heightPixels;
		final String key = uri + "@" + width + "x" + height;
		WANTED.put(view, key);
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			show(view, cached, null);
			return;
		}
		show(view, null, cfg.getLoadingDrawable());
		if (uri == null || uri.length() == 0) {
			show(view, null, cfg.getLoadFailedDrawable());
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = load(uri, width, height);
				main.post(new Runnable() {

					@Override
					public void run() {
						if (!key.equals(WANTED.get(view))) {
							return;
						}
						WANTED.remove(view);
						if (bitmap != null) {
							CACHE.put(key, bitmap);
						}
						show(view, bitmap, cfg.getLoadFailedDrawable());
					}
				});
			}
		});
	}

	/** Shows the bitmap, or a copy of the drawable when the bitmap is null. */
	@SuppressWarnings("deprecation")
	private static void show(View view, Bitmap bitmap, Drawable drawable) {
		if (drawable != null && drawable.getConstantState() != null) {
			drawable = drawable.getConstantState().newDrawable(view.getResources());
		}
		if (view instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else {
				((ImageView) view).setImageDrawable(drawable);
			}
		} else {
			view.setBackgroundDrawable(bitmap != null ? new BitmapDrawable(view.getResources(), bitmap) : drawable);
		}
	}

	/** Returns null when the image cannot be read or decoded. */
	private static Bitmap load(String uri, int width, int height) {
		try {
			InputStream in;
			if (uri.startsWith("/")) {
				in = new FileInputStream(uri);
			} else {
				URLConnection conn = new URL(uri).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				in = conn.getInputStream();
			}
			byte[] data = HttpUtils.readAll(in);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			while (options.outWidth / options.inSampleSize > width
					|| options.outHeight / options.inSampleSize > height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			return null;
		}
	}
}

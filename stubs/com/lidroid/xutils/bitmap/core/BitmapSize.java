// Small working replacement for the xUtils 2 class of this name; not the original library.
package com.lidroid.xutils.bitmap.core;

/**
 * The largest width and height, in pixels, that BitmapUtils decodes an image to.
 */
public class BitmapSize {

	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

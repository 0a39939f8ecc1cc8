package com.velnofen.time;

/**
 * Wheel adapter of the whole numbers from min to max, as written by a String.format format.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int min, max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, "%d");
	}

	/** format such as "%02d" for 01, 02... */
	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		return String.format(format, min + index);
	}

	@Override
	public int getMaximumLength() {
		return Math.max(getItem(0).length(), getItem(max - min).length());
	}
}

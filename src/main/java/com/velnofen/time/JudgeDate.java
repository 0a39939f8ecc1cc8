package com.velnofen.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Date text checks.
 */
public class JudgeDate {

	/**
	 * Whether the whole of value is a real date in the SimpleDateFormat pattern, such as
	 * "yyyy-MM-dd" (fields may be shorter, 2015-3-5; 2015-02-30 is no date).
	 */
	public static boolean isDate(String value, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(value, position) != null && position.getIndex() == value.length();
	}
}

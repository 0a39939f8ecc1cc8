package com.solrazo.yimei.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Form checks and the conversions between the server's Unix times and the texts shown or picked.
 */
public class Tools {

	/** Weights of the first 17 digits of an 18-digit ID card number. */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** The check character for each remainder of the weighted sum mod 11. */
	private static final String ID_CHECKS = "10X98765432";

	/** 11 digits starting with 13 to 19. */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}

	public static boolean checkEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** A zip code is 6 digits. */
	public static boolean checkPost(String post) {
		return post.matches("\\d{6}");
	}

	/**
	 * An 18-digit ID card number whose last character (0-9 or X, either case) is the check
	 * character of the first 17 digits. The 15-digit numbers of the first-generation cards, no
	 * longer valid, do not pass.
	 */
	public static boolean personIdValidation(String id) {
		if (!id.matches("\\d{17}[\\dxX]"))
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		return Character.toUpperCase(id.charAt(17)) == ID_CHECKS.charAt(sum % 11);
	}

	/** Unix seconds to "yyyy-MM-dd HH:mm" in the device's time zone. */
	public static String getAddTime(String seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm");
	}

	/** Unix seconds to "yyyy-MM-dd"; a value that is not a number throws NumberFormatException. */
	public static String getAddDate(String seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	private static String format(String seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds.trim()) * 1000));
	}

	/** "yyyy-MM-dd HH:mm:ss" in the device's time zone to epoch milliseconds; 0 if it cannot be read. */
	public static long getAddTimes(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

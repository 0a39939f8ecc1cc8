package com.solrazo.yimei.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down menus of the list screens.
 */
public class PopMenuHelper {

	/**
	 * A full-width popup without content: it takes the focus, and a touch outside it or the back
	 * key closes it (that needs a background, here a transparent one).
	 */
	public static PopupWindow newBasicPopupWindow(Context context) {
		PopupWindow window = new PopupWindow(context);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		return window;
	}
}

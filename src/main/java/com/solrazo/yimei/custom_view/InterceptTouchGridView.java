package com.solrazo.yimei.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Full-height grid inside a list row that takes no touches itself, so a tap on it reaches the
 * row and the list's item click.
 */
public class InterceptTouchGridView extends CustomGridView {

	public InterceptTouchGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}

/*
 * Shows a clear icon in the right compound slot only while the field is focused and not empty;
 * each text or focus change calls showClear, and a finger lift over the icon empties the field.
 */
package com.solrazo.yimei.custom_view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solrazo.yimei.R;

/**
 * EditText that shows a clear icon on its right while it has focus and text; tapping the icon
 * empties it.
 */
public class CleanableEditText extends EditText {

	private Drawable mClear;

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClear = getResources().getDrawable(R.drawable.edit_view_delete);
		// setCompoundDrawables draws with the drawable's own bounds, so the icon would not show
		// without them.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		showClear();
	}

	private void showClear() {
		if (mClear == null) {
			return; // called by the super constructor, before mClear is set
		}
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mClear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		showClear();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hit test on the icon strip: with width 300, right padding 10 and a 40 px icon, a lift at
		// x 250 or more clears the field.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}

package com.solrazo.yimei.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout whose RadioButtons, at any depth, act as one radio group: one is checked at a
 * time, and checking one, by a tap, {@link #check(int)} or RadioButton.setChecked(true), tells
 * the {@link OnCheckedChangeListener}.
 */
public class NestRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	private boolean mProtect;
	private OnCheckedChangeListener mListener;
	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (mProtect || !isChecked) {
				return;
			}
			if (mCheckedId != View.NO_ID && mCheckedId != button.getId()) {
				setCheckedState(mCheckedId, false);
			}
			setCheckedId(button.getId());
		}
	};

	public NestRadioGroup(Context context) {
		this(context, null);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				watch(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}

	/** Hooks the RadioButtons in view and below it; they need ids. */
	private void watch(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			button.setOnCheckedChangeListener(mChildListener);
			if (button.isChecked()) {
				mChildListener.onCheckedChanged(button, true);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				watch(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Checks the button of this id and unchecks the others; View.NO_ID clears the selection. */
	public void check(int id) {
		if (id == mCheckedId) {
			return;
		}
		if (mCheckedId != View.NO_ID) {
			setCheckedState(mCheckedId, false);
		}
		if (id != View.NO_ID) {
			setCheckedState(id, true);
		}
		setCheckedId(id);
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mListener != null) {
			mListener.onCheckedChanged(this, id);
		}
	}

	private void setCheckedState(int id, boolean checked) {
		View view = findViewById(id);
		if (view instanceof RadioButton) {
			mProtect = true;
			((RadioButton) view).setChecked(checked);
			mProtect = false;
		}
	}
}

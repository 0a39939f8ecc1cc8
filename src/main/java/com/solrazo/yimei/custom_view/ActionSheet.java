/*
 * The Builder stores the button titles and the outside flag in the fragment's arguments, and
 * passes the listener directly. show() adds the fragment with no container. onCreateView builds
 * the dimmed layer and the bottom panel, then attaches them to the activity's content frame
 * itself. Every tap ends in dismiss(), which removes the fragment. onDestroyView then takes the
 * views off the screen and reports onDismiss with whether an other button was chosen.
 */
package com.solrazo.yimei.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solrazo.yimei.R;

/**
 * A sheet of buttons rising from the bottom of the activity over a dimmed screen: the other
 * buttons, then the cancel button. Its looks come from the theme's ActionSheet attributes
 * (callers set R.style.ActionSheetStyleIOS7 as the theme first). Built with
 * {@link #createBuilder(Context, FragmentManager)}.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	/**
	 * onDismiss comes from onDestroyView; isCancel is false only after an other-button tap.
	 */
	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		/** index is the position of the button in setOtherButtonTitles. */
		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	/**
	 * Negative so onClick can tell these from other-button indexes, which start at 0.
	 */
	private static final int CANCEL = -1, OUTSIDE = -2;
	private ActionSheetListener mListener;
	private boolean mDismissed;
	/**
	 * Stays true unless an other button is tapped, so cancel and outside taps report a cancel.
	 */
	private boolean mIsCancel = true;
	private View mView;
	private ViewGroup mGroup;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		Bundle args = getArguments();
		// Reads the ActionSheet attributes through the theme's actionSheetStyle; each later get
		// supplies its own fallback.
		TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet,
				R.attr.actionSheetStyle, 0);
		FrameLayout root = new FrameLayout(context);
		View outside = new View(context);
		// A semi-transparent black layer that fills the root behind the panel and takes the
		// outside taps.
		outside.setBackgroundColor(Color.argb(136, 0, 0, 0));
		outside.setTag(OUTSIDE);
		outside.setOnClickListener(this);
		root.addView(outside);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundDrawable(a.getDrawable(R.styleable.ActionSheet_actionSheetBackground));
		int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, 0);
		panel.setPadding(padding, padding, padding, padding);
		String[] titles = args.getStringArray("others");
		int n = titles == null ? 0 : titles.length;
		for (int i = 0; i < n; i++) {
			// Picks the background by position. With n = 3 the buttons get top, middle and bottom;
			// with n = 1 they get the single background.
			int background = n == 1 ? R.styleable.ActionSheet_otherButtonSingleBackground
					: i == 0 ? R.styleable.ActionSheet_otherButtonTopBackground
					: i == n - 1 ? R.styleable.ActionSheet_otherButtonBottomBackground
					: R.styleable.ActionSheet_otherButtonMiddleBackground;
			addButton(panel, a, titles[i], i, background, R.styleable.ActionSheet_otherButtonTextColor,
					i == 0 ? 0 : a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, 0));
		}
		// The cancel button is always added, after the others.
		addButton(panel, a, args.getString("cancel"), CANCEL, R.styleable.ActionSheet_cancelButtonBackground,
				R.styleable.ActionSheet_cancelButtonTextColor,
				a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, 0));
		a.recycle();
		// Full width and held to the bottom, drawn over the dimmed layer.
		root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mView = root;
		// The root goes into the activity's content frame and covers the whole screen, since the
		// fragment was added without a container to hold a returned view.
		mGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
		mGroup.addView(mView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void addButton(LinearLayout panel, TypedArray a, String title, int tag, int background,
			int textColor, int marginTop) {
		Button button = new Button(panel.getContext());
		button.setText(title);
		button.setTag(tag);
		button.setOnClickListener(this);
		button.setBackgroundDrawable(a.getDrawable(background));
		button.setTextColor(a.getColor(textColor, Color.BLACK));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				a.getDimension(R.styleable.ActionSheet_actionSheetTextSize, button.getTextSize()));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = marginTop;
		panel.addView(button, lp);
	}

	@Override
	public void onClick(View v) {
		// Every clickable view here carries an Integer tag.
		int tag = (Integer) v.getTag();
		// Outside taps are ignored unless setCancelableOnTouchOutside(true) was called; an unset
		// flag reads as false.
		if (tag == OUTSIDE && !getArguments().getBoolean("outside")) {
			return;
		}
		// Only other buttons call the listener; cancel and allowed outside taps just dismiss.
		if (tag >= 0) {
			mIsCancel = false;
			if (mListener != null) {
				mListener.onOtherButtonClick(this, tag);
			}
		}
		dismiss();
	}

	/** Removes the sheet; the listener then hears onDismiss. */
	public void dismiss() {
		// Guards against a second tap committing the removal twice before it runs.
		if (!mDismissed) {
			mDismissed = true;
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	@Override
	public void onDestroyView() {
		// The views were added to the content frame by hand, so they must be taken off it here.
		mGroup.removeView(mView);
		if (mListener != null) {
			mListener.onDismiss(this, mIsCancel);
		}
		super.onDestroyView();
	}

	/** Collects the sheet's texts and listener; {@link #show()} adds it to the activity. */
	public static class Builder {
		private final FragmentManager mFragmentManager;
		private final Bundle mArgs = new Bundle();
		/**
		 * Used when setTag is not called.
		 */
		private String mTag = "actionSheet";
		private ActionSheetListener mListener;

		Builder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mArgs.putString("cancel", title);
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mArgs.putStringArray("others", titles);
			return this;
		}

		/** Whether a tap on the dimmed screen closes the sheet, as cancel does. */
		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mArgs.putBoolean("outside", cancelable);
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		/** The fragment tag. */
		public Builder setTag(String tag) {
			mTag = tag;
			return this;
		}

		/**
		 * The listener goes in a field, not in the arguments Bundle. onCreateView runs once the
		 * commit is carried out.
		 */
		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet();
			sheet.setArguments(mArgs);
			sheet.mListener = mListener;
			mFragmentManager.beginTransaction().add(sheet, mTag).commit();
			return sheet;
		}
	}
}

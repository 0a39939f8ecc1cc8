/*
 * setMenuItemIconsAndTexts rebuilds the children with the centre view at index 0 and the items
 * after it. onMeasure and onLayout rely on that order: the first child is sized and placed as the
 * centre. The items go on a circle that keeps them inside the square.
 */
package com.solrazo.yimei.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrazo.yimei.R;

/**
 * A round menu: the items (icon and text) are spaced evenly on a circle around a centre item,
 * starting at the top and going clockwise.
 */
public class CircleMenuLayout extends ViewGroup {

	public interface OnMenuItemClickListener {
		/** pos is the index in the arrays given to setMenuItemIconsAndTexts. */
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	private OnMenuItemClickListener mListener;

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.baiyi_circle_bg);
	}

	/** Replaces the items: one per icon, with the text of the same index. */
	public void setMenuItemIconsAndTexts(int[] icons, String[] texts) {
		removeAllViews();
		ImageView center = new ImageView(getContext());
		// Must be child 0, since measuring and layout treat index 0 as the centre.
		center.setId(R.id.id_circle_menu_item_center);
		center.setImageResource(R.drawable.baiyi_meilijing);
		center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.itemCenterClick(v);
				}
			}
		});
		addView(center);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// texts needs at least as many entries as icons.
		for (int i = 0; i < icons.length; i++) {
			final int pos = i;
			View item = inflater.inflate(R.layout.baiyi_circle_menu_item, this, false);
			((ImageView) item.findViewById(R.id.id_circle_menu_item_image)).setImageResource(icons[i]);
			((TextView) item.findViewById(R.id.id_circle_menu_item_text)).setText(texts[i]);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.itemClick(v, pos);
					}
				}
			});
			addView(item);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A square of the smaller given size.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(size, size);
		for (int i = 0; i < getChildCount(); i++) {
			// The centre gets a third of the side and each item a quarter; a 300 side gives 100
			// and 75.
			int side = MeasureSpec.makeMeasureSpec(i == 0 ? size / 3 : size / 4, MeasureSpec.EXACTLY);
			getChildAt(i).measure(side, side);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int c = getMeasuredWidth() / 2;
		// n counts items without the centre; with no items, only the centre is laid out and
		// nothing is divided by n.
		int n = getChildCount() - 1;
		for (int i = 0; i <= n; i++) {
			View child = getChildAt(i);
			int half = child.getMeasuredWidth() / 2;
			int x = c, y = c;
			if (i > 0) {
				// Items are spread evenly. With n = 4 the angles are 0, 90, 180 and 270 degrees.
				double angle = 2 * Math.PI * (i - 1) / n;
				// sin for x and minus cos for y put angle 0 at the top and go clockwise, since
				// screen y grows downward. With c = 150 and half = 37, item 1 centres at (150,
				// 37), touching the top edge.
				x += (int) ((c - half) * Math.sin(angle));
				y -= (int) ((c - half) * Math.cos(angle));
			}
			child.layout(x - half, y - half, x + half, y + half);
		}
	}
}

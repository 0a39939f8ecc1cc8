package com.velnofen.time;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.solrazo.yimei.R;

/**
 * A wheel of the items of a {@link WheelAdapter}: five are visible, the current one in the
 * highlighted middle band with the label after it. Dragged or flung up and down, it stops on
 * the nearest item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	/** How far the wheel is scrolled past the current item, in pixels; under half an item. */
	private int offset;
	private boolean scrolling;
	private int lastScrollY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable centerBand;
	private final Scroller scroller;
	private final GestureDetector detector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		centerBand = getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(WheelView.this);
					}
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollBy((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** Sets the items; the current item is kept, or moved to the last item if there are fewer now. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, getCount() - 1));
		offset = 0;
		requestLayout();
		invalidate();
	}

	/** Whether the first item follows the last. */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Text drawn after the current item, such as "年". */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setTextSize(int px) {
		paint.setTextSize(px);
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to item index (wrapped round if cyclic, kept in range if not) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	/** Text of item index, or null where a non-cyclic wheel has none. */
	private String getItemText(int index) {
		int count = getCount();
		if (cyclic && count > 0) {
			index = (index % count + count) % count;
		}
		return index < 0 || index >= count ? null : adapter.getItem(index);
	}

	/** Scrolls by dy pixels towards the later items (earlier ones if negative). */
	private void scrollBy(int dy) {
		int count = getCount(), height = getItemHeight();
		if (count == 0) {
			return;
		}
		int pos = currentItem * height + offset + dy;
		pos = cyclic ? (pos % (count * height) + count * height) % (count * height)
				: Math.max(0, Math.min(pos, (count - 1) * height));
		int item = Math.round((float) pos / height);
		offset = pos - item * height;
		setCurrentItem(item);
	}

	/** Brings the nearest item to the middle, then ends the scrolling. */
	private void justify() {
		if (offset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -offset, 200);
			invalidate();
		} else if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollBy(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (!detector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = adapter == null ? 0 : adapter.getMaximumLength();
		float width = paint.measureText("0") * (chars + 2) + (label == null ? 0 : paint.measureText(label));
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getItemHeight(), center = getHeight() / 2;
		centerBand.setBounds(0, center - height / 2, getWidth(), center + height / 2);
		centerBand.draw(canvas);
		float baseline = center - (paint.descent() + paint.ascent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? 0xFF000000 : 0xFF999999);
				canvas.drawText(i == 0 && label != null ? text + label : text, getWidth() / 2f,
						baseline + i * height - offset, paint);
			}
		}
	}
}

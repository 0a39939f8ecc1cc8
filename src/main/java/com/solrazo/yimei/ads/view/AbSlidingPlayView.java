package com.solrazo.yimei.ads.view;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrazo.yimei.R;

/**
 * 广告栏: a pager of the given views with a row of dots at the bottom, which can play by itself
 * and reports the index of the page tapped.
 */
public class AbSlidingPlayView extends FrameLayout {

	private static final int INTERVAL = 5000;
	private final ArrayList<View> mViews = new ArrayList<View>();
	private final ViewPager mPager;
	private final LinearLayout mDots;
	private AbOnItemClickListener mListener;
	private boolean mPlaying;
	private final Handler mHandler = new Handler();
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mViews.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mViews.size(), true);
			}
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mViews.get(position));
				return mViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/** Replaces the pages with views (the list is copied) and starts again from the first. */
	public void addViews(ArrayList<View> views) {
		mViews.clear();
		mViews.addAll(views);
		mDots.removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mViews.size(); i++) {
			final int index = i;
			mViews.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(index);
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size, size / 2, size);
			mDots.addView(new ImageView(getContext()), lp);
		}
		mPager.getAdapter().notifyDataSetChanged();
		mPager.setCurrentItem(0, false);
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? R.drawable.blue_point
					: R.drawable.light_blue_point);
		}
	}

	/** Moves to the next page every few seconds until {@link #stopPlay()}. */
	public void startPlay() {
		if (!mPlaying) {
			mPlaying = true;
			mHandler.postDelayed(mNext, INTERVAL);
		}
	}

	public void stopPlay() {
		mPlaying = false;
		mHandler.removeCallbacks(mNext);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mListener = listener;
	}
}

package com.baoyz.swipemenulistview;

import android.annotation.SuppressLint;
import android.widget.OverScroller;

/**
 * Casts without checking, so callers must pass an OverScroller or get ClassCastException.
 */
class ScrollerCompatIcs {
    /**
     * Returns the current velocity.
     *
     * @return The original velocity less the deceleration. Result may be
     * negative.
     * @see OverScroller#getCurrVelocity()
     */
    @SuppressLint("NewApi")
    public static float getCurrVelocity(Object scroller) {
        return ((OverScroller) scroller).getCurrVelocity();
    }
}

/*
 * A HorizontalScrollView that keeps a right-aligned child readable as it grows. Once the child is
 * wider than the viewport, onLayout switches its gravity to left so it can scroll, and switches it
 * back to right when it fits again. While switched, any growth in child width is scrolled by the
 * same amount, and ignoreScroll then blocks scrollTo and computeScroll until the next layout or
 * touch so that the offset is kept.
 */
package com.teltario.calculator.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class ScrollableDisplay extends HorizontalScrollView {
	private boolean scrolledToRight = false;
    private boolean ignoreScroll = false;

    public ScrollableDisplay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableDisplay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child width minus the padded viewport, never below zero: child 500, width 320, padding 10
     * and 10 give 500 - 300 = 200; a child of 250 gives 0.
     */
    private int getMaxScrollOffset() {
        final int childCount = getChildCount();
        return childCount > 0
                ?  Math.max(0, getChildAt(0).getWidth()
                - (getWidth() - getPaddingLeft() - getPaddingRight())) : 0;
    }

    @Override
    public void computeScroll() {
        if (!ignoreScroll) {
            super.computeScroll();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ignoreScroll = false;
        // Needs one child at layout time, since getChildAt(0) is read without a check.
        int oldWidth = getChildAt(0).getWidth();
        super.onLayout(changed, l, t, r, b);
        // For example, a child that grows from 500 to 540 gives 40, which is scrolled below.
        int dWidth = getChildAt(0).getWidth() - oldWidth;
        View child = getChildAt(0);
        // HorizontalScrollView is a FrameLayout, so its child carries FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        int currentHGravity = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int currentVGravity = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;

        // Left-align the content once it overflows so it can scroll; right-align it again when it fits
        if (currentHGravity == Gravity.RIGHT) {
           if (getMaxScrollOffset() > 0) {
               scrolledToRight = true;
               lp.gravity = currentVGravity | Gravity.LEFT;
               child.setLayoutParams(lp);
               // A second layout pass applies the new gravity in this same layout.
               super.onLayout(changed, l, t, r, b);
           }
        } else {
           if (scrolledToRight && getMaxScrollOffset() == 0) {
               scrolledToRight = false;
               lp.gravity = currentVGravity | Gravity.RIGHT;
               child.setLayoutParams(lp);
               super.onLayout(changed, l, t, r, b);
           }
        }
        if (scrolledToRight && dWidth > 0) {
            // The flag is set after scrollBy, because scrollBy goes through scrollTo, which the
            // flag would block.
            scrollBy(dWidth, 0);
            ignoreScroll = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch clears the block so the user can scroll by hand.
        ignoreScroll = false;
        super.onTouchEvent(event);
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Skipped while ignoreScroll is set, so the offset chosen in onLayout is kept.
        if (!ignoreScroll) {
            super.scrollTo(x, y);
        }
    }
}

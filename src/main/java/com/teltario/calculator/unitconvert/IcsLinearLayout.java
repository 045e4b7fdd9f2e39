/*
 * A LinearLayout that leaves a divider-sized gap before each child that has a visible child
 * somewhere before it, by setting that child's leading margin while it is measured. Divider color,
 * width and height come from the app's divider attributes, and show mode and padding come from the
 * platform's showDividers and dividerPadding. hasDividerBeforeChildAt decides where a gap goes,
 * and gaps appear only when the show mode includes SHOW_DIVIDER_MIDDLE. The private draw helpers
 * compute divider rectangles from the same sizes and the layout's padding.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.teltario.calculator.R;
import com.teltario.calculator.Styleable;

/* LinearLayout that reserves margins for dividers between visible children. */
class IcsLinearLayout extends LinearLayout {
    /**
     * These index into LL below: showDividers is entry 0 and dividerPadding is entry 1.
     */
    private static final int LL_DIVIDER_PADDING = 1;
    private static final int LL_SHOW_DIVIDER = 0;
    private static final int[] LL = new int[]{android.R.attr.showDividers, android.R.attr.dividerPadding};
    private int mDividerColor;
    private int mDividerHeight;
    private int mDividerPadding;
    private int mDividerWidth;
    private int mShowDividers;

    public IcsLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Attributes that are not set default to 0, so with no divider size given the reserved gap
        // is zero pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Styleable.dividerAttrs);
        this.mDividerColor = typedArray.getColor(R.styleable.DividerAttrs_dividerColor, 0);
        this.mDividerWidth = typedArray.getDimensionPixelSize(R.styleable.DividerAttrs_dividerWidth, 0);
        this.mDividerHeight = typedArray.getDimensionPixelSize(R.styleable.DividerAttrs_dividerHeight, 0);
        typedArray.recycle();
        // A ViewGroup skips its own drawing by default, and clearing this flag lets the layout
        // draw.
        setWillNotDraw(false);
        requestLayout();
        typedArray = context.obtainStyledAttributes(attributeSet, LL);
        this.mDividerPadding = typedArray.getDimensionPixelSize(LL_DIVIDER_PADDING, 0);
        this.mShowDividers = typedArray.getInteger(LL_SHOW_DIVIDER, 0);
        typedArray.recycle();
    }

    private void drawDividersHorizontal(Canvas canvas) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = this.getChildAt(i);
            // Gone children and children with no gap before them are skipped. The x position is
            // the child's left edge minus its left margin, which is where the reserved gap starts.
            if (view == null || view.getVisibility() == GONE || !this.hasDividerBeforeChildAt(i)) continue;
            int left = view.getLeft();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            this.drawVerticalDivider(canvas, left - layoutParams.leftMargin);
        }
        if (this.hasDividerBeforeChildAt(childCount)) {
            int right;
            View view = this.getChildAt(childCount - 1);
            if (view == null) {
                right = this.getWidth() - this.getPaddingRight() - this.mDividerWidth;
            } else {
                right = view.getRight();
            }
            this.drawVerticalDivider(canvas, right);
        }
    }

    private void drawDividersVertical(Canvas canvas) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = this.getChildAt(i);
            if (view == null || view.getVisibility() == GONE || !this.hasDividerBeforeChildAt(i)) continue;
            int top = view.getTop();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // The y position is the child's top minus its top margin, which is where the reserved
            // gap starts.
            this.drawHorizontalDivider(canvas, top - layoutParams.topMargin);
        }
        if (this.hasDividerBeforeChildAt(childCount)) {
            int bottom;
            View view = this.getChildAt(childCount - 1);
            if (view == null) {
                bottom = this.getHeight() - this.getPaddingBottom() - this.mDividerHeight;
            } else {
                bottom = view.getBottom();
            }
            this.drawHorizontalDivider(canvas, bottom);
        }
    }

    /**
     * The rectangle spans the width inside the padding, inset by mDividerPadding on each side, and
     * is mDividerHeight tall starting at top.
     */
    private void drawHorizontalDivider(Canvas canvas, int top) {
        Paint paint = new Paint();
        paint.setColor(this.mDividerColor);
        canvas.drawRect(this.getPaddingLeft() + this.mDividerPadding, top,
                this.getWidth() - this.getPaddingRight() - this.mDividerPadding,
                top + this.mDividerHeight, paint);
    }

    /**
     * The rectangle is mDividerWidth wide starting at left and begins at the top padding plus
     * mDividerPadding.
     */
    private void drawVerticalDivider(Canvas canvas, int left) {
        Paint paint = new Paint();
        paint.setColor(this.mDividerColor);
        canvas.drawRect(left, this.getPaddingTop() + this.mDividerPadding, left + this.mDividerWidth,
                this.getHeight() - this.getPaddingBottom() - this.mDividerPadding + this.mDividerHeight, paint);
    }

    /**
     * Returns false for index 0, for an index equal to the child count, and whenever
     * SHOW_DIVIDER_MIDDLE is off; otherwise it returns true if any earlier child is not GONE.
     * Example: with children A (GONE), B and C, index 1 gives false because only A comes before
     * it, and index 2 gives true because B is visible.
     */
    protected boolean hasDividerBeforeChildAt(int childIndex) {
        if (childIndex == 0 || childIndex == this.getChildCount() || (this.mShowDividers & SHOW_DIVIDER_MIDDLE) == 0) {
            return false;
        }
        for (int i = childIndex - 1; i >= 0; --i) {
            if (this.getChildAt(i).getVisibility() == GONE) continue;
            return true;
        }
        return false;
    }

    /**
     * Reserves the divider thickness as the child's leading margin, top when vertical (orientation
     * 1) and left otherwise. This keeps the gap out of the child's measured size. It overwrites
     * any margin from the child's layout params, and clears that leading margin once no divider
     * goes before the child.
     */
    protected void measureChildWithMargins(View view, int widthMeasureSpec, int widthUsed, int heightMeasureSpec, int heightUsed) {
        int index = this.indexOfChild(view);
        int orientation = this.getOrientation();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The margin is written into the child's own layout params before super measures, so the
        // gap counts in the layout's measurement. Example: with mDividerWidth 2 in a horizontal
        // layout, the second visible child gets leftMargin 2.
        if (this.hasDividerBeforeChildAt(index)) {
            if (orientation == VERTICAL) {
                layoutParams.topMargin = this.mDividerHeight;
            } else {
                layoutParams.leftMargin = this.mDividerWidth;
            }
        } else if (orientation == VERTICAL) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.leftMargin = 0;
        }
        int childCount = this.getChildCount();
        if (index == childCount - 1 && this.hasDividerBeforeChildAt(childCount)) {
            if (orientation == VERTICAL) {
                layoutParams.bottomMargin = this.mDividerHeight;
            } else {
                layoutParams.rightMargin = this.mDividerWidth;
            }
        }
        super.measureChildWithMargins(view, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
    }
}

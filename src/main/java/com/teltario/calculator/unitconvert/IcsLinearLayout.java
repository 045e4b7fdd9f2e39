package com.teltario.calculator.unitconvert;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.teltario.calculator.Styleable;

/* LinearLayout that reserves margins for dividers between visible children. */
class IcsLinearLayout extends LinearLayout {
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
        // Indices 0, 1 and 2 are read as color, height and width, and must match the order of
        // Styleable.dividerAttrs.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Styleable.dividerAttrs);
        this.mDividerColor = typedArray.getColor(0, 0);
        this.mDividerWidth = typedArray.getDimensionPixelSize(2, 0);
        this.mDividerHeight = typedArray.getDimensionPixelSize(1, 0);
        typedArray.recycle();
        setWillNotDraw(false);
        requestLayout();
        // Indices 0 and 1 follow LL's order: showDividers, then dividerPadding.
        typedArray = context.obtainStyledAttributes(attributeSet, LL);
        this.mDividerPadding = typedArray.getDimensionPixelSize(1, 0);
        this.mShowDividers = typedArray.getInteger(0, 0);
        typedArray.recycle();
    }

    private void drawDividersHorizontal(Canvas canvas) {
        int n = this.getChildCount();
        for (int i = 0; i < n; ++i) {
            View view = this.getChildAt(i);
            if (view == null || view.getVisibility() == 8 || !this.hasDividerBeforeChildAt(i)) continue;
            int n2 = view.getLeft();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            this.drawVerticalDivider(canvas, n2 - layoutParams.leftMargin);
        }
        if (this.hasDividerBeforeChildAt(n)) {
            int n3;
            View view = this.getChildAt(n - 1);
            if (view == null) {
                n3 = this.getWidth() - this.getPaddingRight() - this.mDividerWidth;
            } else {
                n3 = view.getRight();
            }
            this.drawVerticalDivider(canvas, n3);
        }
    }

    private void drawDividersVertical(Canvas canvas) {
        int n = this.getChildCount();
        for (int i = 0; i < n; ++i) {
            View view = this.getChildAt(i);
            if (view == null || view.getVisibility() == 8 || !this.hasDividerBeforeChildAt(i)) continue;
            int n2 = view.getTop();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            this.drawHorizontalDivider(canvas, n2 - layoutParams.topMargin);
        }
        if (this.hasDividerBeforeChildAt(n)) {
            int n3;
            View view = this.getChildAt(n - 1);
            if (view == null) {
                n3 = this.getHeight() - this.getPaddingBottom() - this.mDividerHeight;
            } else {
                n3 = view.getBottom();
            }
            this.drawHorizontalDivider(canvas, n3);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, int n) {
        Paint paint = new Paint();
        paint.setColor(this.mDividerColor);
        canvas.drawRect(this.getPaddingLeft() + this.mDividerPadding, (float) n,
                this.getWidth() - this.getPaddingRight() - this.mDividerPadding,
                (float) (n + this.mDividerHeight), paint);
    }

    private void drawVerticalDivider(Canvas canvas, int n) {
        Paint paint = new Paint();
        paint.setColor(this.mDividerColor);
        canvas.drawRect((float) n, this.getPaddingTop() + this.mDividerPadding, (float) (n + this.mDividerWidth),
                this.getHeight() - this.getPaddingBottom() - this.mDividerPadding + this.mDividerHeight, paint);
    }

    /**
     * A divider goes before child n only when the middle flag (2) is set, n is neither 0 nor the
     * child count, and some earlier child is not GONE. For children [GONE, A, B], index 1 gives
     * false and index 2 gives true.
     */
    protected boolean hasDividerBeforeChildAt(int n) {
        if (n == 0 || n == this.getChildCount() || (this.mShowDividers & 2) == 0) {
            return false;
        }
        for (int i = n - 1; i >= 0; --i) {
            if (this.getChildAt(i).getVisibility() == 8) continue;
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
    protected void measureChildWithMargins(View view, int n, int n2, int n3, int n4) {
        int n5 = this.indexOfChild(view);
        int n6 = this.getOrientation();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (this.hasDividerBeforeChildAt(n5)) {
            if (n6 == 1) {
                layoutParams.topMargin = this.mDividerHeight;
            } else {
                layoutParams.leftMargin = this.mDividerWidth;
            }
        } else if (n6 == 1) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.leftMargin = 0;
        }
        int n7 = this.getChildCount();
        if (n5 == n7 - 1 && this.hasDividerBeforeChildAt(n7)) {
            if (n6 == 1) {
                layoutParams.bottomMargin = this.mDividerHeight;
            } else {
                layoutParams.rightMargin = this.mDividerWidth;
            }
        }
        // Must come after the margins are set, because the superclass reads them while measuring.
        super.measureChildWithMargins(view, n, n2, n3, n4);
    }
}

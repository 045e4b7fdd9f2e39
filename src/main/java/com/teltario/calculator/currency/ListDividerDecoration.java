/*
 * Item decoration that draws the theme's listDivider drawable between RecyclerView items. For
 * horizontal lists it reserves space right of each item equal to the drawable's intrinsic width
 * and draws the divider there across the padded height. Vertical lists get no offsets, and their
 * drawing goes to drawVertical.
 */
package com.teltario.calculator.currency;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Holds one attribute, so index 0 in the constructor's getDrawable call is listDivider.
     */
    protected static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    protected Context context;
    protected Drawable divider;
    protected int orientation;

    public ListDividerDecoration(Context context, int orientation) {
        this.context = context;
        // The styled attributes are read once and recycled right away; only the drawable is kept.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        // Any orientation other than the two LinearLayoutManager constants is rejected with
        // IllegalArgumentException.
        if (orientation != LinearLayoutManager.HORIZONTAL &&
                orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Horizontal lists get a right-hand offset of the divider's intrinsic width, while the
        // top, left and bottom offsets stay zero.
        outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // Divider starts right of the child's right margin and spans the padded height;
                // its width is the drawable's intrinsic width, as getItemOffsets reserves.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        throw null;
    }
}

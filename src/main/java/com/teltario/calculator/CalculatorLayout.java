/*
 * Arranges children in a fixed grid of rowCount by columnCount cells with divider gaps between
 * them. onMeasure sizes every child to whole cells and stores the row height. onLayout then flows
 * children left to right, wrapping when the used column count passes the grid width or a child
 * fills the width, and reuses the stored row height after full-height children. Children must
 * carry CalculatorLayoutParams, and checkLayoutParams makes the framework convert any other kind.
 */
package com.teltario.calculator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class CalculatorLayout extends ViewGroup {
	private int mRowNumber = 0;
	private int mColumnNumber = 0;
	private int row_divider_height = 0;
	private int column_divider_width = 0;
	private int mRowHeight = 0;

	public CalculatorLayout(Context context) {
		super(context, null);
	}

	public CalculatorLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalculatorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray arr = context.obtainStyledAttributes(attrs, new int[] {
				android.R.attr.rowCount,
				android.R.attr.columnCount }, defStyle, 0);

		// Both counts default to 1 when the attributes are absent.
		mRowNumber = arr.getInt(0, 1);
		mColumnNumber = arr.getInt(1, 1);
		arr.recycle();

		arr = context.obtainStyledAttributes(attrs, LayoutAttrs.CALCULATOR_LAYOUT);
		// Divider sizes come from indices 2 and 3 of the LayoutAttrs array and stay 0 when unset.
		row_divider_height = arr.getDimensionPixelSize(2, row_divider_height);
		column_divider_width = arr.getDimensionPixelSize(3, column_divider_width);
		arr.recycle();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof CalculatorLayoutParams;
	}

	@Override
	protected CalculatorLayoutParams generateDefaultLayoutParams() {

		return new CalculatorLayoutParams(
				CalculatorLayoutParams.WRAP_CONTENT,
				CalculatorLayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new CalculatorLayoutParams(p);
	}

	@Override
	public CalculatorLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new CalculatorLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int cl = 0;
		int ct = row_divider_height;
		int cr = 0;
		int cb = 0;

		// Starts at 1, and each child adds its columnSpan. With 4 columns of one-span keys it
		// reaches 5 after the fourth child, which forces a wrap.
		int colspan=1;
		int curWidth = r - l;
		int curHeight = b - t;

		for (int i = 0; i < count; i++) {
			View c = getChildAt(i);

			if (c.getVisibility() == GONE)
				continue;

			int width = c.getMeasuredWidth();
			int height = c.getMeasuredHeight();

			CalculatorLayoutParams cp = (CalculatorLayoutParams) c.getLayoutParams();

			cr = cp.fillWidth ? curWidth : (cl + width);
			cb = cp.fillHeight ? curHeight : (ct + height);

			//set width && height as alignment
			int alignWidth = cr - cl, alignHeight = cb - ct;
			// Re-measures only when the box from the flow differs from the measured size, as
			// happens for children that fill the width or height.
			if(alignWidth != width || alignHeight != height){
				c.measure(MeasureSpec.makeMeasureSpec(alignWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(alignHeight, MeasureSpec.EXACTLY));
			}

			//then layout
			c.layout(cl, ct, cr, cb);

            
			colspan += cp.columnSpan;

			// The next row starts a divider below this child, but after a full-height child it
			// starts one stored row height plus a divider below the current top.
			if (colspan > mColumnNumber || cp.fillWidth == true) {
				cl = 0;
				colspan = 1;
				if(cp.fillHeight)
					ct = mRowHeight + ct + row_divider_height;
				else
					ct = cb + row_divider_height;
			} else {
				cl = cr + column_divider_width;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();

		int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
		int selfHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Integer arithmetic: a width of 1080 with 4 columns and a 4-pixel divider gives (1080 -
		// 16) / 4 = 266 per column; a count of 0 uses the full size.
		int itemWidth = Math.round(mColumnNumber == 0.0f ? selfWidth
				: (selfWidth - column_divider_width * mColumnNumber)
						/ mColumnNumber);

		int itemHeight = Math.round(mRowNumber == 0.0f ? selfHeight
				: (selfHeight - row_divider_height * mRowNumber)
						/ mRowNumber);
		mRowHeight = itemHeight;

		for (int i = 0; i < count; i++) {
			View c = getChildAt(i);

			if (c.getVisibility() == GONE)
				continue;

			CalculatorLayoutParams cp = (CalculatorLayoutParams) c
					.getLayoutParams();

			int width = itemWidth * cp.columnSpan;
			int height = itemHeight * cp.rowSpan;
			int wspec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			int hspec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
			c.measure(wspec, hspec);

		}

		// The framework's onMeasure sizes this view from the specs and its background, not from
		// the children measured above.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}
}

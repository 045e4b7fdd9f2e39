/*
 * Draws themed dividers beneath the rows of the currency list and reserves the space they take.
 * getItemOffsets gives each vertical row a bottom gap the height of the divider dimension, and
 * drawVertical paints a divider into that gap below each child, tinted with a theme color. The
 * last row instead gets a gap the size of the floating button plus two list insets.
 */
package com.teltario.calculator.currency.rate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.util.AsusUiUtils;

import com.teltario.calculator.R;
import com.teltario.calculator.currency.ListDividerDecoration;
import com.teltario.calculator.theme.ThemeManager;

public class CurrencyDividerDecoration extends ListDividerDecoration {

    /**
     * Field initializers run after the superclass constructor returns, so this reads the inherited
     * context as it stands at that point.
     */
    private ThemeManager themeHelper = ThemeManager.getInstance(context);

    public CurrencyDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int dividerHeight = (int)context.getResources().getDimension(R.dimen.phone_common_ui_divider_height);
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            int color = themeHelper.getColor2(7);
            // With SRC mode the filter color replaces the drawable's own pixels, so the whole
            // divider takes the theme color.
            divider.setColorFilter(color, PorterDuff.Mode.SRC);
            divider.draw(c);
        }

    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (itemCount > 0) {
                // With 10 items only position 9 takes this branch; a view that is no longer bound
                // reports -1, which cannot match because itemCount is above zero here. A 56 px
                // button and 16 px insets give 56 + 32 = 88 px.
                if (position == itemCount - 1) {
                    outRect.set(0, 0, 0, (int)(context.getResources().getDimension(R.dimen.fab_diameter) + (float) AsusUiUtils.getListInset(context) * 2));
                } else {
                    outRect.set(0, 0, 0, (int) context.getResources()
                            .getDimension(R.dimen.phone_common_ui_divider_height));
                }
            }
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }

    }
}

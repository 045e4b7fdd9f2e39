/*
 * Draws a themed divider under each visible row of a vertical list, except rows that are, or come
 * just before, a section header. On the check-box side the line is inset by the check-box text
 * padding plus the divider drawable's intrinsic width. On the other side it is stretched past the
 * edge by the list inset, and both sides swap for right-to-left layouts.
 */
package com.teltario.calculator.currency.selectcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.device.util.AsusUiUtils;

import com.teltario.calculator.R;
import com.teltario.calculator.currency.ListDividerDecoration;
import com.teltario.calculator.theme.ThemeManager;

public class DividerDecoration extends ListDividerDecoration {
    private SectionedAdapter sections;
    private ThemeManager theme;

    public DividerDecoration(Context context,int orientation,SectionedAdapter adapter){
        super(context,orientation);
        this.sections = adapter;
        this.theme = ThemeManager.getInstance(context);
    }

    @Override
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        int l = parent.getChildCount();
        int start = parent.getPaddingLeft();
        int end = parent.getWidth() - parent.getPaddingRight();
        // The divider drawable's width for the current light or dark theme serves only as extra
        // inset here.
        int offset = ThemeManager.getInstance(this.context).getDividerDrawable(this.context, ThemeManager.getInstance(this.context).isLightTheme()).getIntrinsicWidth();
        int end2;
        int start2;
        if(AsusUiUtils.isRtl(this.context)) {
            end2 = end - (((int)this.context.getResources().getDimension(R.dimen.asusres_checkbox_text_left_padding)) + offset);
            start2 = start - AsusUiUtils.getListInset(this.context);
        }
        else {
            start2 = start + (((int)this.context.getResources().getDimension(R.dimen.asusres_checkbox_text_left_padding)) + offset);
            end2 = end + AsusUiUtils.getListInset(this.context);
        }

        final int color = theme.getColor2(7);

        int i;
        for(i = 0; i < l; ++i) {
            View child = parent.getChildAt(i);
            int position = parent.getChildViewHolder(child).getAdapterPosition();

            // no divider next to a section header
            boolean isSection = sections.isSectionPosition(position + 1) || sections.isSectionPosition(position);
            if(!isSection) {
                ViewGroup.MarginLayoutParams marginLayoutParam = (RecyclerView.LayoutParams)child.getLayoutParams();

                // The divider starts just below the child's bottom margin and is one
                // divider-height dimension tall.
                int top = marginLayoutParam.bottomMargin + child.getBottom();
                int bottom = ((int)this.context.getResources().getDimension(R.dimen.phone_common_ui_divider_height)) + top;

                divider.setBounds(start2,top,end2,bottom);
                // SRC mode draws the theme colour in place of the drawable's own colours.
                divider.setColorFilter(color, PorterDuff.Mode.SRC);
                divider.draw(canvas);
            }
        }
    }
}

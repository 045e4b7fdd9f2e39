package com.teltario.calculator.currency.swipeablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of the currency edit list (list_item_background): name, drag handle and delete button.
 */
public class SwipeLayout extends LinearLayout {
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

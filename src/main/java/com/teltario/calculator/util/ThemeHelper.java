package com.teltario.calculator.util;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Theme colouring of the drawer's entries.
 */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    /**
     * An entry is a ViewGroup whose child 1 is its label: the label takes the colour while the
     * entry is selected and keeps its own colour otherwise.
     */
    public static void applyThemeColor(View entry, int color) {
        TextView label = (TextView) ((ViewGroup) entry).getChildAt(1);
        int[][] states = {{android.R.attr.state_selected}, {}};
        label.setTextColor(new ColorStateList(states, new int[]{color, label.getTextColors().getDefaultColor()}));
    }
}

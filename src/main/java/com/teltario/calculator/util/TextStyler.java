package com.teltario.calculator.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.teltario.calculator.theme.ThemeManager;

/**
 * Text styling for the drawer's labels.
 */
public final class TextStyler {
    private TextStyler() {
    }

    /** The text in the theme colour. */
    public static CharSequence highlight(Context context, CharSequence text) {
        SpannableString highlighted = new SpannableString(text);
        highlighted.setSpan(new ForegroundColorSpan(ThemeManager.getInstance(context).getColor2(0)),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlighted;
    }
}

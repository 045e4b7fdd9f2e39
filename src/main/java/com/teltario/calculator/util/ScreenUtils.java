package com.teltario.calculator.util;

import android.content.Context;

/**
 * Screen facts the floating calculator depends on.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** A screen at least 600dp wide on its shorter side counts as a pad (tablet). */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}

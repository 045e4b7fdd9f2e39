/*
 * Pads the root view by the system window insets on the left, top and right. One shared instance
 * serves every use because the listener keeps no state.
 */
package com.teltario.calculator;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

final class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    public static final InsetsPaddingListener instance = new InsetsPaddingListener();

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View root, WindowInsetsCompat insets) {
        Intrinsics.checkExpressionValueIsNotNull(insets, "insets");
        // When the insets are consumed, the padding is left unchanged.
        if (insets.isConsumed()) {
            return insets;
        }
        // Bottom padding is always 0, whatever the inset. The same insets object is returned, so
        // they are not consumed here.
        root.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), 0);
        return insets;
    }
}

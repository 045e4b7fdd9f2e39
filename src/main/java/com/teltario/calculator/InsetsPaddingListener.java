package com.teltario.calculator;

import a.f.g.D;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Applies window insets as padding on the root view. The bottom is always 0.
 */
final class InsetsPaddingListener implements a.f.g.n {

    public static final InsetsPaddingListener instance = new InsetsPaddingListener();

    @Override
    public final D a(View root, D insets) {
        Intrinsics.checkExpressionValueIsNotNull(insets, "insets");
        // When insets.e() is true, the padding is left unchanged.
        if (insets.e()) {
            return insets;
        }
        root.setPadding(insets.b(), insets.d(), insets.c(), 0);
        return insets;
    }
}

/*
 * Coordinator behavior that keeps a view above a Snackbar by shifting it up as the Snackbar slides
 * in.
 */
package com.teltario.calculator.currency;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class ImageButtonBehavior extends CoordinatorLayout.Behavior<View> {
    public ImageButtonBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The translation is the Snackbar's visible height, negated and never positive: a height
        // of 120 at translationY 0 gives -120, and at translationY 120 gives 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }
}

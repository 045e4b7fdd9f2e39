/*
 * When an animation ends, removes the given view from its overlay and clears the Calculator's
 * current animator.
 */
package com.teltario.calculator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroupOverlay;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayRemoveListener extends AnimatorListenerAdapter {
    final Calculator calculator;
    final ViewGroupOverlay overlay;
    final View view;

    OverlayRemoveListener(Calculator calculator, ViewGroupOverlay viewGroupOverlay, View view) {
        this.calculator = calculator;
        this.overlay = viewGroupOverlay;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
        // Only the end callback is handled. A cancelled Animator still calls onAnimationEnd, so
        // the view is removed in that case too.
        this.overlay.remove(this.view);
        Calculator.setCurrentAnimator(this.calculator, null);
    }
}

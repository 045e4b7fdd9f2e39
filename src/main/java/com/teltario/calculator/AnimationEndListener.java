/*
 * Passes the end of an animation to the owning Calculator by calling its onAnimationFinished. It
 * keeps no state beyond that Calculator reference.
 */
package com.teltario.calculator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    final Calculator calculator;

    AnimationEndListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animation");
        this.calculator.onAnimationFinished();
    }
}

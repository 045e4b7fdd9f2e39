/*
 * Settles the Calculator in the RESULT state and clears its current animator, whether the
 * animation ends or is cancelled.
 */
package com.teltario.calculator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class ResultAnimationListener extends AnimatorListenerAdapter {
    final Calculator calculator;

    ResultAnimationListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animation");
        Calculator.setState(this.calculator, Calculator.CalculatorState.RESULT);
        Calculator.setCurrentAnimator(this.calculator, null);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animation");
        // A cancelled Animator also calls onAnimationEnd, so a cancel runs these steps once here
        // and then once more at the end.
        Calculator.setState(this.calculator, Calculator.CalculatorState.RESULT);
        Calculator.setCurrentAnimator(this.calculator, null);
    }
}

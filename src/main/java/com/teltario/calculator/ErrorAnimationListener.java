/*
 * When an animation finishes, moves the Calculator into the ERROR state and shows the error in the
 * result view. The result id and mode given at construction are passed unchanged to onError.
 */
package com.teltario.calculator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.teltario.calculator.calculator.CalculatorResult;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorAnimationListener extends AnimatorListenerAdapter {
    final Calculator calculator;
    final long resultId;
    final int resultMode;

    ErrorAnimationListener(Calculator calculator, long resultId, int resultMode) {
        this.calculator = calculator;
        this.resultId = resultId;
        this.resultMode = resultMode;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animation");
        // The state is set first, so a null result view still leaves the Calculator in ERROR when
        // the NullPointerException is thrown.
        Calculator.setState(this.calculator, Calculator.CalculatorState.ERROR);
        CalculatorResult resultEditText = Calculator.getResultEditText(this.calculator);
        if (resultEditText != null) {
            resultEditText.onError(this.resultId, this.resultMode);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animation");
        // Cancel takes the same path as end, so an interrupted animation still leaves the error
        // state and its display in place.
        Calculator.setState(this.calculator, Calculator.CalculatorState.ERROR);
        CalculatorResult resultEditText = Calculator.getResultEditText(this.calculator);
        if (resultEditText != null) {
            resultEditText.onError(this.resultId, this.resultMode);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}

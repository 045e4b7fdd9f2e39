/*
 * After each change to the formula text, registers the Calculator's pre-draw listener again on the
 * formula container's view tree, so the listener runs before the next draw. The before-change and
 * on-change callbacks only check their arguments.
 */
package com.teltario.calculator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollOnTextChangeWatcher implements TextWatcher {

    final Calculator calculator;

    ScrollOnTextChangeWatcher(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Intrinsics.checkParameterIsNotNull(editable, "editable");
        HorizontalScrollView formulaContainer = Calculator.getFormulaContainer(this.calculator);
        if (formulaContainer != null) {
            ViewTreeObserver viewTreeObserver = formulaContainer.getViewTreeObserver();
            Intrinsics.checkExpressionValueIsNotNull(viewTreeObserver, "observer");
            // An observer that is no longer alive cannot take listeners, so the change is ignored
            // in that case.
            if (viewTreeObserver.isAlive()) {
                // Removing before adding stops this watcher from registering the same listener
                // twice. Several edits before one draw therefore still lead to one pre-draw
                // callback.
                viewTreeObserver.removeOnPreDrawListener(Calculator.getPreDrawListener(this.calculator));
                viewTreeObserver.addOnPreDrawListener(Calculator.getPreDrawListener(this.calculator));
                return;
            }
            return;
        }
        // A null container throws a NullPointerException instead of being skipped.
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Intrinsics.checkParameterIsNotNull(charSequence, "charSequence");
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Intrinsics.checkParameterIsNotNull(charSequence, "charSequence");
    }
}

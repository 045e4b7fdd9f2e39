/*
 * Replaces the Calculator's formula text with the text carried by its FormulaUpdateRunnable,
 * reading both through that source object. A null formula view throws a NullPointerException.
 */
package com.teltario.calculator;

import com.teltario.calculator.calculator.CalculatorFormula;

import kotlin.jvm.internal.Intrinsics;

final class SetFormulaRunnable implements Runnable {
    final FormulaUpdateRunnable source;

    SetFormulaRunnable(FormulaUpdateRunnable formulaUpdateRunnable) {
        this.source = formulaUpdateRunnable;
    }

    @Override
    public final void run() {
        CalculatorFormula formulaEditText = Calculator.getFormulaEditText(this.source.calculator);
        if (formulaEditText != null) {
            formulaEditText.changeTextTo(this.source.text);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}

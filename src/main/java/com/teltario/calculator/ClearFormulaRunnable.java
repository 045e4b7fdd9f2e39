/*
 * Clears the Calculator's formula and result views and then the evaluator's main expression,
 * packaged as a Runnable.
 */
package com.teltario.calculator;

import com.teltario.calculator.calculator.CalculatorFormula;
import com.teltario.calculator.calculator.CalculatorResult;

import kotlin.jvm.internal.Intrinsics;

final class ClearFormulaRunnable implements Runnable {
    final Calculator calculator;

    ClearFormulaRunnable(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public final void run() {
        // If either view is null, the whole run does nothing, so the evaluator is left untouched.
        if (Calculator.getFormulaEditText(this.calculator) != null && Calculator.getResultEditText(this.calculator) != null) {
            CalculatorFormula formulaEditText = Calculator.getFormulaEditText(this.calculator);
            if (formulaEditText != null) {
                formulaEditText.changeTextTo("");
                CalculatorResult resultEditText = Calculator.getResultEditText(this.calculator);
                if (resultEditText != null) {
                    resultEditText.clear();
                    // The evaluator is cleared only after both views have been reset. A missing
                    // view therefore never leaves the evaluator cleared while the display still
                    // shows text.
                    Calculator.getEvaluator(this.calculator).clearMain();
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }
}

/*
 * Reports whether the Calculator's evaluator holds a memory entry, treating a memory index of zero
 * as empty.
 */
package com.teltario.calculator;

public final class CalculatorItemCheckImpl implements Calculator.CalculatorItemCheck {
    final Calculator calculator;

    CalculatorItemCheckImpl(Calculator calculator) {
        this.calculator = calculator;
    }

    public boolean hasEntries() {
        return Calculator.getEvaluator(this.calculator).getMemoryIndex() != 0L;
    }
}

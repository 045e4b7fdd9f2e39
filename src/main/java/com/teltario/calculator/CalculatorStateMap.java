/*
 * Maps Calculator states to small case numbers for switch statements. stateCases numbers six
 * states from 1 to 6, and enterCases numbers three states from 1 to 3.
 */
package com.teltario.calculator;

public final class CalculatorStateMap {
    public static final int[] stateCases = new int[Calculator.CalculatorState.values().length];
    public static final int[] enterCases;

    static {
        stateCases[Calculator.CalculatorState.RESULT.ordinal()] = 1;
        stateCases[Calculator.CalculatorState.INIT_FOR_RESULT.ordinal()] = 2;
        stateCases[Calculator.CalculatorState.ERROR.ordinal()] = 3;
        stateCases[Calculator.CalculatorState.INIT.ordinal()] = 4;
        stateCases[Calculator.CalculatorState.EVALUATE.ordinal()] = 5;
        stateCases[Calculator.CalculatorState.INPUT.ordinal()] = 6;
        // Each array is sized to the full enum, so any state not listed keeps Java's default 0 and
        // matches no numbered case.
        enterCases = new int[Calculator.CalculatorState.values().length];
        enterCases[Calculator.CalculatorState.ANIMATE.ordinal()] = 1;
        enterCases[Calculator.CalculatorState.EVALUATE.ordinal()] = 2;
        enterCases[Calculator.CalculatorState.INIT.ordinal()] = 3;
    }
}

package com.teltario.calculator;

public final class CalculatorStateMap {
    /**
     * Switch tables indexed by CalculatorState ordinal. Unlisted states stay 0, which matches no
     * case.
     */
    public static final int[] $SwitchMap$com$asus$calculator$Calculator$CalculatorState = new int[Calculator.CalculatorState.values().length];
    /**
     * Second table, for a different switch. Here only ANIMATE, EVALUATE and INIT map to cases 1 to
     * 3.
     */
    public static final int[] $SwitchMap$com$asus$calculator$Calculator$CalculatorState$;

    static {
        // Case numbers must match the case order of the switches that read this table; changing
        // them changes which branch each state takes.
        $SwitchMap$com$asus$calculator$Calculator$CalculatorState[Calculator.CalculatorState.RESULT.ordinal()] = 1;
        $SwitchMap$com$asus$calculator$Calculator$CalculatorState[Calculator.CalculatorState.INIT_FOR_RESULT.ordinal()] = 2;
        $SwitchMap$com$asus$calculator$Calculator$CalculatorState[Calculator.CalculatorState.ERROR.ordinal()] = 3;
        $SwitchMap$com$asus$calculator$Calculator$CalculatorState[Calculator.CalculatorState.INIT.ordinal()] = 4;
        $SwitchMap$com$asus$calculator$Calculator$CalculatorState[Calculator.CalculatorState.EVALUATE.ordinal()] = 5;
        $SwitchMap$com$asus$calculator$Calculator$CalculatorState[Calculator.CalculatorState.INPUT.ordinal()] = 6;
        $SwitchMap$com$asus$calculator$Calculator$CalculatorState$ = new int[Calculator.CalculatorState.values().length];
        $SwitchMap$com$asus$calculator$Calculator$CalculatorState$[Calculator.CalculatorState.ANIMATE.ordinal()] = 1;
        $SwitchMap$com$asus$calculator$Calculator$CalculatorState$[Calculator.CalculatorState.EVALUATE.ordinal()] = 2;
        $SwitchMap$com$asus$calculator$Calculator$CalculatorState$[Calculator.CalculatorState.INIT.ordinal()] = 3;
    }
}

package com.teltario.calculator.unitconvert;

/**
 * Holds the intent extra key names for a current value, a selected unit, a selected page and
 * keypad visibility; each one is private to this class.
 */
public final class UnitConvertActivityKt {

    private static final String EXTRA_CURRENT_VALUE      = "value";
    private static final String  EXTRA_SELECT_UNIT        = "selectUnit";
    private static final String  EXTRA_SELECT_PAGE        = "selectPage";
    private static final String EXTRA_SHOW_KEYPAD         = "showKeypad";

}

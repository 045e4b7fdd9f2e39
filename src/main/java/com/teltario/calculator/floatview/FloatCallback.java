package com.teltario.calculator.floatview;

/**
 * Told the expression of the floating display each time it changes, so the result can follow it.
 */
public interface FloatCallback {
    void onResultChanged(String expression);
}

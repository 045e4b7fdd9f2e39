package com.teltario.calculator.calculator;

import android.content.Context;

/**
 * Holds the Evaluator of the main screen for the life of the process.
 */
public final class CalculatorRegistry {
    static Evaluator evaluator;

    private CalculatorRegistry() {
    }

    /**
     * The evaluator, made with the given context if there is none yet; with a null context it may
     * be null.
     */
    public static Evaluator get(Context context) {
        if (evaluator == null && context != null) {
            evaluator = new Evaluator(context.getApplicationContext());
        }
        return evaluator;
    }
}

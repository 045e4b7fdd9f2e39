package com.teltario.calculator.calculator;

import android.content.Context;

/**
 * Run when the application starts: makes the main screen's Evaluator for this process.
 */
public final class Initializer {
    private Initializer() {
    }

    public static void init(Context context) {
        CalculatorRegistry.evaluator = new Evaluator(context.getApplicationContext());
    }
}

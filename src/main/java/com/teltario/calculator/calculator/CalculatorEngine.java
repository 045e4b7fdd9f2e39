package com.teltario.calculator.calculator;

import android.content.Context;

/**
 * The history of one calculator, as CalculatorCache hands it out by id (0 is the main screen's).
 */
public class CalculatorEngine extends CalculationHistory {
    public CalculatorEngine(Context context) {
        super(context);
    }

    /**
     * Forgets the records read so far, so that the next reads see the table as it is now; the
     * main calculator's engine also prepares its current expression again.
     */
    public void update(boolean main) {
        clearCache();
        if (main) {
            loadCurrent();
        }
    }
}

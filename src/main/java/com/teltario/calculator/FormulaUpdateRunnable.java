/*
 * Hands new formula text to the UI thread. Running it passes a SetFormulaRunnable to
 * runOnUiThread, which applies the stored text to the Calculator's formula view.
 */
package com.teltario.calculator;

import android.text.SpannableStringBuilder;

final class FormulaUpdateRunnable implements Runnable {
    final Calculator calculator;

    final SpannableStringBuilder text;

    FormulaUpdateRunnable(Calculator calculator, SpannableStringBuilder spannableStringBuilder) {
        this.calculator = calculator;
        this.text = spannableStringBuilder;
    }

    @Override
    public final void run() {
        this.calculator.runOnUiThread(new SetFormulaRunnable(this));
    }
}

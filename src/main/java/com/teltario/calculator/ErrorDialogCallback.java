/*
 * Receives error events from the Evaluator for the Calculator. A formula reset refreshes the
 * formula view's state. A message request builds a ChoiceDialog from string resource ids and shows
 * it, unless the activity is finishing.
 */
package com.teltario.calculator;

import com.teltario.calculator.calculator.CalculatorFormula;
import com.teltario.calculator.calculator.Evaluator;
import com.teltario.calculator.tool.ChoiceDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorDialogCallback implements Evaluator.CalculatorErrorListener {
    final Calculator calculator;

    ErrorDialogCallback(Calculator calculator) {
        this.calculator = calculator;
    }

    public void onFormulaReset() {
        CalculatorFormula formulaEditText = Calculator.getFormulaEditText(calculator);
        if (formulaEditText != null) {
            // A null formula view throws a NullPointerException instead of being skipped.
            formulaEditText.refreshState();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public void showMessageDialog(int titleId, int messageId, int positiveButtonId, int negativeButtonId) {
        // While the activity is finishing, the request is dropped with no retry.
        if (!this.calculator.isFinishing()) {
            // A zero resource id means the text is left out
            Integer title = titleId != 0 ? Integer.valueOf(titleId) : null;
            Integer message = messageId != 0 ? Integer.valueOf(messageId) : null;
            Integer positiveButton = positiveButtonId != 0 ? Integer.valueOf(positiveButtonId) : null;
            Integer negativeButton = negativeButtonId != 0 ? Integer.valueOf(negativeButtonId) : null;
            // Each null id becomes a null string. For example, titleId 0 with a nonzero messageId
            // gives a dialog that has a message but no title text.
            ChoiceDialog choiceDialog = new ChoiceDialog(this.calculator, title != null ? this.calculator.getString(title.intValue()) : null, message != null ? this.calculator.getString(message.intValue()) : null, positiveButton != null ? this.calculator.getString(positiveButton.intValue()) : null, negativeButton != null ? this.calculator.getString(negativeButton.intValue()) : null);
            choiceDialog.create().show();
        }
    }
}

/*
 * Reacts to formula view events for the Calculator. An update appends the evaluator's memory
 * expression when one exists. A paste either appends the last saved expression or inserts the
 * clip's text.
 */
package com.teltario.calculator;

import android.content.ClipData;
import android.net.Uri;

import com.teltario.calculator.calculator.CalculatorFormula;

import kotlin.jvm.internal.Intrinsics;

public final class FormulaActionListener implements CalculatorFormula.FormulaListener {
    final Calculator calculator;

    FormulaActionListener(Calculator calculator) {
        this.calculator = calculator;
    }

    public void onFormulaUpdate() {
        Calculator.clearIfNotInputState(this.calculator);
        // A memory index of 0 means memory is empty, so nothing is appended or redisplayed,
        // although the clear above has already run.
        if (Calculator.getEvaluator(this.calculator).getMemoryIndex() != 0L) {
            Calculator.getEvaluator(this.calculator).appendExpr(Calculator.getEvaluator(this.calculator).getMemoryIndex());
            Calculator.redisplayAfterFormulaChange(this.calculator);
        }
    }

    public void onPasteData(ClipData clipData) {
        Intrinsics.checkParameterIsNotNull(clipData, "clip");
        ClipData.Item item = null;
        // Only the first clip item is used. An empty clip leaves item null, and the paste then
        // does nothing.
        if (clipData.getItemCount() != 0) {
            item = clipData.getItemAt(0);
        }
        if (item != null) {
            Uri uri = item.getUri();
            // A URI matching the evaluator's last saved value pastes the stored expression by its
            // index, not by its text.
            if (uri != null && Calculator.getEvaluator(this.calculator).isLastSaved(uri)) {
                Calculator.clearIfNotInputState(this.calculator);
                Calculator.getEvaluator(this.calculator).appendExpr(Calculator.getEvaluator(this.calculator).getSavedIndex());
                Calculator.redisplayAfterFormulaChange(this.calculator);
                return;
            }
            Calculator.addChars(this.calculator, item.coerceToText(this.calculator).toString(), false);
        }
    }
}

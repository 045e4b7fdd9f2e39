package com.teltario.calculator.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.teltario.calculator.Calculator;
import com.teltario.calculator.R;

import org.junit.Before;
import com.teltario.calculator.NewProcess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Copy, paste and memory through the action modes that a long press on the result and on the
 * formula opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultActionsTest {
    @Rule
    public final NewProcess process = new NewProcess();

    private Calculator calculator;
    private CalculatorFormula formula;
    private CalculatorResult result;
    private ClipboardManager clipboard;

    @Before
    public void start() throws Exception {
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        formula = calculator.findViewById(R.id.formula);
        result = calculator.findViewById(R.id.result);
        clipboard = (ClipboardManager) calculator.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void press(int... keys) {
        for (int key : keys) {
            calculator.findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void resultAction(int item) {
        assertTrue(result.performLongClick());
        assertTrue(result.actionMode.getMenu().performIdentifierAction(item, 0));
        assertNull(result.actionMode);
    }

    /** Long press on the formula; item is run when the action mode shows it. */
    private boolean formulaAction(int item) {
        assertTrue(formula.performLongClick());
        boolean shown = formula.actionMode.getMenu().findItem(item).isVisible();
        if (shown) {
            formula.actionMode.getMenu().performIdentifierAction(item, 0);
        } else {
            formula.actionMode.finish();
        }
        return shown;
    }

    @Test
    public void copiedResultIsPastedWithItsFullValueAndOtherTextAsText() {
        assertFalse(formulaAction(R.id.menu_paste));
        press(R.id.digit1, R.id.div, R.id.digit3, R.id.equal);
        assertEquals("0.333333333333", result.getText().toString());
        resultAction(R.id.menu_copy);
        assertEquals("0.333333333333", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        press(R.id.digit3, R.id.mul);
        assertTrue(formulaAction(R.id.menu_paste));
        assertEquals("3×0.333333333333333", formula.getText().toString());
        press(R.id.equal);
        assertEquals("1", result.getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "1,000.5 + x"));
        press(R.id.digit2);
        formulaAction(R.id.menu_paste);
        assertEquals("21,000.5+", formula.getText().toString());
    }

    @Test
    public void memoryStoreAndRecall() {
        press(R.id.digit2, R.id.minus, R.id.digit7, R.id.equal);
        assertFalse(formulaAction(R.id.memory_recall));
        resultAction(R.id.menu_memory_store);
        press(R.id.digit4, R.id.mul);
        assertTrue(formulaAction(R.id.memory_recall));
        assertEquals("4×(−5)", formula.getText().toString());
        press(R.id.equal);
        assertEquals("−20", result.getText().toString());
    }
}

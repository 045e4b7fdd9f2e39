package com.teltario.calculator.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.calculator.Calculator;
import com.teltario.calculator.R;
import com.teltario.calculator.calculator.Initializer;
import com.teltario.calculator.tool.CalculatorCache;

import org.junit.Before;
import com.teltario.calculator.NewProcess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The history's jobs through the real Calculator and HistoryActivity, and the store's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Rule
    public final NewProcess process = new NewProcess();

    private Calculator calculator;

    @Before
    public void start() {
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
    }

    /** Drops what the process holds in memory, as a restart of the app does. */
    private void restartProcess() {
        ReflectionHelpers.setStaticField(CalculatorCache.class, "instance", null);
        Initializer.init(calculator);
    }

    private void press(String... keys) {
        for (String key : keys) {
            calculator.findViewById(calculator.getResources().getIdentifier(key, "id", calculator.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the history from the main screen's control, as the user does. */
    private HistoryActivity openHistory() {
        calculator.findViewById(R.id.history).performClick();
        Intent intent = shadowOf(calculator).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static List<String> rows(HistoryActivity history) {
        return texts(history.findViewById(R.id.history_recycler_view));
    }

    private static String day(long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_ALL).toString();
    }

    @Test
    public void evaluationsAreListedNewestFirstUnderTheirDayAndSurviveARestart() {
        press("digit1", "plus", "digit2", "equal", "digit3", "mul", "digit3", "equal");
        HistoryActivity history = openHistory();
        assertTrue(history.getIntent().getBooleanExtra("isResultLayout", false));
        String today = day(System.currentTimeMillis());
        assertEquals(Arrays.asList(today, "3×3", "9", "1+2", "3"), rows(history));

        restartProcess();
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        assertEquals(Arrays.asList(today, "3×3", "9", "1+2", "3"), rows(openHistory()));
    }

    @Test
    public void theCurrentExpressionComesFirstAndEachDayHasOneHeader() {
        long yesterday = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        CalculatorCache.getInstance().getCalculator(calculator, 0L).getWritableDatabase().execSQL(
                "INSERT INTO history (formula, result, time) VALUES (?, ?, ?)", new Object[] {"2^10", "1024", yesterday});
        press("digit5", "minus", "digit7", "equal", "digit4", "plus", "digit5");
        HistoryActivity history = openHistory();
        assertFalse(history.getIntent().getBooleanExtra("isResultLayout", true));
        assertEquals(Arrays.asList(history.getString(R.string.title_current_expression), "4+5", "9",
                day(System.currentTimeMillis()), "5−7", "−2", day(yesterday), "2^10", "1,024"), rows(history));
    }

    @Test
    public void clearingAsksFirstThenEmptiesTheHistory() {
        press("digit1", "plus", "digit2", "equal");
        HistoryActivity history = openHistory();
        shadowOf(history).clickMenuItem(R.id.remove_history);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(history.getString(R.string.dialog_history_clear), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(history.isFinishing());
        assertEquals(3, rows(history).size());

        shadowOf(history).clickMenuItem(R.id.remove_history);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());

        // The main screen drops the result of the cleared history.
        shadowOf(calculator).receiveResult(history.getIntent(), Activity.RESULT_OK, null);
        assertEquals("", ((TextView) calculator.findViewById(R.id.result)).getText().toString());
        assertEquals(Arrays.asList(history.getString(R.string.empty_history)), rows(openHistory()));
    }

    @Test
    public void upReturnsToTheCalculator() {
        HistoryActivity history = openHistory();
        shadowOf(history).clickMenuItem(android.R.id.home);
        assertTrue(history.isFinishing());
    }
}

package com.teltario.calculator.currency.rate;

import static com.teltario.calculator.currency.selectcode.CodeIncreaseActivityTest.converterCodes;
import static com.teltario.calculator.currency.selectcode.CodeIncreaseActivityTest.idle;
import static com.teltario.calculator.currency.selectcode.CodeIncreaseActivityTest.resetDatabase;
import static com.teltario.calculator.currency.selectcode.CodeIncreaseActivityTest.selectedCodes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltario.calculator.NewProcess;
import com.teltario.calculator.R;
import com.teltario.calculator.currency.selectcode.CodeIncreaseActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The currency edit list through the real activity and the real database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CurrencyEditActivityTest {
    @Rule
    public final NewProcess process = new NewProcess();

    @Before
    public void ratesFromNowhere() {
        new CodeIncreaseActivityTest().ratesFromNowhere();
    }

    @After
    public void forgetRatesAddress() {
        new CodeIncreaseActivityTest().forgetRatesAddress();
    }

    /** Opens the edit list from the converter's options menu. */
    private static CurrencyEditActivity openFromMenu() {
        RateConverterActivity converter = Robolectric.buildActivity(RateConverterActivity.class).setup().get();
        shadowOf(converter).clickMenuItem(R.id.editCurrencyList);
        Intent intent = shadowOf(converter).getNextStartedActivity();
        CurrencyEditActivity activity = Robolectric.buildActivity(CurrencyEditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(CurrencyEditActivity activity) {
        return activity.findViewById(R.id.currency_edit_list);
    }

    private static List<String> shownCodes(CurrencyEditActivity activity) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            codes.add(((TextView) list(activity).getChildAt(i).findViewById(R.id.currency_name)).getText().toString());
        }
        return codes;
    }

    /** The stored order, once the drag's save task has written it. */
    private static List<String> storedCodes(List<String> expected) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !selectedCodes().equals(expected); ) {
            Thread.sleep(20);
            idle();
        }
        return selectedCodes();
    }

    /** A new converter, as after a restart of the app, and the codes it lists. */
    private static List<String> converterAfterRestart(List<String> expected) throws InterruptedException {
        resetDatabase();
        return converterCodes(Robolectric.buildActivity(RateConverterActivity.class).setup().get(), expected);
    }

    /** Presses the handle of the row, moves the finger down by rows row heights and lifts it. */
    private static void dragHandle(CurrencyEditActivity activity, int position, float rows) {
        View row = list(activity).findViewHolderForAdapterPosition(position).itemView;
        View handle = row.findViewById(R.id.currency_move);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            y += rows * row.getHeight() / 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
            idle();
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void dragHandleReordersAndOrderIsStored() throws Exception {
        CurrencyEditActivity activity = openFromMenu();
        List<String> expected = selectedCodes();
        assertEquals(expected, shownCodes(activity));
        dragHandle(activity, 0, 1.2f);
        expected.add(1, expected.remove(0));
        assertEquals(expected, shownCodes(activity));
        assertEquals(expected, storedCodes(expected));
        assertEquals(expected, converterAfterRestart(expected));
    }

    @Test
    public void deleteAsksThenRemovesWithToast() throws Exception {
        CurrencyEditActivity activity = openFromMenu();
        List<String> expected = selectedCodes();
        int euro = expected.indexOf("EUR");
        list(activity).findViewHolderForAdapterPosition(euro).itemView.findViewById(R.id.currency_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove EUR", shadowOf(dialog).getTitle().toString());
        assertEquals("Remove EUR from the currency list?", shadowOf(dialog).getMessage().toString());
        // Cancel keeps the row.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(expected, selectedCodes());
        list(activity).findViewHolderForAdapterPosition(euro).itemView.findViewById(R.id.currency_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("EUR removed"));
        expected.remove("EUR");
        assertEquals(expected, shownCodes(activity));
        assertEquals(expected, selectedCodes());
        assertEquals(expected, converterAfterRestart(expected));
    }

    @Test
    public void moveKeepsTheRowsBetweenInOrder() throws Exception {
        CurrencyEditActivity activity = openFromMenu();
        CurrencyEditAdapter adapter = (CurrencyEditAdapter) list(activity).getAdapter();
        List<String> expected = selectedCodes();
        assertTrue(expected.size() >= 4);
        adapter.onItemMove(0, 3);
        expected.add(3, expected.remove(0));
        adapter.onItemMove(3, 1);
        expected.add(1, expected.remove(3));
        adapter.saveCurrencyListOrder();
        assertEquals(expected, storedCodes(expected));
    }
}

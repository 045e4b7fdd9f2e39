package com.teltario.calculator.unitconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.teltario.calculator.Calculator;
import com.teltario.calculator.R;

import com.teltario.calculator.NewProcess;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The unit converter's jobs, run through the real activity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitConvertActivityTest {
    @Rule
    public final NewProcess process = new NewProcess();

    private final Locale mLocale = Locale.getDefault();
    private ActivityController<UnitConvertActivity> mController;

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    /** Starts the activity and waits until LoadUnitsTask has built the pages. */
    private UnitConvertActivity open(Intent intent) {
        mController = Robolectric.buildActivity(UnitConvertActivity.class, intent).setup();
        return waitForUnits(mController.get());
    }

    static UnitConvertActivity waitForUnits(UnitConvertActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        long end = System.currentTimeMillis() + 10000;
        while (pager.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("units loaded", pager.getAdapter());
        return activity;
    }

    static UnitPage currentPage(UnitConvertActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        String title = pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
        for (int i = 0; i < pager.getChildCount(); i++) {
            UnitPage page = (UnitPage) pager.getChildAt(i);
            if (activity.getString(page.getTabTitleID()).equals(title)) {
                return page;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The result shown in the row of the unit with this abbreviation. */
    static String result(UnitPage page, String abbreviation) {
        ListView list = page.findViewById(R.id.convert_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (abbreviation.equals(text(row, R.id.abbreviation))) {
                return text(row, R.id.result);
            }
        }
        throw new AssertionError("no row " + abbreviation);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void press(UnitConvertActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void selectUnit(UnitPage page, int position) {
        ((Spinner) page.findViewById(R.id.unit_from)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup tabs(UnitConvertActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
    }

    private static boolean keypadShown(UnitConvertActivity activity) {
        return activity.findViewById(R.id.input_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensFromTheDrawerWithSevenCategoryTabs() {
        Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        // The overflow keeps the entry hidden; the drawer entry opens the converter.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = calculator.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.unitConverter).isVisible());
        calculator.findViewById(R.id.unitConverter).performClick();
        Intent started = shadowOf(calculator).getNextStartedActivity();
        assertEquals(UnitConvertActivity.class.getName(), started.getComponent().getClassName());

        UnitConvertActivity activity = open(started);
        ViewGroup tabs = tabs(activity);
        String[] titles = {"Length", "Area", "Mass", "Volume", "Speed", "Temperature", "Pressure"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals(R.string.distance, currentPage(activity).getTabTitleID());
    }

    @Test
    public void tabOrSwipePicksTheCategory() {
        UnitConvertActivity activity = open(new Intent());
        ViewPager pager = activity.findViewById(R.id.pager);
        ViewGroup tabs = tabs(activity);

        tabs.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(R.string.temperature, currentPage(activity).getTabTitleID());

        // A swipe moves the pager; the strip follows.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(5).isSelected());
        assertEquals(R.string.mass, currentPage(activity).getTabTitleID());
    }

    @Test
    public void spinnerPicksTheUnitToConvertFrom() {
        UnitConvertActivity activity = open(new Intent());
        UnitPage page = currentPage(activity);
        Spinner spinner = page.findViewById(R.id.unit_from);
        assertEquals("mm", ((TextView) spinner.getAdapter().getView(0, null, spinner)).getText().toString());
        assertEquals(11, spinner.getAdapter().getCount());

        selectUnit(page, 4);
        assertEquals("km", ((TextView) spinner.getSelectedView()).getText().toString());
        assertEquals("1000", result(page, "m"));
        assertEquals("1", result(page, "km"));
    }

    @Test
    public void keypadTypesAndEveryUnitConvertsAsTyped() {
        UnitConvertActivity activity = open(new Intent());
        UnitPage page = currentPage(activity);
        selectUnit(page, 3);
        // An empty value converts 1.
        assertEquals("1000", result(page, "mm"));

        page.findViewById(R.id.unit_value).performClick();
        assertTrue(keypadShown(activity));
        press(activity, R.id.unit_1, R.id.unit_0, R.id.unit_0, R.id.unit_0);
        assertEquals("1000", text(page, R.id.unit_value));
        assertEquals("1", result(page, "km"));
        assertEquals(3280.84, Double.parseDouble(result(page, "ft")), 0.01);

        // One dot only; delete, sign and clear.
        press(activity, R.id.unit_dot, R.id.unit_dot, R.id.unit_5);
        assertEquals("1000.5", text(page, R.id.unit_value));
        press(activity, R.id.unit_del, R.id.unit_negative);
        assertEquals("-1000.", text(page, R.id.unit_value));
        assertEquals("-1", result(page, "km"));
        press(activity, R.id.unit_negative);
        assertEquals("1000.", text(page, R.id.unit_value));
        press(activity, R.id.unit_clear);
        assertEquals("", text(page, R.id.unit_value));
        assertEquals("1000", result(page, "mm"));

        press(activity, R.id.unit_done);
        assertFalse(keypadShown(activity));
    }

    @Test
    public void longPressOnARowCopiesIt() {
        UnitConvertActivity activity = open(new Intent());
        UnitPage page = currentPage(activity);
        ListView list = page.findViewById(R.id.convert_list);
        View row = list.getChildAt(3);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 3, 0));

        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().performIdentifierAction(0, 0));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(row, R.id.result), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backHidesTheKeypadThenLeaves() {
        UnitConvertActivity activity = open(new Intent());
        currentPage(activity).findViewById(R.id.unit_value).performClick();
        assertTrue(keypadShown(activity));

        activity.onBackPressed();
        assertFalse(keypadShown(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreateKeepsPageUnitValueAndKeypad() {
        UnitConvertActivity activity = open(new Intent());
        tabs(activity).getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        selectUnit(currentPage(activity), 2);
        currentPage(activity).findViewById(R.id.unit_value).performClick();
        press(activity, R.id.unit_5, R.id.unit_0);

        activity = waitForUnits(mController.recreate().get());
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        UnitPage page = currentPage(activity);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(2, page.getSelectedUnitIndex());
        assertEquals("50", text(page, R.id.unit_value));
        assertTrue(keypadShown(activity));
        assertEquals("10", result(page, "\u2103"));
    }

    @Test
    public void taiwanLocaleAddsItsUnits() {
        Locale.setDefault(Locale.TAIWAN);
        UnitConvertActivity activity = open(new Intent());
        UnitPage length = currentPage(activity);
        Spinner spinner = length.findViewById(R.id.unit_from);
        assertEquals(12, spinner.getAdapter().getCount());
        selectUnit(length, 11);
        assertEquals("\u53F0\u5C3A", ((TextView) spinner.getSelectedView()).getText().toString());
        assertEquals(0.303, Double.parseDouble(result(length, "m")), 0.001);
    }
}

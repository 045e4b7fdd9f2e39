package com.teltario.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The jobs of the main screen, through the real Calculator and its keys.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    @Rule
    public final NewProcess process = new NewProcess();

    private Calculator calculator;

    @Before
    public void start() {
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
    }

    private View view(String name) {
        return calculator.findViewById(calculator.getResources().getIdentifier(name, "id", calculator.getPackageName()));
    }

    private void press(String... keys) {
        for (String key : keys) {
            view(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String formula() {
        return ((TextView) view("formula")).getText().toString();
    }

    private String result() {
        return ((TextView) view("result")).getText().toString();
    }

    @Test
    public void keysInsertTheirLabelsAndEqualsShowsTheValue() {
        press("digit1", "digit2", "plus", "digit3", "mul", "digit4");
        assertEquals("12+3×4", formula());
        assertEquals("", result());
        press("equal");
        assertEquals("24", result());

        // The next digit starts a new formula; an operator goes on from the result.
        press("lparen", "digit2", "plus", "digit3", "rparen", "mul", "digit4", "equal");
        assertEquals("(2+3)×4", formula());
        assertEquals("20", result());
        press("minus", "digit00", "dot", "digit5", "sin");
        assertEquals("20−00.5sin(", formula());
    }

    @Test
    public void deleteRemovesTheLastTokenAndLongPressClears() {
        press("digit1", "sin", "digit3");
        press("del");
        assertEquals("1sin(", formula());
        press("del");
        assertEquals("1", formula());
        press("plus", "digit2", "equal");
        view("del").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", formula());
        assertEquals("", result());
        press("digit5", "equal");
        assertEquals("5", result());
    }

    @Test
    public void degreeKeySwitchesTheAngleUnit() {
        TextView degree = (TextView) view("degreeID");
        assertEquals("DEG", degree.getText().toString());
        press("sin", "digit3", "digit0", "equal");
        assertEquals("0.5", result());
        press("degreeID");
        assertEquals("RAD", degree.getText().toString());
        press("sin", "digit3", "digit0", "equal");
        assertEquals("−0.988031624093", result());
        press("degreeID");
        assertEquals("DEG", degree.getText().toString());
    }

    @Test
    public void advancedKeyTakesThePagerBackToTheBasicPage() {
        ViewPager pager = (ViewPager) view("pad_pager");
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        press("pi");
        assertEquals(0, pager.getCurrentItem());
        assertEquals("π", formula());
    }

    private void key(int keyCode, int meta) {
        calculator.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
        calculator.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, meta));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hardwareKeyboardTypesIntoTheCalculator() {
        key(KeyEvent.KEYCODE_9, KeyEvent.META_SHIFT_ON);
        key(KeyEvent.KEYCODE_7, 0);
        key(KeyEvent.KEYCODE_MINUS, 0);
        key(KeyEvent.KEYCODE_1, 0);
        key(KeyEvent.KEYCODE_0, KeyEvent.META_SHIFT_ON);
        key(KeyEvent.KEYCODE_8, KeyEvent.META_SHIFT_ON);
        key(KeyEvent.KEYCODE_3, 0);
        key(KeyEvent.KEYCODE_1, KeyEvent.META_SHIFT_ON);
        key(KeyEvent.KEYCODE_DEL, 0);
        key(KeyEvent.KEYCODE_SLASH, 0);
        key(KeyEvent.KEYCODE_2, 0);
        assertEquals("(7−1)×3÷2", formula());
        key(KeyEvent.KEYCODE_ENTER, 0);
        assertEquals("9", result());
    }

    @Test
    public void anErrorShowsTheErrorTextAndTheNextKeyStartsCleanly() {
        press("digit7", "div", "digit0", "equal");
        assertEquals("Error", result());
        press("digit5");
        assertEquals("5", formula());
        assertEquals("", result());
    }
}

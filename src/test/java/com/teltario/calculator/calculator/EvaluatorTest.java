package com.teltario.calculator.calculator;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.teltario.calculator.NewProcess;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the expression language and of the shown result, and its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluatorTest {
    @Rule
    public final NewProcess process = new NewProcess();

    private Context context;

    @Before
    public void start() {
        // Not in the field's initializer: the app is made on first use, after NewProcess.
        context = RuntimeEnvironment.getApplication();
    }

    private void assertValue(String expected, String... expressions) {
        for (String expression : expressions) {
            assertEquals(expression, expected, Evaluator.evaluate(context, expression));
        }
    }

    @Test
    public void precedenceAndUnaryMinus() {
        assertValue("14", "2+3×4", "2+3*4", "20−3×2");
        assertValue("512", "2^3^2");
        assertValue("−4", "−2^2", "-2^2");
        assertValue("−6", "2×−3");
        assertValue("0.5", "2^−1");
        assertValue("12", "3!×2");
    }

    @Test
    public void parenthesesAndImplicitProducts() {
        assertValue("20", "(2+3)×4", "(2+3)(4)");
        assertValue("5", "(2+3", "((2+3");
        assertValue("6.28318530718", "2π");
        assertValue("4", "√16", "2√4");
        assertValue("Error", "2)", "()", "2+(", "×2", "1+", "", "1.2.3");
    }

    @Test
    public void percentAndFactorial() {
        assertValue("0.5", "50%");
        assertValue("20", "200×10%");
        assertValue("120", "5!");
        assertValue("1", "0!");
        assertValue("Error", "3.5!", "(−1)!", "171!");
    }

    @Test
    public void degreesAndRadians() {
        assertValue("0.5", "sin(30)", "cos(60", "sin(150)");
        assertValue("0", "sin(180)", "cos(90)", "tan(180)");
        assertValue("1", "tan(45)");
        assertValue("Error", "tan(90)", "tan(−270)");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("calculator_degrees", false).apply();
        assertValue("0.5", "sin(π÷6)");
        assertValue("−1", "cos(π)");
        assertValue("3", "log(1000)");
        assertValue("1", "ln(e)");
    }

    @Test
    public void divisionByZeroAndOverflowAreErrors() {
        assertValue("Error", "7÷0", "0/0", "1÷(2−2)", "10^400", "1÷10^400", "ln(0)", "√−4");
    }

    @Test
    public void resultsShowAtMostMaxDigitsGrouped() {
        assertValue("0.3", "0.1+0.2");
        assertValue("0.333333333333", "1÷3");
        assertValue("1,234,567,000", "1234567×1000", "1,234,567×1,000");
        assertValue("1E20", "10^20");
        assertValue("1.23456789E20", "123456789012×10^9");
        assertValue("9.31322575E−10", "2^−30");
        assertValue("2.5E−7", "2.5E−7");
    }
}

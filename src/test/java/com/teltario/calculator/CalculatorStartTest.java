package com.teltario.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CalculatorApp starts the launcher activity Calculator with its toolbar and options menu. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorStartTest {
    @Rule
    public final NewProcess process = new NewProcess();

    @Test
    public void launcherStartsCalculatorWithToolbarAndMenu() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CalculatorApp);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Calculator.class.getName(), launch.getComponent().getClassName());
        Activity calculator = Robolectric.buildActivity(Calculator.class, launch).setup().get();
        Toolbar toolbar = calculator.findViewById(R.id.toolbar);
        assertEquals(calculator.getString(R.string.app_name), toolbar.getTitle().toString());
        Menu menu = toolbar.getMenu();
        assertTrue(menu.findItem(R.id.settings).isVisible());
        assertTrue(menu.findItem(R.id.editCurrencyList).isVisible());
        // the feedback app is not installed; the function-bar entries never show here
        assertFalse(menu.findItem(R.id.user_feedback).isVisible());
        assertFalse(menu.findItem(R.id.unitConverter).isVisible());
        assertFalse(menu.findItem(R.id.currency).isVisible());
    }

    @Test
    public void landscapeHidesTheStatusBarAndSplitScreenShowsItAgain() {
        RuntimeEnvironment.setQualifiers("+land");
        Activity calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        View decor = calculator.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        shadowOf(calculator).setInMultiWindowMode(true);
        calculator.onMultiWindowModeChanged(true, calculator.getResources().getConfiguration());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}

package com.teltario.calculator.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.teltario.calculator.Calculator;
import com.teltario.calculator.CalculatorApp;
import com.teltario.calculator.NewProcess;
import com.teltario.calculator.R;
import com.teltario.calculator.settings.SettingPage;
import com.teltario.calculator.theme.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The floating calculator window, through FloatViewService and the window manager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatViewServiceTest {
    @Rule
    public final NewProcess process = new NewProcess();
    private CalculatorApp app;
    private SharedPreferences prefs;
    private ServiceController<FloatViewService> service;

    @Before
    public void setUp() {
        app = (CalculatorApp) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The floating windows added through the window manager. */
    private List<View> windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if ("floating_calculator".equals(view.getTag())) {
                views.add(view);
            }
        }
        return views;
    }

    /** Turns the setting on and runs the service that FloatViewService.start asked for. */
    private View startWindow() {
        prefs.edit().putBoolean("pref_float", true).commit();
        FloatViewService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatViewService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(FloatViewService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return window();
    }

    private View window() {
        List<View> views = windows();
        assertEquals(1, views.size());
        return views.get(0);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static View open(View window) {
        View icon = window.findViewById(R.id.float_icon_btn);
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, window.findViewById(R.id.float_panel).getVisibility());
        return window;
    }

    private static void click(View window, int... ids) {
        for (int id : ids) {
            assertTrue(window.findViewById(id).performClick());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** Clicks the settings row showing title. */
    private static void clickRow(Activity activity, String title) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingOnAddsWindowWithDisplayAndKeysAndOffRemovesIt() {
        SettingPage settings = Robolectric.buildActivity(SettingPage.class).setup().get();
        clickRow(settings, app.getString(R.string.pref_float_title));
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(FloatViewService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View window = window();
        assertTrue(window instanceof OutsideTouchView);
        assertTrue(app.isFloatRunning());
        open(window);
        assertTrue(window.findViewById(R.id.resultEditTextID) instanceof FloatEditText);
        assertEquals("9", text(window, R.id.float_9));

        clickRow(settings, app.getString(R.string.pref_float_title));
        assertEquals(FloatViewService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        assertTrue(windows().isEmpty());
        assertFalse(app.isFloatRunning());
    }

    @Test
    public void keysTypeAndResultFollowsDeleteAndLongPressClear() {
        View window = open(startWindow());
        click(window, R.id.float_9, R.id.float_mul, R.id.float_9);
        assertEquals("9\u00D79", text(window, R.id.resultEditTextID));
        assertEquals("81", text(window, R.id.float_result));

        click(window, R.id.float_delete);
        assertEquals("9\u00D7", text(window, R.id.resultEditTextID));
        click(window, R.id.float_2);
        assertEquals("18", text(window, R.id.float_result));
        click(window, R.id.float_equal);
        assertEquals("18", text(window, R.id.resultEditTextID));

        assertTrue(window.findViewById(R.id.float_delete).performLongClick());
        assertEquals("", text(window, R.id.resultEditTextID));
        assertEquals("", text(window, R.id.float_result));
    }

    @Test
    public void longInputShrinksTheTextThenScrolls() {
        View window = open(startWindow());
        TextView display = window.findViewById(R.id.resultEditTextID);
        float max = app.getResources().getDimension(R.dimen.float_maxDisplayTextSize);
        float min = app.getResources().getDimension(R.dimen.float_minDisplayTextSize);
        click(window, R.id.float_1);
        assertEquals(max, display.getTextSize(), 0.01f);
        for (int i = 0; i < 9; i++) {
            click(window, R.id.float_1, R.id.float_plus);
        }
        assertTrue(display.getTextSize() < max);
        for (int i = 0; i < 20; i++) {
            click(window, R.id.float_1, R.id.float_plus);
        }
        assertEquals(min, display.getTextSize(), 0.01f);
        View scroll = window.findViewById(R.id.result_scroll);
        assertTrue(display.getWidth() > scroll.getWidth());
        assertEquals(display.getWidth() - scroll.getWidth(), scroll.getScrollX());
    }

    @Test
    public void themeLocaleAndRotationReachTheWindow() {
        View window = open(startWindow());
        click(window, R.id.float_7, R.id.float_plus, R.id.float_1);

        int light = ((TextView) window.findViewById(R.id.resultEditTextID)).getCurrentTextColor();
        // Choosing Dark in the settings: the theme update broadcast reaches the window.
        app.applyTheme(1, 4, 4, false);
        shadowOf(Looper.getMainLooper()).idle();
        View themed = window();
        assertNotSame(window, themed);
        int dark = ((TextView) themed.findViewById(R.id.resultEditTextID)).getCurrentTextColor();
        assertEquals(ThemeManager.getInstance(app).getColor2(1), dark);
        assertNotEquals(light, dark);
        assertEquals("7+1", text(themed, R.id.resultEditTextID));
        assertEquals("8", text(themed, R.id.float_result));

        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(themed, window());

        RuntimeEnvironment.setQualifiers("+land");
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, app.getOrientation());

        RuntimeEnvironment.setQualifiers("+sw600dp");
        app.sendBroadcast(new Intent("asus.intent.action.PAD_PLUGGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FloatViewService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void droppingTheIconAtTheBottomTurnsTheSettingOff() {
        View window = startWindow();
        View icon = window.findViewById(R.id.float_icon_btn);
        int bottom = app.getResources().getDisplayMetrics().heightPixels;
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_MOVE, 5, bottom - 5);
        touch(icon, MotionEvent.ACTION_UP, 5, bottom - 5);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs.getBoolean("pref_float", true));
        assertTrue(windows().isEmpty());
        assertEquals(FloatViewService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void bootStartsTheServiceOnlyWithSettingAndOverlayPermission() {
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, BootCompleteReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        prefs.edit().putBoolean("pref_float", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FloatViewService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void errorThenNewInputHardwareKeysAndClosing() {
        View window = open(startWindow());
        click(window, R.id.float_9, R.id.float_div, R.id.float_0);
        assertEquals("", text(window, R.id.float_result));
        click(window, R.id.float_equal);
        assertEquals(app.getString(R.string.error), text(window, R.id.resultEditTextID));

        View display = window.findViewById(R.id.resultEditTextID);
        for (int key : new int[] {KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_7}) {
            display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("6\u00D77", text(window, R.id.resultEditTextID));
        assertEquals("42", text(window, R.id.float_result));

        display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, window.findViewById(R.id.float_panel).getVisibility());
        open(window);
        touch(window, MotionEvent.ACTION_OUTSIDE, 0, 0);
        assertEquals(View.GONE, window.findViewById(R.id.float_panel).getVisibility());
        click(open(window), R.id.ic_open);
        assertEquals(Calculator.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.teltario.calculator.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.teltario.calculator.CalculatorApp;
import com.teltario.calculator.NewProcess;
import com.teltario.calculator.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The theme rules (stored type, "as system", the skip when nothing changed) and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private CalculatorApp app;
    private SharedPreferences prefs;
    private ThemeManager themes;
    private final List<String> themeChanges = new ArrayList<>();

    @Rule
    public final NewProcess process = new NewProcess();

    @Before
    public void start() {
        app = (CalculatorApp) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        themes = ThemeManager.getInstance(app);
        app.addThemeListener(() -> themeChanges.add("changed"));
    }

    private void systemDark(boolean dark) {
        RuntimeEnvironment.setQualifiers(dark ? "+night" : "+notnight");
        app.onConfigurationChanged(app.getResources().getConfiguration());
    }

    @Test
    public void storedTypeDecidesTheColourSet() {
        themes.setThemeType(4, 4);
        assertEquals(4, themes.getCurrentThemeType());
        assertFalse(themes.isLightTheme());
        assertEquals(ContextCompat.getColor(app, R.color.dark_preference_title_color), themes.getColor2(56));

        themes.setThemeType(1, 1);
        assertTrue(themes.isLightTheme());
        assertEquals(ContextCompat.getColor(app, R.color.bright_preference_title_color), themes.getColor2(56));

        // a type other than 1, 4 and 8 is replaced by the system's and stored as "as system"
        prefs.edit().putInt("key_theme", 3).apply();
        assertEquals(1, themes.getCurrentThemeType());
        assertEquals(8, themes.getApplyType());

        // type 8 paints the stored colours; with a dark status bar slot 62 takes the text colour
        prefs.edit().putBoolean("light_status_bar", false).putInt("text_color3", Color.WHITE)
                .putInt("background_color4", Color.BLACK).apply();
        themes.setThemeType(8, 8);
        assertEquals(Color.WHITE, themes.getColor2(62));
    }

    @Test
    public void asSystemFollowsTheSystemDarkMode() {
        themes.setThemeType(1, 8);
        systemDark(true);
        assertEquals(4, themes.getCurrentThemeType());
        systemDark(false);
        assertEquals(1, themes.getCurrentThemeType());

        // a theme the user chose stays when the system changes
        themes.setThemeType(1, 1);
        systemDark(true);
        assertEquals(1, themes.getCurrentThemeType());
    }

    @Test
    public void applyingTheSameBasicThemeAgainIsSkipped() {
        app.applyTheme(1, 4, 4, false);
        assertEquals(1, themeChanges.size());
        app.applyTheme(4, 4, 4, false);
        assertEquals(1, themeChanges.size());
        // forced, it applies anyway
        app.applyTheme(4, 4, 4, true);
        assertEquals(2, themeChanges.size());
        assertEquals(4, prefs.getInt("key_theme", 0));
    }

    @Test
    public void themeBroadcastsActOnlyAsSystem() {
        themes.setThemeType(4, 4);
        app.sendBroadcast(new Intent("com.teltario.settings.SYSTEM_COLOR_CHANGE"));
        app.sendBroadcast(new Intent("asus.intent.action.THEME_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, themes.getCurrentThemeType());
        assertTrue(themeChanges.isEmpty());

        // as system, the device theme change resets the app to the default light colours
        themes.setThemeType(4, 8);
        app.sendBroadcast(new Intent("asus.intent.action.THEME_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, themes.getCurrentThemeType());
        assertEquals(1, themeChanges.size());

        // and a system colour change brings back the system's (dark) type
        systemDark(true);
        themeChanges.clear();
        themes.setThemeType(1, 8);
        app.sendBroadcast(new Intent("com.teltario.settings.SYSTEM_COLOR_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, themes.getCurrentThemeType());
        assertEquals(1, themeChanges.size());
    }
}

package com.teltario.calculator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltario.calculator.Calculator;
import com.teltario.calculator.NewProcess;
import com.teltario.calculator.R;
import com.teltario.calculator.floatview.BootCompleteReceiver;
import com.teltario.calculator.floatview.FloatViewService;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ClickTracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

/** The settings screen, run from the calculator's options menu as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingPageTest {
    private Application app;
    private SharedPreferences prefs;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Rule
    public final NewProcess process = new NewProcess();

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Screens share the preferences across tests: close them, as their listeners stay. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(0, screen);
        return screen;
    }

    private ActivityController<SettingPage> openSettings(Activity from) {
        shadowOf(from).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingPage.class.getName(), intent.getComponent().getClassName());
        return open(SettingPage.class, intent);
    }

    private ActivityController<SettingPage> openSettings() {
        return openSettings(open(Calculator.class, null).get());
    }

    /** The list shown (the settings list, or About over the hidden settings list). */
    private static ListView list(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row showing title, or null. */
    private static View row(Activity activity, String title) {
        ListView list = list(activity.getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String summary(Activity activity, String title) {
        return ((TextView) row(activity, title).findViewById(android.R.id.summary)).getText().toString();
    }

    private static void click(Activity activity, String title) {
        ListView list = list(activity.getWindow().getDecorView());
        View row = row(activity, title);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Runs what is posted, the next frames' layout included. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A key that records the haptic feedback it is asked for. */
    private static View key(Activity activity, List<Integer> taps) {
        return new View(activity) {
            @Override
            public boolean performHapticFeedback(int feedbackConstant, int flags) {
                taps.add(feedbackConstant);
                return true;
            }
        };
    }

    @Test
    public void settingsShowsThePersonalAndAboutRowsInThemeColours() {
        SettingPage page = openSettings().get();
        for (String title : new String[] {"Personal", "Floating calculator", "Haptic feedback", "Theme", "About", "About Calculator"}) {
            assertNotNull(title, row(page, title));
        }
        // the consent row is for the China SKU only
        assertNull(row(page, "Network and usage statistics"));
        assertEquals("As system", summary(page, "Theme"));
        TextView title = row(page, "Theme").findViewById(android.R.id.title);
        assertEquals(ThemeManager.getInstance(app).getColor2(56), title.getCurrentTextColor());
    }

    @Test
    public void consentRowShowsOnChinaSkuAndFlipsTheStoredConsent() {
        ShadowBuild.setProduct("cn_phone");
        SettingPage page = openSettings().get();
        assertNotNull(row(page, "Network and usage statistics"));
        boolean before = prefs.getBoolean("key_remeber", true);
        click(page, "Network and usage statistics");
        assertEquals(!before, prefs.getBoolean("key_remeber", true));
    }

    @Test
    public void choosingDarkStoresItAndRecoloursEveryOpenScreen() {
        ActivityController<Calculator> calculator = open(Calculator.class, null);
        Calculator before = calculator.get();
        ActivityController<SettingPage> settings = openSettings(before);
        click(settings.get(), "Theme");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals("Light", menu.getItem(0).getTitle());
        assertEquals("Dark", menu.getItem(1).getTitle());
        assertEquals("As system", menu.getItem(2).getTitle());

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(1));
        settle();

        assertEquals(4, prefs.getInt("key_theme", 0));
        assertEquals(4, prefs.getInt("key_apply_type", 0));
        assertEquals("Dark", summary(settings.get(), "Theme"));
        assertNotSame(before, calculator.get());
        int dark = ContextCompat.getColor(app, R.color.asusres_dark_background);
        View root = calculator.get().findViewById(R.id.root_layout);
        assertEquals(dark, ((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void hapticSwitchTurnsKeyVibrationOnAndOff() {
        SettingPage page = openSettings().get();
        List<Integer> taps = new ArrayList<>();
        ClickTracker.getInstance(page).performFeedback(key(page, taps), 10005, true);
        assertEquals(List.of(HapticFeedbackConstants.KEYBOARD_TAP), taps);

        click(page, "Haptic feedback");
        assertFalse(prefs.getBoolean("pref_haptic", true));
        ClickTracker.getInstance(page).performFeedback(key(page, taps), 10005, true);
        assertEquals(1, taps.size());
    }

    @Test
    public void hapticRowIsRemovedWithoutVibrator() {
        shadowOf(app.getSystemService(Vibrator.class)).setHasVibrator(false);
        assertNull(row(openSettings().get(), "Haptic feedback"));
    }

    @Test
    public void floatSwitchAsksForOverlayPermissionThenStartsAndStopsTheService() {
        SettingPage page = openSettings().get();
        ShadowSettings.setCanDrawOverlays(false);
        click(page, "Floating calculator");
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertFalse(((android.widget.Switch) row(page, "Floating calculator").findViewById(R.id.switchWidget)).isChecked());
        assertNull(shadowOf(app).getNextStoppedService());

        ShadowSettings.setCanDrawOverlays(true);
        click(page, "Floating calculator");
        assertEquals(FloatViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ComponentName boot = new ComponentName(app, BootCompleteReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));

        click(page, "Floating calculator");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(boot));
        assertFalse(prefs.getBoolean("pref_float", true));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLicences() throws Exception {
        ActivityController<SettingPage> settings = openSettings();
        click(settings.get(), "About Calculator");
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(version, summary(settings.get(), "Version"));

        click(settings.get(), "Open source licenses");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Licenses licenses = open(Licenses.class, intent).get();
        WebView web = licenses.findViewById(R.id.license_view);
        String html = shadowOf(web).getLastLoadData().data;
        assertTrue(html.contains("AndroidX"));
        // the page's black text is recoloured with the light theme's text colour #212121
        assertFalse(html.contains("rgba(0,0,0,1)"));
        assertTrue(html.contains("rgba(33,33,33,1.0)"));
    }
}

package com.teltario.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.service.quicksettings.IQSService;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.calculator.currency.rate.CurrencyEditActivity;
import com.teltario.calculator.currency.rate.RateConverterActivity;
import com.teltario.calculator.quicksettings.EntryTileService;
import com.teltario.calculator.settings.SettingPage;
import com.teltario.calculator.unitconvert.UnitConvertActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The drawer, its Zen UI tool routes, the options menu, feedback and the tile. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Rule
    public final NewProcess process = new NewProcess();

    private static final String CLOCK = "com.teltario.deskclock";
    private static final String FEEDBACK = "com.teltario.userfeedback";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Calculator startCalculator() {
        Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return calculator;
    }

    /** Registers an outside app's activity with the filter it answers. */
    private static void install(String packageName, int versionCode, IntentFilter filter) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static IntentFilter filter(String action, String category, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    /** Lets the drawer slide to its end: Robolectric draws no frames, so its scroll is stepped here. */
    private static void slide(DrawerLayout drawerLayout) {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
    }

    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Pair<String, Bundle> lastEvent() {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app()).events;
        return events.get(events.size() - 1);
    }

    private static void clickZenUiTool(int id) {
        shadowOf(app()).checkActivities(true);
        startCalculator().findViewById(id).performClick();
    }

    @Test
    public void toolbarOpensDrawerWhoseEntriesOpenTheScreens() {
        Calculator calculator = startCalculator();
        Toolbar toolbar = calculator.findViewById(R.id.toolbar);
        ImageButton navigation = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                navigation = (ImageButton) child;
            }
        }
        DrawerLayout drawerLayout = (DrawerLayout) calculator.findViewById(R.id.root_layout).getParent();
        navigation.performClick();
        slide(drawerLayout);
        View drawer = drawerLayout.getChildAt(1);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        for (int id : new int[]{R.id.calculator, R.id.unitConverter, R.id.currencyConvert, R.id.clock, R.id.filemanager}) {
            assertTrue(calculator.findViewById(id).isShown());
        }
        // the screen shown is selected: its entry only closes the drawer
        assertTrue(calculator.findViewById(R.id.calculator).isSelected());
        assertFalse(calculator.findViewById(R.id.unitConverter).isSelected());
        calculator.findViewById(R.id.calculator).performClick();
        slide(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
        assertNull(nextStarted());

        calculator.findViewById(R.id.unitConverter).performClick();
        assertEquals(UnitConvertActivity.class.getName(), nextStarted().getComponent().getClassName());
        calculator.findViewById(R.id.currencyConvert).performClick();
        assertEquals(RateConverterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void zenUiToolInstalledIsLaunched() {
        install(CLOCK, 1, filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null));
        clickZenUiTool(R.id.clock);
        assertEquals(CLOCK, nextStarted().getComponent().getPackageName());
        assertEquals(CLOCK, lastEvent().second.getString("launch"));
    }

    @Test
    public void zenUiToolMissingOpensMarket() {
        install("com.market", 1, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market"));
        clickZenUiTool(R.id.filemanager);
        assertTrue(nextStarted().getDataString().startsWith("market://details?id=com.teltario.filemanager&referrer="));
        assertEquals("com.teltario.filemanager", lastEvent().second.getString("guide"));
    }

    @Test
    public void zenUiToolWithoutMarketOpensWebStore() {
        install("com.browser", 1, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "https"));
        clickZenUiTool(R.id.clock);
        assertEquals("https://play.google.com/store/apps/details?id=" + CLOCK, nextStarted().getDataString());
        assertEquals(CLOCK, lastEvent().second.getString("guide_browser"));
    }

    @Test
    public void zenUiToolWithNothingToOpenItShowsToast() {
        clickZenUiTool(R.id.clock);
        assertNull(nextStarted());
        assertEquals(app().getString(R.string.enable_market_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zenUiToolOnChinaSkuUsesChinaStoreAndToast() {
        ShadowBuild.setProduct("cn_phone");
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("key_cta", true).apply();
        install("com.browser", 1, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "http"));
        clickZenUiTool(R.id.clock);
        assertEquals("http://www.wandoujia.com/apps/" + CLOCK, nextStarted().getDataString());
        shadowOf(app().getPackageManager()).removePackage("com.browser");
        clickZenUiTool(R.id.clock);
        assertEquals(app().getString(R.string.enable_market_CN_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuOpensSettingsAndCurrencyList() {
        Calculator calculator = startCalculator();
        shadowOf(calculator).clickMenuItem(R.id.settings);
        assertEquals(SettingPage.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(calculator).clickMenuItem(R.id.editCurrencyList);
        assertEquals(CurrencyEditActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void feedbackEntryHandsOffToInstalledFeedbackApp() {
        install(FEEDBACK, 1520200212, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "asussupport"));
        Calculator calculator = startCalculator();
        Toolbar toolbar = calculator.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.user_feedback).isVisible());
        shadowOf(calculator).clickMenuItem(R.id.user_feedback);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("asussupport://article/ekm/catalog/ZenUI-Calculator", intent.getDataString());
    }

    @Test
    public void feedbackEntryHiddenForOldOrDisabledFeedbackApp() {
        install(FEEDBACK, 1520200211, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "asussupport"));
        Toolbar toolbar = startCalculator().findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.user_feedback).isVisible());
        PackageInfo feedback = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(FEEDBACK);
        feedback.versionCode = 1520200212;
        feedback.applicationInfo.enabled = false;
        toolbar = startCalculator().findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.user_feedback).isVisible());
    }

    @Test
    public void feedbackReceiverHandsOffOrShowsToast() {
        new FeedbackReceiver().onReceive(app(), new Intent());
        assertNull(nextStarted());
        assertEquals(app().getString(R.string.enable_zenFone_care_toast), ShadowToast.getTextOfLatestToast());
        install(FEEDBACK, 1520200212, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "asussupport"));
        new FeedbackReceiver().onReceive(app(), new Intent());
        assertEquals("asussupport://article/ekm/catalog/ZenUI-Calculator", nextStarted().getDataString());
    }

    @Test
    public void quickSettingsTileShowsAppNameAndOpensCalculator() {
        EntryTileService tile = Robolectric.buildService(EntryTileService.class).create().get();
        tile.onStartListening();
        assertEquals(app().getString(R.string.app_name), tile.getQsTile().getLabel());
        // the system's Quick Settings service, which starts what the tile hands it
        List<PendingIntent> started = new ArrayList<>();
        ReflectionHelpers.setField(tile, "mService", Proxy.newProxyInstance(IQSService.class.getClassLoader(),
                new Class<?>[]{IQSService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startActivity")) {
                        started.add((PendingIntent) args[1]);
                    }
                    return null;
                }));
        tile.onClick();
        Intent intent = shadowOf(started.get(0)).getSavedIntent();
        assertEquals(Calculator.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

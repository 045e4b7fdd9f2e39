package com.teltario.calculator;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;

/**
 * Makes each test start as a new process of the app: Robolectric creates a new Application for
 * every test in the same JVM, so the app's process-wide singletons, which keep the first
 * Application they saw, are cleared first. Use as {@code @Rule public final NewProcess process =
 * new NewProcess();}.
 */
public class NewProcess extends ExternalResource {
    /** Class and static field, in pairs. */
    private static final String[] SINGLETONS = {
            "app.device.util.CodenameHelper", "instance",
            "com.google.firebase.analytics.FirebaseAnalytics", "instance",
            "com.teltario.calculator.analytics.AnalyticsHelper", "firebaseAnalytics",
            "com.teltario.calculator.analytics.AnalyticsHelper", "instance",
            "com.teltario.calculator.analytics.Tracker", "instance",
            "com.teltario.calculator.calculator.CalculatorRegistry", "evaluator",
            "com.teltario.calculator.currency.database.CurrencyDatabase", "instance",
            "com.teltario.calculator.currency.database.CurrencyDatabase", "resolver",
            "com.teltario.calculator.currency.database.CurrencyDatabase", "appContext",
            "com.teltario.calculator.currency.rate.RateFetcher", "mEtag",
            "com.teltario.calculator.floatview.FloatController", "instance",
            "com.teltario.calculator.shared.SharedHolder", "containerHolder",
            "com.teltario.calculator.theme.ThemeManager", "themeInstance",
            "com.teltario.calculator.tool.CalculatorCache", "instance",
            "com.teltario.calculator.tool.ClickTracker", "instance",
    };

    @Override
    protected void before() throws Exception {
        for (int i = 0; i < SINGLETONS.length; i += 2) {
            ReflectionHelpers.setStaticField(Class.forName(SINGLETONS[i]), SINGLETONS[i + 1], null);
        }
        // AppCompat's process-wide list of live activities holds earlier tests' screens, which a
        // change of night mode (ThemeManager.applyNightMode) would recreate.
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        ReflectionHelpers.setStaticField(AppCompatDelegate.class, "sDefaultNightMode", AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }
}

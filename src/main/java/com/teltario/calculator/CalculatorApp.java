package com.teltario.calculator;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import com.teltario.calculator.analytics.AnalyticsHelper;
import com.teltario.calculator.calculator.Initializer;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.theme.ThemeProvider;
import com.teltario.calculator.tool.DeviceUtils;
import com.teltario.calculator.floatview.RemoveCallback;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

/**
 * Application-wide state: theme and color selection, the CTA consent flag, float-view and
 * keep-alive flags, and the listeners told about theme changes.
 */
public final class CalculatorApp extends Application implements RemoveCallback {
    private boolean ctaShown;
    private ThemeProvider mThemeManager;
    private final ArrayList<ThemeChangeListener> themeListeners;
    private int themeMode;
    private int colorType;
    private boolean floatViewEnabled;
    private boolean keepAlive;
    /** Orientation the floating window was shown in; -1 while it is not running. */
    private int floatOrientation = -1;

    public CalculatorApp() {
        // -1 marks "not set yet", so the first setColorTypeIfChanged or setThemeModeIfChanged call
        // with any real value reports a change.
        colorType = -1;
        themeMode = -1;
        themeListeners = new ArrayList<>();
        floatViewEnabled = true;
        keepAlive = true;
    }

    /**
     * applyType is passed through to setThemeType, and force applies even when nothing changed.
     */
    public final void applyTheme(int oldThemeType, int themeType, int applyType, boolean force) {
        int systemThemeType = themeType;
        // Type 8 follows the system: resolve it to the light (1) or dark (4) basic theme
        if (themeType == 8) {
            ThemeManager instance = ThemeManager.getInstance(this);
            Intrinsics.checkExpressionValueIsNotNull(instance, "ThemeManager.getInstance(this)");
            if (instance.isThemeDefault()) {
                systemThemeType = instance.isLightStatusBar() ? 1 : 4;
            }
        }
        // mThemeManager is assigned in onCreate, so calling this before onCreate throws instead of
        // using a null provider.
        ThemeProvider themeProvider = mThemeManager;
        if (themeProvider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mThemeManager");
            throw null;
        }
        ((ThemeManager) themeProvider).setThemeType(systemThemeType, applyType);
        // The apply is skipped only when not forced and the new type is basic light (1) or dark
        // (4) and equals the previous one. For example, old 4, new 4, not forced skips; old 1, new
        // 4 applies.
        if (!force && (systemThemeType == 1 || systemThemeType == 4) && oldThemeType == systemThemeType) {
            // Same basic theme as before; nothing to apply
        } else {
            // Night mode is pushed only on devices reporting dark theme support; the broadcast and
            // the listeners run either way.
            if (DeviceUtils.supportsDarkTheme()) {
                ThemeProvider themeProvider2 = mThemeManager;
                if (themeProvider2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mThemeManager");
                    throw null;
                }
                ((ThemeManager) themeProvider2).applyNightMode(this);
            }
            sendThemeUpdateBroadcast();
            // Listeners are called on the caller's thread in the order they were added; none are
            // called when the theme is unchanged.
            if (!themeListeners.isEmpty()) {
                for (ThemeChangeListener themeChangeListener : themeListeners) {
                    themeChangeListener.onThemeChange();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // While the CTA is still due, analytics stay disabled; otherwise consent is refreshed and
        // the CTA counts as done for this process.
        if (CtaUtils.shouldShowCta(this)) {
            AnalyticsHelper.disableAnalytics(this);
        } else {
            AnalyticsHelper.updateConsent(this);
            ctaShown = true;
        }
        // This must be set before anything calls applyTheme, which throws if mThemeManager is
        // unset.
        ThemeManager instance = ThemeManager.getInstance(this);
        Intrinsics.checkExpressionValueIsNotNull(instance, "ThemeManager.getInstance(this)");
        mThemeManager = instance;
        Initializer.init(this);
        // A missing key counts as a first launch; the flag is cleared even if logging the device
        // type threw.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first_launch", true)) {
            try {
                AnalyticsHelper.getInstance().logDeviceType(this);
            } catch (Exception unused) {
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("first_launch", false).apply();
        }
        try {
            // The logged value is the hour, 0–23 in local time. A failure here is printed and never
            // stops startup.
            AnalyticsHelper.getInstance().logUseTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIconRemoved() {
        // Removing the floating icon also turns off the stored float preference, so it stays off
        // later.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pref_float", false).apply();
    }

    public final void addThemeListener(ThemeChangeListener themeChangeListener) {
        Intrinsics.checkParameterIsNotNull(themeChangeListener, "listener");
        themeListeners.add(themeChangeListener);
    }

    /**
     * Returns true and stores mode only when it differs from the current mode. The first call
     * after construction always changes it from -1.
     */
    public final boolean setThemeModeIfChanged(int mode) {
        boolean changed = this.themeMode != mode;
        if (changed) {
            this.themeMode = mode;
        }
        return changed;
    }

    public final void disableFloatView() {
        floatViewEnabled = false;
    }

    public final void removeThemeListener(ThemeChangeListener themeChangeListener) {
        Intrinsics.checkParameterIsNotNull(themeChangeListener, "listener");
        themeListeners.remove(themeChangeListener);
    }

    /**
     * Same rule as setThemeModeIfChanged: returns true only when the value actually changed.
     */
    public final boolean setColorTypeIfChanged(int type) {
        boolean changed = this.colorType != type;
        if (changed) {
            this.colorType = type;
        }
        return changed;
    }

    public final void clearKeepAlive() {
        keepAlive = false;
    }

    public final void setThemeMode(int mode) {
        this.themeMode = mode;
    }

    public final int getDefaultThemeType() {
        // Dark (4) only when the device supports dark theme and the system is in dark mode
        // (AsusUiUtils.isLightTheme(this) false); light (1) otherwise.
        return DeviceUtils.supportsDarkTheme() && !app.device.util.AsusUiUtils.isLightTheme(this) ? 4 : 1;
    }

    public final void setColorType(int type) {
        this.colorType = type;
    }

    public final boolean isCtaPending() {
        return !ctaShown;
    }

    public final boolean isFloatViewEnabled() {
        return floatViewEnabled;
    }

    /**
     * The floating window is drawn over other apps, so it may show only with that permission.
     */
    public static boolean canShowFloat(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public final void setOrientation(int orientation) {
        floatOrientation = orientation;
    }

    public final int getOrientation() {
        return floatOrientation;
    }

    public final boolean isFloatRunning() {
        return floatOrientation != -1;
    }

    public final boolean isKeepAlive() {
        return keepAlive;
    }

    public final void sendThemeUpdateBroadcast() {
        // Limiting the broadcast to this package keeps the theme update inside the app.
        Intent intent = new Intent("com.teltario.calculator_update_theme");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public final void markCtaShown() {
        ctaShown = true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkParameterIsNotNull(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        ThemeManager instance = ThemeManager.getInstance(this);
        if (DeviceUtils.supportsDarkTheme()) {
            Intrinsics.checkExpressionValueIsNotNull(instance, "themeManager");
            // The app follows the system colors only when no theme is stored or the stored apply
            // type is 8 (follow system); an explicit user theme is left unchanged.
            if (!instance.hasStoredTheme() || instance.getApplyType() == 8) {
                instance.updateAppColor(instance.getSystemThemeType(), true, false);
                sendThemeUpdateBroadcast();
            }
        }
    }

    public interface ThemeChangeListener {
        void onThemeChange();
    }
}

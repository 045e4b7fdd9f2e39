/*
 * Sends usage events to Firebase Analytics through one static FirebaseAnalytics instance, which is
 * held only while updateConsent finds the consent check accepted. Each event is built as a Bundle
 * and passed to sendEvent, which drops it and returns false when no instance is held. Settings
 * changes are reported as a diff: snapshotSettings stores the current floating, vibration and
 * theme labels, and a later reportSettingsChanges logs each label that changed as select_content.
 * After reporting, it discards the snapshot, so the two calls must come in that order.
 */
package com.teltario.calculator.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.calculator.CtaUtils;
import com.teltario.calculator.R;
import com.teltario.calculator.currency.rate.CurrencyRate;
import com.teltario.calculator.settings.SettingPage;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.DeviceUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsHelper {
    private static final String TAG = "a";
    public static String shortcutLabelKey = "calculator.ga.shortcut.label";

    private static FirebaseAnalytics firebaseAnalytics = null;
    private static AnalyticsHelper instance = null;
    /**
     * Keys are a vendor flag (4 or 8) OR'd with the device_type resource value, so only resource
     * values 1 and 2 find a name here.
     */
    private SparseArray<String> deviceTypeNames = new SparseArray<>();
    private Map<String, String> settingsSnapshot = null;

    private AnalyticsHelper() {
        deviceTypeNames.put(6, "asus_pad");
        deviceTypeNames.put(5, "asus_phone");
        deviceTypeNames.put(10, "non_asus_pad");
        deviceTypeNames.put(9, "non_asus_phone");
    }

    public void logDeviceType(Context context) {
        Bundle params = new Bundle();
        int deviceType;
        // Example: vendor check true and resource value 2 give 4 | 2 = 6; vendor check false and
        // value 1 give 8 | 1 = 9.
        if (DeviceUtils.isAsusDevice(context)) {
            deviceType = 4;
        } else {
            deviceType = 8;
        }
        int formFactor = context.getResources().getInteger(R.integer.device_type);

        params.putInt(deviceTypeNames.get(deviceType | formFactor), 1);
        sendEvent("DeviceType", params);

    }

    /**
     * Lazily creates one shared helper; synchronized so concurrent first calls cannot create two.
     */
    public static synchronized AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }

        return instance;
    }

    public static synchronized void updateConsent(Context context) {
        // An instance is created and enabled only once while consent holds; revoking consent
        // disables collection and drops the instance, so sendEvent then sends nothing.
        if (CtaUtils.isCtaAccepted(context)) {
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            }
        } else if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(false);
            firebaseAnalytics = null;
            Log.d(TAG, "Disable Firebase Analytics due to CTA not granted");
        }

    }

    private void logSelectContent(String gaActionEvent, String gaLabelEvent) {
        Bundle params = new Bundle();
        params.putString("content_type", gaActionEvent);
        params.putString("item_id", gaLabelEvent);

        sendEvent("select_content", params);
    }

    boolean sendEvent(String action, Bundle params) {
        boolean isSuccess = false;
        // The static field is read once into a local, so the null check and logEvent use the same
        // object even if updateConsent clears the field in between.
        FirebaseAnalytics analytics = firebaseAnalytics;
        if (analytics != null) {
            try {
                analytics.logEvent(action, params);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public static void disableAnalytics(Context context) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics = null;
        }

        // Collection is turned off on the library's own instance even when this class held none.
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
    }

    private Map<String, String> collectSettings(Context context) {
        ThemeManager themeManager = ThemeManager.getInstance(context);
        Map<String, String> settings = new HashMap<>();

        // Concatenation yields the string "true" or "false".
        String floatingCalculatorGaLabel = "" + SettingPage.isFloatingEnabled(context);
        String vibrationGaLabel;
        int hapticMode = SettingPage.getHapticMode(context);
        // Only haptic mode 0 counts as "Off"; every other mode is "On".
        if (hapticMode == 0) {
            vibrationGaLabel = "Off";
        } else {
            vibrationGaLabel = "On";
        }
        String themeGaLabel = "";
        // Any apply type other than 1, 4 or 8 leaves the label empty, which is still stored and
        // compared.
        switch (themeManager.getApplyType()) {
            case 1:
                themeGaLabel = "Bright";
                break;
            case 4:
                themeGaLabel = "Dark";
                break;
            case 8:
                themeGaLabel = "As_System";
                break;
        }
        settings.put("float_calculator", floatingCalculatorGaLabel);
        settings.put("vibration", vibrationGaLabel);
        settings.put("theme_type", themeGaLabel);

        return settings;
    }

    public void logServerAccessTimes(int total) {
        Bundle params = new Bundle();
        params.putString("server_access_times", "" + total);

        sendEvent("Currency", params);
    }

    public void logFloatingPeriod(long minPeriod) {
        Bundle params = new Bundle();
        String gaLabel = "more";

        // minPeriod is in minutes; for example, 7 falls in the third range and gives "10min",
        // while negative values and 60 or more keep "more".
        if (0 <= minPeriod && minPeriod < 1) {
            // 0 sec ~ 1 min
            gaLabel = "1min";
        } else if (1 <= minPeriod && minPeriod < 5) {
            // 1 ~ 5 min
            gaLabel = "5min";
        } else if (5 <= minPeriod && minPeriod < 10) {
            // 5 ~ 10 min
            gaLabel = "10min";
        } else if (10 <= minPeriod && minPeriod < 60) {
            // 10 ~ 60 min
            gaLabel = "60min";
        }
        params.putString("floating_period", gaLabel);
        sendEvent("UseBehavior", params);
    }

    public void logCurrencyStatus(String status) {
        Bundle params = new Bundle();
        params.putString("server_status", status);

        sendEvent("Currency", params);
    }

    public void logMainCurrency(List<CurrencyRate> selectedCurrencyDataList) {
        int i = 0;

        for (CurrencyRate currency : selectedCurrencyDataList) {
            String gaLabel = currency.getCurrency().getCode();
            // Only the first entry counts as the main currency; each entry sends its own event,
            // and an empty list sends none.
            String gaEvent = (i++ == 0) ? "main_currency_selected" : "non_main_currency_selected";
            Bundle params = new Bundle();
            params.putString(gaEvent, gaLabel);
            sendEvent("Currency", params);
        }
    }

    public void logEffectiveArithmetic(boolean hasUseSinCosTan) {
        Bundle params = new Bundle();
        params.putInt(hasUseSinCosTan ? "advanced_arithmetic" : "general_arithmetic", 1);

        sendEvent("EffectiveArithmetic", params);
    }

    public void logUseTime(int calculatorOpenTime) {
        Bundle params = new Bundle();
        String gaLabel;
        // Hours above 12 are shifted down and marked PM; for example, 15 gives "PM_3", 12 gives
        // "AM_12" and 0 gives "AM_0".
        int gaLabelPage = calculatorOpenTime > 12 ? calculatorOpenTime - 12 : calculatorOpenTime;
        if (calculatorOpenTime > 12) {
            gaLabel = "PM_";
        } else {
            gaLabel = "AM_";
        }

        gaLabel = gaLabel + gaLabelPage;
        params.putString("use_calculator_time", gaLabel);

        sendEvent("UseBehavior", params);
    }

    public void reportSettingsChanges(Context context) {
        // Without a prior snapshotSettings call there is nothing to compare, so nothing is logged.
        if (settingsSnapshot != null) {
            Map<String, String> currentSettings = collectSettings(context);

            if (!settingsSnapshot.get("float_calculator")
                    .equals(
                            currentSettings.get("float_calculator"))) {
                logSelectContent("float_calculator", currentSettings.get("float_calculator"));
            }

            if (!settingsSnapshot.get("vibration")
                    .equals(
                            currentSettings.get("vibration"))) {
                logSelectContent("vibration", currentSettings.get("vibration"));

            }

            if (!settingsSnapshot.get("theme_type")
                    .equals(
                            currentSettings.get("theme_type"))) {
                logSelectContent("theme_type", currentSettings.get("theme_type"));
            }
            // Clearing the snapshot makes a repeated call report nothing until the next
            // snapshotSettings.
            settingsSnapshot = null;

        }
    }

    public void logShortcut(String label) {
        logSelectContent("shortcut", label);
    }

    public void logTrigonometric(String trigonometricFuncName) {
        logSelectContent("trigonometric", trigonometricFuncName);
    }

    public void snapshotSettings(Context context) {
        settingsSnapshot = collectSettings(context);
    }

    /**
     * Returns false when no analytics instance is held or logEvent throws.
     */
    public boolean logConverterUsage(String key) {
        Bundle params = new Bundle();
        params.putInt(key, 1);

        return sendEvent("ConverterUsage", params);
    }
}

/*
 * Sends Google Analytics events for calculator usage, settings, device type and currency activity.
 * A single instance is created on the first getInstance call; each later call only replaces the
 * static context that the consent check reads. Every public sender picks a tracker by index, which
 * getTracker builds lazily from the tracking-ID and sample-rate tables and then caches. It then
 * passes a category, an action and an optional label to sendEvent or sendEventWithLabel. Those two
 * send only when the analytics instance exists and AnalyticsConsent allows it, and otherwise log a
 * rejection.
 */
package com.teltario.calculator.googleanalysis;

import android.content.Context;
import android.util.SparseArray;

import com.teltario.calculator.CalculatorApp;
import com.teltario.calculator.R;
import com.teltario.calculator.analytics.EventAction;
import com.teltario.calculator.AnalyticsConsent;
import com.teltario.calculator.util.DeviceUtils;
import com.teltario.calculator.currency.rate.RateItem;
import com.teltario.calculator.settings.SettingPage;
import com.teltario.calculator.DebugLog;
import com.teltario.updatesdk.ZenUiFamily;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GAHelper {
    private static GAHelper instance = null;
    private String[] trackingIds = null;
    private GoogleAnalytics analytics = null;
    private SparseArray<Tracker> trackers = new SparseArray<Tracker>();
    private static Context mContext;
    /**
     * Event categories for the settings, in the same order as the list built by collectSettings;
     * sendSettings and sendChangedSettings pair the two by index.
     */
    private String[] settingKeys = {
            "SettingsFloat",
            "SettingsVibration",
            "SettingsTheme",
            "SettingsKeyPadStyle"};

    /**
     * Field initializers run before this body whatever their place in the class, so the maps
     * declared further down already exist when they are filled here.
     */
    private GAHelper(Context context) {

        ZenUiFamily.setGAEnable(true);

        // index 0 has no tracker
        trackingIds = new String[8];
        // Slots 1 to 7 line up with the sampleRates keys, and getTracker reads both tables by the
        // same index.
        trackingIds[1] = "YOUR_TRACKING_ID_1";
        trackingIds[2] = "YOUR_TRACKING_ID_2";
        trackingIds[3] = "YOUR_TRACKING_ID_3";
        trackingIds[4] = "YOUR_TRACKING_ID_4";
        trackingIds[5] = "YOUR_TRACKING_ID_5";
        trackingIds[6] = "YOUR_TRACKING_ID_6";
        trackingIds[7] = "YOUR_TRACKING_ID_7";

        // Values that sendChangedSettings treats as unchanged; each must have the same type as the
        // matching collectSettings entry, since a Boolean false never equals the String "false".
        defaultSettings.put("SettingsKeyPadStyle", "Rectangle");
        defaultSettings.put("SettingsFloat", false);
        defaultSettings.put("SettingsVibration", true);
        defaultSettings.put("SettingsTheme", "bright");
        // Keys are results of the OR in sendDeviceType; any other combination maps to no name.
        deviceNames.put(6, "asus_pad");
        deviceNames.put(5, "asus_pad");
        deviceNames.put(10, "non_asus_pad");
        deviceNames.put(9, "non_asus_phone");
        levelNames.put(0, "off");
        levelNames.put(1, "low");
        levelNames.put(2, "normal");
        // Trackers 3 and 7 use 1.0; every other index uses 0.1.
        sampleRates.put(1, 0.1f);
        sampleRates.put(2, 0.1f);
        sampleRates.put(3, 1.0f);
        sampleRates.put(4, 0.1f);
        sampleRates.put(5, 0.1f);
        sampleRates.put(6, 0.1f);
        sampleRates.put(7, 1.0f);

        analytics = GoogleAnalytics.getInstance(context);
    }

    private SparseArray<String> deviceNames = new SparseArray<String>();
    private SparseArray<String> levelNames = new SparseArray<String>();
    private SparseArray<Float> sampleRates = new SparseArray<Float>();

    private void sendEvent(Tracker trackID, String category, String action) {
        if (analytics != null) {
            if (AnalyticsConsent.isAllowed(mContext))
                trackID.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
            else
                DebugLog.e("GA reject","GA is not be allowed!");
        }
    }

    private void sendEventWithLabel(Tracker trackID, String category, String action, String label) {
        if (analytics != null) {
            if (AnalyticsConsent.isAllowed(mContext))
                trackID.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
            else
                DebugLog.e("GA reject","GA is not be allowed!");
        }
    }

    private synchronized Tracker getTracker(int id) {
        Tracker result = trackers.get(id);
        // The first use of an index creates the tracker and stores it, so later sends reuse it;
        // the method is synchronized so two threads cannot both create one.
        if (result == null) {
            result = analytics.newTracker(trackingIds[id]);
            result.setSampleRate(sampleRates.get(id));
            trackers.put(id, result);
        }
        return result;
    }

    public static GAHelper getInstance(Context context) {
        mContext = context;
        // Only the first call builds the instance, so its context fixes the GoogleAnalytics
        // object, while later contexts only update mContext.
        if (instance == null) {
            instance = new GAHelper(context);
        }
        return instance;
    }

    private List<Object> collectSettings(Context context) {
        CalculatorApp app = (CalculatorApp)context.getApplicationContext();
        List<Object> settings = new ArrayList<Object>();
        Boolean isFloat = SettingPage.isFloatingEnabled(context);
        int level = SettingPage.getVibrationLevel(context);
        String style = "";
        // Theme types other than 1, 2 and 4 leave the style empty.
        switch (app.getThemeType()) {
            case 1:
                style = "bright";
                break;
            case 2:
                style = "classic";
                break;
            case 4:
                style = "dark";
                break;
            default:
                break;
        }
        // A keypad style of 256 reports "circle"; any other value reports "Rectangle".
        String theme = app.getKeypadStyle() == 256 ? "circle" : "Rectangle";
        // The order here must match settingKeys: floating flag, vibration level name, theme style,
        // keypad style.
        settings.add(isFloat);
        settings.add(levelNames.get(level));
        settings.add(style);
        settings.add(theme);
        return settings;
    }

    public final void sendLaunchTime(String time) {
        sendEvent(getTracker(4), "LaunchTime", time);
    }

    public final void sendUnitConvert(String unit) {
        sendEvent(getTracker(6), "UnitConvert", unit);
    }

    public final void sendClick(ActionClick click, String action) {
        sendEvent(getTracker(1), click.type(), action);
    }

    public final void sendCopyPaste(ActionCopyPaste copyPaste) {
        sendEvent(getTracker(2), "CopyPaste", copyPaste.type());
    }

    public final void sendZenUiTool(EventAction tool, String act) {
        sendEventWithLabel(getTracker(1), "ZenUITool", tool.type(), act);
    }

    public final void sendAccessServer(int status) {
        sendEvent(getTracker(6), "AccessServer", String.valueOf(status));
    }

    public final void sendSelectCurrency(List<RateItem> list) {
        Tracker tt = getTracker(6);
        int i = 0;
        // Sends one event per item: the first item's action is mainCurrency and every later one's
        // is nonMainCurrency, each labelled with the currency name.
        for (RateItem item : list) {
            String value = item.getCurrencyCode().getName();
            sendEventWithLabel(tt, "SelectCurrency", i++ == 0 ? "mainCurrency" : "nonMainCurrency", value);
        }
    }

    public final void sendFloatTime(long f) {
        String time;
        // Each bucket is named by its upper bound: 7 gives "10min", and 60 or more gives "more",
        // as does any negative value.
        if (f >= 0 && f < 1)
            time = "1min";
        else if (f >= 1 && f < 5)
            time = "5min";
        else if (f >= 5 && f < 10)
            time = "10min";
        else if (f >= 10 && f < 60)
            time = "60min";
        else
            time = "more";

        sendEvent(getTracker(5), "FloatTime", time);
    }

    public final void sendSettings(Context context) {
        List<Object> settings = collectSettings(context);
        Tracker tt = getTracker(1);
        for (int i = 0; i < settingKeys.length; i++) {
            sendEvent(tt, settingKeys[i], settings.get(i).toString());
        }
    }

    private Map<String, Object> defaultSettings = new HashMap<String, Object>();

    public final void sendChangedSettings(Context context) {
        List<Object> settings = collectSettings(context);
        Tracker tt = getTracker(2);
        Object def;
        for (int i = 0; i < settingKeys.length; i++) {
            def = defaultSettings.get(settingKeys[i]);
            Object object = settings.get(i);
            // Sends only settings that differ from defaultSettings. With floating enabled, the
            // value is Boolean true, which differs from the default false, so SettingsFloat is
            // sent.
            if (!object.equals(def)) {
                sendEvent(tt, settingKeys[i], object.toString());
            }
        }
    }

    public final void sendDeviceType(Context context) {
        Tracker tt = getTracker(3);
        // The device_type resource is ORed with 4 on tablets or with 8 otherwise; a resource value
        // of 1 on a tablet gives 5, reported as "asus_pad".
        int tabletFlag = DeviceUtils.isTablet(context) ? 4 : 8;
        int flag = context.getResources().getInteger(R.integer.device_type) |tabletFlag;
        sendEvent(tt, "Devices", deviceNames.get(flag));
    }

    public enum ActionClick {
        /**
         * The name becomes the event category in sendClick.
         */
        LongClick("LongClick"), Click("Click");

        private final String name;

        ActionClick(String c) {
            name = c;
        }

        public final String type() {
            return name;
        }
    }

    public enum ActionCopyPaste {
        /**
         * The name becomes the event action under the CopyPaste category.
         */
        Copy("copy"), Paste("paste"), Cut("cut"), Cancel("cancel");

        private final String name;

        ActionCopyPaste(String c) {
            name = c;
        }

        public final String type() {
            return name;
        }
    }
}

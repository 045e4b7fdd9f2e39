package com.teltario.calculator.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Sends the drawer's Zen UI tool events through AnalyticsHelper, so consent gates them as it gates
 * every other event.
 */
public final class Tracker {
    private static Tracker instance;

    public static synchronized Tracker getInstance(Context context) {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    public void sendEvent(EventAction action, String label) {
        Bundle params = new Bundle();
        params.putString(action.type(), label);
        AnalyticsHelper.getInstance().sendEvent("ZenUITool", params);
    }
}

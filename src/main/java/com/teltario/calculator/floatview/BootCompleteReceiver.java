/*
 * Starts the floating calculator service when a broadcast arrives, but only if the floating
 * setting is on and the app reports no float already running.
 */
package com.teltario.calculator.floatview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.calculator.CalculatorApp;
import com.teltario.calculator.settings.SettingPage;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast requires the application object to be a CalculatorApp.
        CalculatorApp app = (CalculatorApp) context.getApplicationContext();

        if (SettingPage.isFloatingEnabled(context) && !app.isFloatRunning()) {
            FloatViewService.start(context);
        }
    }
}

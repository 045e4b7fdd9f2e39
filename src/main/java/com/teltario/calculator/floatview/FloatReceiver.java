package com.teltario.calculator.floatview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.calculator.CalculatorApp;
import com.teltario.calculator.util.ScreenUtils;

/**
 * The floating service's receiver: a new theme or locale builds the window again, a rotation
 * resizes its display, and a plugged-in pad (where no floating window shows) stops the service.
 */
public class FloatReceiver extends BroadcastReceiver {
    private final FloatViewService service;

    public FloatReceiver(FloatViewService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            CalculatorApp app = (CalculatorApp) service.getApplicationContext();
            int orientation = service.getResources().getConfiguration().orientation;
            if (app.getOrientation() != orientation) {
                app.setOrientation(orientation);
                service.getController().updateOrientation(orientation);
            }
        } else if ("asus.intent.action.PAD_PLUGGED".equals(action)) {
            if (ScreenUtils.isPad(service)) {
                FloatViewService.stop(service);
            }
        } else {
            // ACTION_LOCALE_CHANGED and the theme update: texts and colours are read again.
            service.getController().reload();
        }
    }
}

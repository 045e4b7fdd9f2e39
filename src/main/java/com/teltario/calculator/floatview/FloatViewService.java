/*
 * A started service that shows or hides the floating calculator. start launches it only on devices
 * that are not pads and where CalculatorApp allows floats. Each start command shows or hides the
 * float from the setting and records the orientation. onCreate registers FloatReceiver for locale,
 * configuration, theme-update and pad-plug broadcasts, and onDestroy unregisters it and releases
 * the controller.
 */
package com.teltario.calculator.floatview;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.teltario.calculator.CalculatorApp;
import com.teltario.calculator.util.ScreenUtils;
import com.teltario.calculator.settings.SettingPage;

public class FloatViewService extends Service {
    private BroadcastReceiver receiver = new FloatReceiver(this);

    /**
     * Calls FloatController.create on every use, passing the application as both context and app.
     */
    final FloatController getController() {
        return FloatController.create(getApplicationContext(), (CalculatorApp) getApplicationContext());
    }

    public static void start(Context context) {
    	if (!ScreenUtils.isPad(context) && CalculatorApp.canShowFloat(context)) {
            context.startService(new Intent(context, FloatViewService.class));
    	}
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, FloatViewService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients use start and stop.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction("com.teltario.calculator_update_theme");
		filter.addAction("asus.intent.action.PAD_PLUGGED");
        // From Android 14 a receiver of non-system broadcasts must say whether others may send them.
        registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((CalculatorApp)getApplicationContext()).setOrientation(-1);
        // Matches the registration in onCreate; a receiver left registered after the service ends
        // would leak.
        unregisterReceiver(receiver);
        getController().release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SettingPage.isFloatingEnabled(this)) {
        	((CalculatorApp)getApplicationContext()).setOrientation(getResources().getConfiguration().orientation);
            getController().show();
        }else {
            getController().hide();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }
}

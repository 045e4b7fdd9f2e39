/*
 * On a dialog click, sends the stored demo intent as a broadcast from the Calculator and logs a
 * debug line under its tag. Which button was clicked is ignored.
 */
package com.teltario.calculator;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

/**
 * Click action for launching Demo mode
 */
final class DemoLaunchListener implements DialogInterface.OnClickListener {

    final Calculator calculator;

    final Intent demoIntent;

    DemoLaunchListener(Calculator calculator, Intent demoIntent) {
        this.calculator = calculator;
        this.demoIntent = demoIntent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        calculator.sendBroadcast(demoIntent);
        Log.d(calculator.getTAG(), "Start Demo app successfully");
    }
}

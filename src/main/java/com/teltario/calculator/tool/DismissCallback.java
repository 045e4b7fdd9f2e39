/*
 * Receives the result of a keyguard dismiss request made by KeyguardHelper and makes the activity
 * turn the screen on only when dismissal succeeds; error and cancellation change nothing beyond
 * the superclass.
 */
package com.teltario.calculator.tool;

import android.app.Activity;
import android.app.KeyguardManager;

public final class DismissCallback extends KeyguardManager.KeyguardDismissCallback {
    final Activity activity;

    DismissCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissError() {
        super.onDismissError();
    }

    @Override
    public void onDismissSucceeded() {
        super.onDismissSucceeded();
        this.activity.setTurnScreenOn(true);
    }

    @Override
    public void onDismissCancelled() {
        super.onDismissCancelled();
    }
}

/*
 * Sets how an activity relates to the lock screen from the KeyguardManager state, through one
 * private method that both public entry points call. When the keyguard is secure and the device
 * locked, the activity is shown over the lock screen and turns the screen on. Otherwise an
 * unlocked keyguard just turns the screen on, and a locked one is asked to dismiss, with
 * DismissCallback turning the screen on after success.
 */
package com.teltario.calculator.tool;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;

public final class KeyguardHelper {
    private static final void dismissKeyguard(Activity activity) {
        Object[] objArr = new Object[1];
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ACTION=");
        Intent intent = activity.getIntent();
        stringBuilder.append(intent.getAction());
        objArr[0] = stringBuilder.toString();
        // If no KeyguardManager is returned, the method ends by throwing a RuntimeException.
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        if (keyguardManager != null) {
            boolean isDeviceLocked = keyguardManager.isDeviceLocked();
            boolean isDeviceSecure = keyguardManager.isDeviceSecure();
            boolean isKeyguardLocked = keyguardManager.isKeyguardLocked();
            boolean isKeyguardSecure = keyguardManager.isKeyguardSecure();
            KeyguardState keyguardState = new KeyguardState();
            keyguardState.setKeyguardLocked(isKeyguardLocked);
            // Secure locking needs both a secure keyguard and a locked device, so a secure
            // keyguard on a device that is still unlocked takes the later branches.
            keyguardState.setSecureLocked(isKeyguardSecure && isDeviceLocked);
            if (keyguardState.getSecureLocked()) {
                activity.setShowWhenLocked(true);
                activity.setTurnScreenOn(true);
                return;
            }
            // Showing over the lock screen is turned off before either remaining path, so only the
            // secure case keeps it.
            activity.setShowWhenLocked(false);
            if (!keyguardState.getKeyguardLocked()) {
                activity.setTurnScreenOn(true);
                return;
            }
            keyguardManager.requestDismissKeyguard(activity, new DismissCallback(activity));
            return;
        }
        throw new RuntimeException("Unable to get KeyguardManager instance");
    }

    public static final void showOverKeyguard(Activity activity) {
        dismissKeyguard(activity);
    }

    public static final void dismissKeyguardForActivity(Activity activity) {
        dismissKeyguard(activity);
    }

    private static final class KeyguardState {
        private boolean keyguardLocked;
        private boolean secureLocked;

        public KeyguardState(){}

        public final void setSecureLocked(boolean locked) {
            this.secureLocked = locked;
        }

        public final boolean getSecureLocked() {
            return this.secureLocked;
        }

        public final void setKeyguardLocked(boolean locked) {
            this.keyguardLocked = locked;
        }

        public final boolean getKeyguardLocked() {
            return this.keyguardLocked;
        }
    }
}

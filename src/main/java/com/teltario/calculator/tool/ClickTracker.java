/*
 * Plays a short tap vibration for key presses. The system haptic setting decides, and when the
 * caller forces haptics the app's own haptic mode also decides. performFeedback picks the mode and
 * calls performHapticFeedback. That method sends the effect id to the vibrator, mapping it first
 * when a device feature or codenameHelper.isAnakin() matches, or sends it unmapped on touch-sense
 * devices; otherwise it falls back to the view's KEYBOARD_TAP. One shared instance holds the
 * application context weakly, and feature checks are cached in static strings where the empty
 * string means not yet queried.
 */
package com.teltario.calculator.tool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.teltario.calculator.settings.SettingPage;

import app.device.util.CodenameHelper;

import java.lang.ref.WeakReference;

public class ClickTracker {

    public static final String logTag = "h";

    private static ClickTracker instance = null;
    private final Vibrator vibrator;
    public WeakReference<Context> contextRef;

    private static String touchSenseSupport = "";
    private static String asusVibrationLib = "";
    private AudioAttributes audioAttributes = null;
    private CodenameHelper codenameHelper;

    /**
     * When forceOFF is true, the view fallback at the end still runs with the system setting off,
     * because its flags ignore both the view and the global haptic settings.
     */
    private void performHapticFeedback(View view, int hapticId, boolean forceOFF) {
        boolean hapticFeedbackEnabled = false;
        if (contextRef != null && contextRef.get() != null) {
            // A missing setting reads as 0, so haptics count as off unless the system value is
            // exactly 1.
            int defaultHapticValue = (android.provider.Settings.System.getInt(contextRef.get().getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1) ? 1 : 0;
            hapticFeedbackEnabled = defaultHapticValue == 1;
        }
        if (hapticFeedbackEnabled) {
            if (codenameHelper == null) {
                codenameHelper = CodenameHelper.getInstance(contextRef.get());
            }

            boolean asusVibrationSupport = false;
            if (contextRef != null && contextRef.get() != null) {
                // The answer is stored back in the static cache, so the package manager is asked
                // once per process for this key.
                asusVibrationLib = checkSystemFeature(contextRef.get(), asusVibrationLib, "asus.vibration.lib");
                Log.d(logTag, "hasAsusVibrationLib() " + asusVibrationLib);
                asusVibrationSupport = Boolean.parseBoolean(asusVibrationLib);
            }

            if (asusVibrationSupport || codenameHelper.isAnakin()) {
                // Map the generic effect ids to the vendor vibration ids
                switch (hapticId) {
                    case 10005:
                        hapticId = 90007;
                        break;
                    case 10012:
                        hapticId = 90008;
                        break;
                }
                // Returning here skips the view fallback, so one key press gives one vibration,
                // not two.
                vibrateTouchSense(hapticId);
                return;
            }
            // When neither vibrator path applies, control drops through to the view's own feedback
            // below.
            if (isTouchSenseSupported()) {
                vibrateTouchSense(hapticId);
                return;
            }
        } else if (!forceOFF) {
            return;
        }
        // Fall back to the view's own haptic feedback
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            Log.d(logTag, "performOriginHapticFeedback()");
        }
    }


    private ClickTracker(Context context) {
        // Only the application context is kept, and weakly, so the long-lived instance does not
        // keep an activity alive.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        codenameHelper = CodenameHelper.getInstance(context);
        // Called only to fill the touch-sense cache when the instance is built.
        isTouchSenseSupported();
    }

    /**
     * The first call's context builds the instance, and contexts passed later are ignored.
     */
    public static ClickTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ClickTracker(context);
        }

        return instance;
    }

    /**
     * Returns "true" or "false" as text. Example: with cached "" it queries hasSystemFeature(key);
     * with cached "false" it returns "false" and makes no query.
     */
    private String checkSystemFeature(Context context, String cached, String key) {
        if (cached.equals("")) {
            return String.valueOf(context.getPackageManager().hasSystemFeature(key));
        }
        return cached;
    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.O)
    private void vibrateTouchSense(int hapticId) {

        try {
            // The haptic id goes in the amplitude argument with a zero duration, and the audio
            // attributes are built once and reused.
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(0, hapticId);
            if (audioAttributes == null) {
                audioAttributes = new AudioAttributes.Builder().setUsage(9528).build();
            }
            vibrator.vibrate(vibrationEffect, audioAttributes);
            Log.d(logTag, "performTouchSenceFeedback(), hapticId = " + hapticId);
            int vibrationStrength = Settings.System.getInt(contextRef.get().getContentResolver(),
                    "vibration_amplitude_touch", 0);
            Log.d(logTag, "vibration amplitude touch = " + vibrationStrength);
        } catch (Exception e) {
            Log.e(logTag, "performTouchSenceFeedback() error due to: " + e.getMessage());
        }
    }

    private boolean isTouchSenseSupported() {

        // Returns false without caching when the context is gone, so the query is retried on a
        // later call.
        boolean supporting = false;
        if (contextRef != null && contextRef.get() != null) {
            touchSenseSupport = checkSystemFeature(contextRef.get(), touchSenseSupport, "asus.hardware.touchsense");
            Log.d(logTag, "isSupportTouchSense: " + touchSenseSupport);
            supporting = Boolean.parseBoolean(touchSenseSupport);
        }
        return supporting;
    }

    /**
     * With forceHaptic, the app's haptic mode decides: 1 plays, and 0 or any other value plays
     * nothing. Without forceHaptic, only the system setting decides.
     */
    public void performFeedback(View view, int hapticId, boolean forceHaptic) {
        if (forceHaptic) {
            int defaultHapticValue = SettingPage.getHapticMode(view.getContext());
            if (defaultHapticValue == 0) {
                return;
            } else if (defaultHapticValue == 1) {
                performHapticFeedback(view, hapticId, true);
            }
        } else {
            performHapticFeedback(view, hapticId, false);
        }
    }
}

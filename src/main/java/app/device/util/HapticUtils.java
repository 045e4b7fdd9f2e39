/*
 * Supplies the haptic setting check, the feature checks and the vibration call behind
 * AsusUiUtils.vibrateOnListEdge. Feature checks go through AsusUiUtils.cachedFeatureFlag and keep
 * the "true"/"false" result in this class's static fields, so each feature is queried once per
 * process. The haptic setting is read fresh on every call.
 */
package app.device.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

public class HapticUtils {
    private static final String LOG_TAG = "e";
    /**
     * Empty until the first query, then "true" or "false".
     */
    private static String vibrationLibFlag = "";
    private static String touchSenseFlag = "";

    protected static boolean hasAsusVibrationLib2(Context context) {
        vibrationLibFlag = AsusUiUtils.cachedFeatureFlag(context, vibrationLibFlag, "asus.vibration.lib");
        Log.d(LOG_TAG, "hasAsusVibrationLib() " + vibrationLibFlag);
        return Boolean.parseBoolean(vibrationLibFlag);
    }

    @SuppressLint("MissingPermission")
    protected static void performHapticFeedback(int feedbackType, Context context) {
        // The effect id travels in createOneShot's amplitude argument with a zero duration. Any
        // exception from building the effect or vibrating is logged and not rethrown.
        try {
            // 9528 is a device-specific usage value, not a standard AudioAttributes usage
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(9528).build();
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(0L, feedbackType), audioAttributes);
            Log.d(LOG_TAG, "performTouchSenseFeedback(), hapticId = " + feedbackType);
        } catch (Exception e) {
            Log.d(LOG_TAG, "performTouchSenseFeedback() error due to: " + e.getMessage());
        }
    }

    protected static boolean isHapticFeedbackEnabled(Context context) {
        // Only a stored value of 1 counts as enabled; a missing setting reads as 0.
        return Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 0) == 1;
    }

    protected static boolean isTouchSenseSupported(Context context) {
        touchSenseFlag = AsusUiUtils.cachedFeatureFlag(context, touchSenseFlag, "asus.hardware.touchsense");
        Log.d(LOG_TAG, "isSupportTouchSense() " + touchSenseFlag);
        return Boolean.parseBoolean(touchSenseFlag);
    }
}

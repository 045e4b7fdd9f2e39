package com.teltario.calculator;

import android.app.Activity;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.teltario.calculator.tool.DeviceUtils;

/**
 * Check if we should show CTA
 */
public class CtaUtils {

    /**
     * Checks if the app should show CTA in SKU China:
     * when the user's choice is not remembered or
     * the CTA is not accepted yet.
     */
    static boolean shouldShowCta(Context context) {
        // Outside the China SKU the CTA is never shown.
        if (!DeviceUtils.isChinaSku()) {
            return false;
        }
        // The "key_remeber" key name is used exactly as stored; renaming it would lose saved
        // choices. A missing key counts as remembered.
        return !PreferenceManager.getDefaultSharedPreferences
                (context)
                .getBoolean("key_remeber", true)
                || !isCtaAccepted(context);
    }

    /**
     * Whether the CTA has been accepted
     */
    public static boolean isCtaAccepted(Context context) {
        // Outside the China SKU the CTA always counts as accepted.
        if (!DeviceUtils.isChinaSku()) {
            return true;
        }
        return PreferenceManager.getDefaultSharedPreferences
                (context).getBoolean("key_cta", false);
    }

    /**
     * Whether the CTA should be shown for the activity
     */
    public static boolean canShowActivity(Activity activity) {
        // The application flag stops the dialog from showing twice in one process, after
        // markCtaShown or a startup that skipped it.
        return activity != null
                && shouldShowCta(activity)
                && ((CalculatorApp) activity.getApplication()).isCtaPending();
    }

    /**
     * CTA accept action
     */
    public interface CtaPositiveListener {
        /**
         *  post action when clicking positive button
         */
        void onClickPositive();
    }
}

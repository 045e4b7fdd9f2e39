/*
 * Handles a click on the CTA accept button. It stores key_cta as true in default preferences and
 * updates analytics consent. If the context implements CtaPositiveListener, it then calls
 * onClickPositive.
 */
package com.teltario.calculator;

import android.content.Context;
import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

import com.teltario.calculator.analytics.AnalyticsHelper;

/**
 * Click action for accepting CTA
 */
class CtaAcceptListener implements DialogInterface.OnClickListener {
    final Context context;

    /**
     * The CtaUtils argument is not kept; only the context is stored.
     */
    CtaAcceptListener(CtaUtils ctaUtils, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null context makes the click do nothing, so neither the preference nor consent is
        // changed.
        if (context == null) {
            return;
        }
        PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .edit()
                .putBoolean("key_cta", true)
                .apply();
        AnalyticsHelper.updateConsent(this.context);

        if (this.context instanceof CtaUtils.CtaPositiveListener) {
            ((CtaUtils.CtaPositiveListener)
                    this.context).onClickPositive();
        }
    }
}

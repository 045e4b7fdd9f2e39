/*
 * Tells the rate list adapter that all its data changed. When asked to, it also refreshes the
 * last-query text and layout and shows that text as a short toast.
 */
package com.teltario.calculator.currency.rate;

import android.widget.Toast;

final class DataSetChangedRunnable implements Runnable {

    final RateConverterActivity activity;

    final boolean showToast;

    DataSetChangedRunnable(RateConverterActivity activity, boolean showToast) {
        this.activity = activity;
        this.showToast = showToast;
    }

    public final void run() {
        // The adapter is notified in both cases; only the last-query views and the toast depend on
        // showToast.
        RateConverterActivity.getRateItemAdapter(activity).notifyDataSetChanged();
        if (this.showToast) {
            // The text is updated first, so the toast shows the time of the query just done.
            RateConverterActivity.updateLastQueryText(activity);
            RateConverterActivity.updateLastQueryLayout(activity);
            Toast.makeText(activity.getApplicationContext(), RateConverterActivity.getLastQueryString(activity), Toast.LENGTH_SHORT).show();
        }
    }
}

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
        RateConverterActivity.getRateItemAdapter(activity).c();
        (new Object[1])[0] = "Notify DataSet Changed";
        if (this.showToast) {
            // The toast shows the last query text as it stands before the two update calls below
            // refresh it.
            Toast.makeText(activity.getApplicationContext(), (CharSequence) RateConverterActivity.getLastQueryString(activity), Toast.LENGTH_SHORT).show();
            RateConverterActivity.callUpdateLastQueryText(activity);
            RateConverterActivity.callUpdateLastQueryLayout(activity);
            (new Object[1])[0] = "Show Last Query Time:" + RateConverterActivity.getLastQueryString(activity);
        }
    }
}

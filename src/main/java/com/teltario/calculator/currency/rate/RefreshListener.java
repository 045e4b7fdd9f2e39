/*
 * Handles a pull-to-refresh: it marks that new rates are wanted, posts the hide-panel action, and
 * starts the rate query.
 */
package com.teltario.calculator.currency.rate;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final RateConverterActivity activity;

    RefreshListener(RateConverterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // RateRefreshTask fetches only when this flag is set.
        RateConverterActivity.setNeedsRefresh(this.activity, true);
        RateConverterActivity.getMainHandler(this.activity).post(RateConverterActivity.getHideInputPanelRunnable(this.activity));
        RateConverterActivity.startRateQuery(this.activity);
    }
}

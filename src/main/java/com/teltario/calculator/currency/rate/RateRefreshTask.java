/*
 * Refreshes the selected currencies' rates and posts each screen change to the activity's main
 * handler. The stored rates are shown first. If a network is present and both the needs-refresh
 * and force-refresh flags are set, new rates are fetched into the database and shown; with no
 * network the internet problem notice is posted. Whatever the outcome, it ends by posting a
 * refresh task and the stop-loading action.
 */
package com.teltario.calculator.currency.rate;

import com.teltario.calculator.currency.Currency;
import com.teltario.calculator.util.LogUtils;

import java.util.List;

final class RateRefreshTask implements Runnable {

    final RateConverterActivity activity;

    RateRefreshTask(RateConverterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        List<CurrencyRate> currenciesBefore = RateConverterActivity.getDbSupervisor(this.activity).getSelectCurrenciesRates();
        int size = currenciesBefore.size();
        boolean updated = false;
        // With no selected currencies nothing is fetched, and only RateTask(1) is posted before
        // the closing steps.
        if (size != 0) {
            try {
                Currency firstCurrency = currenciesBefore.get(0).getCurrency();
                RateConverterActivity.getRateItemAdapter(activity).setBaseCurrency(firstCurrency);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.log("RateConverterActivity", e);
            }

            // The stored rates are shown at once, before the network is touched.
            RateConverterActivity.getMainHandler(activity).post(new RateListUpdateTask(0, this, currenciesBefore));
            RateFetcher fetcher = new RateFetcher(RateConverterActivity.getContext(activity));
            if (fetcher.isNetworkAvailable()) {
                if (RateConverterActivity.needsRefresh(activity) && RateConverterActivity.isForceRefresh(activity)) {
                    // The updating flag brackets the fetch and is cleared before the outcome is
                    // checked.
                    CurrencyRate.setUpdating(true);
                    RateConverterActivity.getMainHandler(activity).post(RateConverterActivity.createRefreshTask(activity, false));
                    RateConverterActivity.getMainHandler(activity).post(RateConverterActivity.getStartLoadingRunnable(activity));
                    RateConverterActivity.getDbSupervisor(activity).updateRates(fetcher.loadRates());
                    RateConverterActivity.setRefreshCount(activity, RateConverterActivity.getRefreshCount(activity) + 1);
                    // needsRefresh is cleared even when the fetch failed, so another fetch needs
                    // the flag set again.
                    RateConverterActivity.setNeedsRefresh(activity, false);
                    CurrencyRate.setUpdating(false);
                    // updated becomes true whenever a response code was read, even for a status
                    // other than 200 or 304; the list is redrawn from the database only for 200 or
                    // 304.
                    if (fetcher.wasRequestSuccessful()) {
                        if (fetcher.isResponseOk()) {
                            if (CurrencyRate.isTimeSet()) {
                                RateConverterActivity.setLastQueryTimeMs(activity, CurrencyRate.getLastUpdate());
                            }

                            List<CurrencyRate> currenciesAfter = RateConverterActivity.getDbSupervisor(activity).getSelectCurrenciesRates();
                            RateConverterActivity.getMainHandler(activity).post(new RateListUpdateTask(1, this, currenciesAfter));
                        }

                        updated = true;
                    } else {
                        // The server was unreachable, so a server problem notice is shown.
                        RateConverterActivity.getMainHandler(activity).post(RateConverterActivity.getServerProblemRunnable(activity));
                    }
                }
            } else {
                RateConverterActivity.getMainHandler(activity).post(RateConverterActivity.getInternetProblemRunnable(activity));
            }

            // An invalid baseline triggers RateTask(0) once, and the mark is then cleared.
            if (RateConverterActivity.isBaselineInvalid(activity)) {
                RateConverterActivity.getMainHandler(activity).post(new RateTask(0, this));
                RateConverterActivity.setBaselineInvalid(activity, false);
            }
        } else {
            RateConverterActivity.getMainHandler(activity).post(new RateTask(1, this));
        }

        RateConverterActivity.getMainHandler(activity).post(RateConverterActivity.createRefreshTask(activity, updated));
        RateConverterActivity.getMainHandler(activity).post(RateConverterActivity.getStopLoadingRunnable(activity));
    }
}

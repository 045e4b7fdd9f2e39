/*
 * Replaces the contents of the activity's rate item list with a given list of currencies when run,
 * clearing first so nothing from the old list remains.
 */
package com.teltario.calculator.currency.rate;

import java.util.List;

final class CurrencyListUpdater implements Runnable {

    final RateConverterActivity.RateItemsOwner owner;

    final List currencies;

    CurrencyListUpdater(RateConverterActivity.RateItemsOwner owner, List currencies) {
        this.owner = owner;
        this.currencies = currencies;
    }

    public final void run() {
        RateConverterActivity.getRateItems(this.owner.activity).clear();
        RateConverterActivity.getRateItems(this.owner.activity).addAll(this.currencies);
    }


}

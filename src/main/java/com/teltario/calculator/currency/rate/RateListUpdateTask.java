/*
 * Replaces the contents of the activity's rate list with a given list when run, reaching the
 * activity through the owning RateRefreshTask.
 */
package com.teltario.calculator.currency.rate;

import java.util.List;

public final class RateListUpdateTask implements Runnable {
        public final int mode;
        public final RateRefreshTask owner;
        public final List<CurrencyRate> newItems;

        @Override
        public final void run() {
                // Modes 0 and 1 perform the same clear and addAll; any other mode throws
                // NullPointerException from throw null.
                switch (mode) {
                    case 0:
                        RateConverterActivity.getRateItems(owner.activity).clear();
                        RateConverterActivity.getRateItems(owner.activity).addAll(newItems);
                        break;
                    case 1:
                        RateConverterActivity.getRateItems(owner.activity).clear();
                        RateConverterActivity.getRateItems(owner.activity).addAll(newItems);

                        break;
                    default:
                        throw null;
                }
                }

        /**
         * Stores its arguments as given; newItems is read only when run executes.
         */
        public RateListUpdateTask(int mode, RateRefreshTask owner, List<CurrencyRate> newItems) {
            this.mode = mode;
            this.owner = owner;
            this.newItems = newItems;
        }
}

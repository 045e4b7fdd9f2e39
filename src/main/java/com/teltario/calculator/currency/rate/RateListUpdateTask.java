package com.teltario.calculator.currency.rate;

import java.util.List;

/**
 * Replaces the activity's rate items with newItems. Both modes do the same thing, and the list is
 * cleared before the new items are added.
 */
public final class RateListUpdateTask implements Runnable {
        public final int mode;
        public final Object owner;
        public final Object newItems;

        @Override
        public final void run() {
                switch (mode) {
                    case 0:
                        RateConverterActivity.getRateItems(((RateRefreshTask) owner).activity).clear();
                        // newItems must be a List of CurrencyRate; any other type fails this cast
                        // at run time.
                        RateConverterActivity.getRateItems(((RateRefreshTask) owner).activity).addAll((List<CurrencyRate>)newItems);
                        break;
                    case 1:
                        RateConverterActivity.getRateItems(((RateRefreshTask) owner).activity).clear();
                        RateConverterActivity.getRateItems(((RateRefreshTask) owner).activity).addAll((List<CurrencyRate>)newItems);

                        break;
                    default:
                        throw null;
                }
                }

        public RateListUpdateTask(int mode, Object owner, Object newItems) {
            this.mode = mode;
            this.owner = owner;
            this.newItems = newItems;
        }
}

/*
 * Runs one of two edits on the activity's rate list, chosen by mode: calling updateRate(100.0) on
 * the first item, or clearing the list.
 */
package com.teltario.calculator.currency.rate;

import com.teltario.calculator.util.LogUtils;

public final class RateTask implements Runnable {

    public final int mode;

    public final RateRefreshTask owner;

    @Override
    public final void run() {
        try {
            switch(this.mode) {
                case 0:
                    // On an empty list get(0) throws IndexOutOfBoundsException, which is caught
                    // and logged, leaving the list unchanged.
                    RateConverterActivity.getRateItems(owner.activity).get(0).updateRate(100.0);

                    break;
                case 1:
                    RateConverterActivity.getRateItems(owner.activity).clear();

                    break;
                // Any other mode throws NullPointerException, which the catch does not handle.
                default:
                    throw null;
            }
        } catch (IndexOutOfBoundsException iie) {
            LogUtils.log("RateConverterActivity", iie);
        }
    }


    public RateTask(int mode, RateRefreshTask owner) {
        this.mode = mode;
        this.owner = owner;
    }
}

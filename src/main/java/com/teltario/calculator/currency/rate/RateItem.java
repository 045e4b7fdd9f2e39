/*
 * Holds one currency's exchange rate and converts amounts through a base value shared by every
 * instance. updateBaseValue divides an entered amount by this item's rate to get the common base,
 * and getConvertedValue multiplies that base by any item's rate. The time stamp and update flag
 * are also class-wide rather than per item. Items are equal when their currency codes match.
 */
package com.teltario.calculator.currency.rate;

import com.teltario.calculator.currency.CurrencyCode;

import java.io.Serializable;

public class RateItem implements Serializable {

    // STATUS
    private static long timeStamp = 0;
    /**
     * Like timeStamp and needUpdate, this is class-wide: every RateItem reads and writes the same
     * value, and the no-argument constructor resets all three.
     */
    private static Double baseValue = 0.0;
    private static boolean needUpdate = false;

    // CurrencyRateInfo
    private CurrencyCode mCurrencyCode;
    private Double mRate;

    public RateItem(CurrencyCode code, double rate) {
        mCurrencyCode = code;
        mRate = rate;
        // Creating any item clears the shared update flag for every item.
        needUpdate = false;
    }

    public RateItem() {
        mCurrencyCode = new CurrencyCode();
        mRate = 0.0;
        timeStamp = 0;
        baseValue = 0.0;
        needUpdate = false;
    }

    public static void setNeedUpdate(boolean update) {
        needUpdate = update;
    }

    public static void setBaseValue(double value) {
        baseValue = value;
    }

    public static void setTimeStamp(long tm) {
        timeStamp = tm;
    }

    public static long getTimeStamp() {
        return timeStamp;
    }

    public static boolean isNeedUpdate() {
        return needUpdate;
    }

    public static double getBaseValue() {
        return baseValue;
    }

    /**
     * With a rate of 25, entering 50 sets the base to 2; an item with rate 30 then converts to 60.
     */
    public final void updateBaseValue(double value) {
        baseValue = value / mRate;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o)
            result = true;
        else if (o != null && getClass() == o.getClass()) {
            if (o instanceof RateItem) {
                RateItem ci = (RateItem) o;
                result = mCurrencyCode.equals(ci.mCurrencyCode);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return mCurrencyCode.hashCode();
    }

    public final CurrencyCode getCurrencyCode() {
        return mCurrencyCode;
    }

    public final double getRate() {
        return mRate;
    }

    public final double getConvertedValue() {
        double result = baseValue * mRate;
        // A zero rate in updateBaseValue leaves an infinite base, and infinity times any rate is
        // infinite or NaN, so the result is reported as 0.0 instead.
        if (Double.isInfinite(result) || Double.isNaN(result))
            result = 0.0;
        return result;
    }
}

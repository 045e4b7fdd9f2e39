/*
 * Pairs a currency with its amount and converts between currencies through one rate held in a
 * static field shared by every instance. Entering a value for one currency calls updateRate, and
 * each instance's getValue then scales its own amount by that shared rate. The update time and the
 * updating, non-displayed and time-set flags are also static. Each constructor resets all of them
 * except the shared rate.
 */
package com.teltario.calculator.currency.rate;

import com.teltario.calculator.currency.Currency;

import java.io.Serializable;

public class CurrencyRate implements Serializable {

    private Currency currency;

    private Double amount;

    private static Double sharedRate;

    private static long lastUpdate;

    private static boolean isUpdating;

    private static boolean isNonDisplayed;

    private static boolean timeSet;

    public static void setLastUpdate(long lastUpdate) {
        CurrencyRate.lastUpdate = lastUpdate;
        CurrencyRate.timeSet = true;
    }

    public static void setUpdating(boolean isUpdating) {
        CurrencyRate.isUpdating = isUpdating;
    }

    public static void setSharedRate(double sharedRate) {
        CurrencyRate.sharedRate = sharedRate;
    }

    public static long getLastUpdate() {
        return CurrencyRate.lastUpdate;
    }

    public static double getSharedRate() {
        return CurrencyRate.sharedRate;
    }

    public static boolean isNonDisplayed() {
        return CurrencyRate.isNonDisplayed;
    }

    public static boolean isTimeSet() {
        return CurrencyRate.timeSet;
    }

    public static boolean isUpdating() {
        return CurrencyRate.isUpdating;
    }

    public CurrencyRate() {
        currency = new Currency();
        amount = 0.0;
        CurrencyRate.lastUpdate = 0;
        CurrencyRate.isUpdating = false;
        CurrencyRate.isNonDisplayed = false;
        CurrencyRate.timeSet = false;
    }

    public CurrencyRate(Currency currency, double rate) {
        this.currency = currency;
        this.amount = rate;
        CurrencyRate.lastUpdate = 0;
        CurrencyRate.isUpdating = false;
        CurrencyRate.isNonDisplayed = false;
        CurrencyRate.timeSet = false;
    }

    public Currency getCurrency() {
        return currency;
    }

    /**
     * Sets the shared rate to baseValue divided by this amount. With amount 2 and an entered 10,
     * the shared rate is 5, and an instance with amount 3 then shows 15.
     */
    public void updateRate(double baseValue) {
        CurrencyRate.sharedRate = baseValue / amount;
    }

    public double getValue() {
        double rate = amount * sharedRate;
        // Infinite or NaN results, such as those from a zero amount in updateRate, are shown as 0.
        if (Double.isInfinite(rate) || Double.isNaN(rate)) {
            rate = 0.0D;
        }
        return rate;
    }

    /**
     * Equality and hash use only the currency, so two rates with different amounts count as equal.
     */
    @Override
    public int hashCode() {
        return currency.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CurrencyRate other = (CurrencyRate) obj;
        return this.currency.equals(other.currency);
    }
}

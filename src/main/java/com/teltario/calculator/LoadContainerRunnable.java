/*
 * Starts loading a Tag Manager container for the menu activity, preferring a non-default container
 * over the bundled raw resource. The result goes to ContainerLoadCallback, with a two-second
 * timeout.
 */
package com.teltario.calculator;

import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

final class LoadContainerRunnable implements Runnable {
    final CalculatorMenuActivity calculator;

    LoadContainerRunnable(CalculatorMenuActivity calculatorMenuActivity) {
        this.calculator = calculatorMenuActivity;
    }

    @Override
    public final void run() {
        TagManager.getInstance(this.calculator.getApplicationContext()).loadContainerPreferNonDefault("GTM-XXXXXX", R.raw.gtm_p5x99z).setResultCallback(new ContainerLoadCallback(this), 2L, TimeUnit.SECONDS);
    }
}

package com.teltario.calculator;

import java.util.concurrent.TimeUnit;

final class LoadContainerRunnable implements Runnable {
    final CalculatorMenuActivity calculator;

    LoadContainerRunnable(CalculatorMenuActivity calculatorMenuActivity) {
        this.calculator = calculatorMenuActivity;
    }

    @Override
    public final void run() {
        // The wait for the result is limited to 2 seconds.
        b.c.a.a.g.d.a(this.calculator.getApplicationContext()).a("GTM-XXXXXX", R.raw.gtm_p5x99z).a(new ContainerLoadCallback<>(this), 2L, TimeUnit.SECONDS);
    }
}

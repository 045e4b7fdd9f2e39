/*
 * Handles the result of loading a Tag Manager container and sets the Calculator's currency feature
 * from it. The holder is always stored in SharedHolder first. On success the flag is read from the
 * container, applied, and saved to default preferences. On failure the saved preference is applied
 * instead, and it defaults to true when nothing was saved.
 */
package com.teltario.calculator;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.teltario.calculator.shared.SharedHolder;
import com.teltario.calculator.util.LogUtils;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

import kotlin.jvm.internal.Intrinsics;

final class ContainerLoadCallback implements ResultCallback<ContainerHolder> {

    final LoadContainerRunnable owner;

    ContainerLoadCallback(LoadContainerRunnable loadContainerRunnable) {
        this.owner = loadContainerRunnable;
    }

    @Override
    public void onResult(ContainerHolder containerHolder) {
        Intrinsics.checkParameterIsNotNull(containerHolder, "containerHolder");
        SharedHolder.setInstance(containerHolder);
        Container container = containerHolder.getContainer();
        Status status = containerHolder.getStatus();
        Intrinsics.checkExpressionValueIsNotNull(status, "containerHolder.status");
        SharedPreferences defaultSharedPref;
        // The failure path never writes the preference, so a value saved by an earlier success
        // stays in force.
        if (!status.isSuccess()) {
            LogUtils.log(this.owner.calculator.getTAG(), "failure loading container");
            defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(this.owner.calculator.getApplicationContext());
            this.owner.calculator.enableCurrency(defaultSharedPref.getBoolean("enableCurrency", true));
            return;
        }
        String enableCurrency = container.getString("enableCurrency");
        // The flag is true only when the container string equals "0". Any other value, including
        // null, gives false.
        boolean enabled = Intrinsics.areEqual(enableCurrency, "0");
        this.owner.calculator.enableCurrency(enabled);
        // Saving the flag here lets a later failed load fall back to it.
        PreferenceManager.getDefaultSharedPreferences(this.owner.calculator.getApplicationContext()).edit().putBoolean("enableCurrency", enabled).apply();
        LogUtils.log(this.owner.calculator.getTAG(), "success loading container");
        LogUtils.log(this.owner.calculator.getTAG(), "enable currency :", enableCurrency);
    }
}

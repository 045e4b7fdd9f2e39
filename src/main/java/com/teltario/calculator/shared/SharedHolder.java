package com.teltario.calculator.shared;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Static holder for one shared ContainerHolder; getInstance returns null until setInstance is called.
 */
public class SharedHolder {
    private static ContainerHolder containerHolder = null;

    public static ContainerHolder getInstance() {
        return containerHolder;
    }

    public static void setInstance(ContainerHolder instance) {
        containerHolder = instance;
    }
}

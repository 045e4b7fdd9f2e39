package com.teltario.calculator.shared;

import b.c.a.a.g.b_2;

/**
 * Static holder for one shared b_2; getInstance returns null until setInstance is called.
 */
public class SharedHolder {
    private static b_2 sharedPropertyManager = null;

    public static b_2 getInstance() {
        return sharedPropertyManager;
    }

    public static void setInstance(b_2 instance) {
        sharedPropertyManager = instance;
    }
}

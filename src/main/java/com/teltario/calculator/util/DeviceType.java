package com.teltario.calculator.util;

import com.teltario.calculator.tool.DeviceUtils;

/**
 * Device checks the drawer makes.
 */
public final class DeviceType {
    private DeviceType() {
    }

    public static boolean isChina() {
        return DeviceUtils.isChinaSku();
    }

    /**
     * Nothing in this program turns the drawer off, on any device.
     */
    public static boolean isDrawerDisabled() {
        return false;
    }
}

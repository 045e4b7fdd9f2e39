package com.teltario.calculator.floatview;

/**
 * Told when the user removes the floating calculator's icon.
 */
public interface RemoveCallback {
    void onIconRemoved();
}

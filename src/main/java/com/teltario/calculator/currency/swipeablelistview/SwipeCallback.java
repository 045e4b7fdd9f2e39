package com.teltario.calculator.currency.swipeablelistview;

/**
 * Listener type handed to {@link SwipeCallback2}.
 */
public interface SwipeCallback {
}

package com.teltario.calculator.currency.swipeablelistview;

/**
 * Listener type handed to {@link SwipeCallback2}.
 */
public interface SwipeCallback {
    boolean onItemMove(int first, int last);

    void onItemDismiss(int position);
}

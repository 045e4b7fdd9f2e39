package com.teltario.calculator.currency.swipeablelistview;

/**
 * Listener type handed to {@link ItemTouchCallback}.
 */
public interface SwipeCallback {
    boolean onItemMove(int first, int last);

    void onItemDismiss(int position);
}

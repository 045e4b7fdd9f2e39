/*
 * Declares a single callback that receives a RecyclerView view holder to act on.
 */
package com.teltario.calculator.currency.swipeablelistview;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeListener {

    void onViewHolderAction(RecyclerView.ViewHolder holder);
}

package com.teltario.calculator.currency.rate;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class CurrencyTouchListener implements View.OnTouchListener {

    final CurrencyEditAdapter presenter;

    final RecyclerView.ViewHolder holder;

    CurrencyTouchListener(CurrencyEditAdapter presenter, RecyclerView.ViewHolder holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // start drag when handle view is touched
                // Dragging starts on touch down, and the event is used up so the list does not
                // take the gesture.
                this.presenter.swipeListener.onViewHolderAction(holder);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Lets accessibility services see the touch as a click; every action is used up.
                view.performClick();
            }
        }
        return true;
    }

}

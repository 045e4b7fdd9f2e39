package com.teltario.calculator.floatview;

import android.content.Context;
import android.view.View;

/**
 * A long press on the floating display's delete key clears the whole expression.
 */
public class DeleteLongClickListener implements View.OnLongClickListener {
    private final FloatDisplayLayout display;

    public DeleteLongClickListener(FloatDisplayLayout display, Context context) {
        this.display = display;
    }

    @Override
    public boolean onLongClick(View view) {
        display.setExpression("");
        display.appendInput("");
        display.notifyCallback();
        return true;
    }
}

package com.teltario.calculator.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Root of the floating calculator window (tag "floating_calculator"): tells its listener when the
 * user touches outside the window.
 */
public class OutsideTouchView extends LinearLayout {
    private Runnable outsideTouchListener;

    public OutsideTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnOutsideTouchListener(Runnable listener) {
        outsideTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE && outsideTouchListener != null) {
            outsideTouchListener.run();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}

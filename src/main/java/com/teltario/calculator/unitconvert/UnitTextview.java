/*
 * A TextView that turns off horizontal scrolling when built, so long text wraps within the view's
 * width instead.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Just a small change for <code>TextView</code>
 */
public class UnitTextview extends TextView {
    public UnitTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontallyScrolling(false);
    }
}

package com.teltario.calculator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Display field whose text size a sizer fits to its width, measured with gettextlength.
 */
public class AutoSizeEditText extends CalculatorEditTextbase {
    public AutoSizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

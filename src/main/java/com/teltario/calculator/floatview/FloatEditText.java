/*
 * An EditText for the floating display that keeps a value string apart from its shown text,
 * measures text width with its own paint for the auto-size base class, and takes every touch
 * without editing. setValue stores the given result except the error string, which is stored as an
 * empty value.
 */
package com.teltario.calculator.floatview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.teltario.calculator.AutoSizeEditText;
import com.teltario.calculator.R;
import com.teltario.calculator.TextChangeListener;

public class FloatEditText extends AutoSizeEditText {
	private TextChangeListener listener = null;
    private String value = "";
    
    public FloatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomSelectionActionModeCallback(new SelectionCallback(this));
        setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
    
    // The error text is never kept as a value
    public final void setValue(String result) {
        // For example, the error string gives "", and "42" gives "42".
        this.value = result.equals(getContext().getResources().getString(R.string.error)) ? "" : result;
    }
    
    public final String getValue() {
        return value;
    }
    
    @Override
    public float gettextlength(String text) {
        // Width in pixels at the paint's current text size.
        return getPaint().measureText(text);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reports the current text after a size change so a listener can react, for example by
        // resizing it.
        if (null != listener) {
            listener.onTextChanged(getText().toString());
        }
    }
    
    // Consumes all touches so the text cannot be edited or selected by touch
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getActionMasked() == MotionEvent.ACTION_UP) {
	    	// Dropping the pending long press when the finger lifts stops a long-press action from
	    	// firing.
	    	cancelLongPress();
	    }
    	return true;
    }
}

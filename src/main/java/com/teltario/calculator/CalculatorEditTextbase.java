/*
 * An EditText base that stops the soft keyboard appearing on focus by calling, through reflection,
 * setShowSoftInputOnFocus or the older setSoftInputShownOnFocus with false, and that measures the
 * width of a string.
 */
package com.teltario.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CalculatorEditTextbase extends EditText {
    protected static final int COPY = 1;
    protected static final int CUT = 0;
    protected static final int PASTE = 2;
    protected String[] mMenuItemsStrings;

    public CalculatorEditTextbase(Context context) {
        this(context, null);
    }

    public CalculatorEditTextbase(Context context, AttributeSet attrs) {
        super(context, attrs);
        hidSoftInputMethod();
    }

    private void hidSoftInputMethod() {
        Method setShowSoftInputOnFocus;
        try {
            // The current method name is tried first; if neither name exists the method stays null
            // and the keyboard keeps its default behaviour.
            setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
        } catch (NoSuchMethodException e) {
            try {
                setShowSoftInputOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", new Class[]{Boolean.TYPE});
            } catch (Exception ex) {
                ex.printStackTrace();
                setShowSoftInputOnFocus = null;
            }
        }
        if (setShowSoftInputOnFocus != null) {
            // setAccessible lets the invoke below reach the method even if it is not public.
            setShowSoftInputOnFocus.setAccessible(true);
            try {
                setShowSoftInputOnFocus.invoke(this, new Object[]{Boolean.valueOf(false)});
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
            } catch (InvocationTargetException e4) {
                e4.printStackTrace();
            }
        }
    }

    public float gettextlength(String string) {
        // Returns the pixel width of the given string in this field's current paint and text size,
        // not the width of the field's own text.
        return getPaint().measureText(string);
    }
}

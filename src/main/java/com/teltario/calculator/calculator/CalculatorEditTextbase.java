/*
 * Text field for the calculator that draws its text in the Roboto Light typeface and, through
 * reflection, sets the show-soft-input-on-focus setting to false.
 */
package com.teltario.calculator.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.teltario.calculator.R;
import com.teltario.calculator.tool.FontLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CalculatorEditTextbase extends AppCompatEditText {
    public CalculatorEditTextbase(Context context, AttributeSet attrs) {
        // The editTextStyle attribute is passed as the default style, so theme styling for edit
        // texts still applies.
        super(context, attrs, R.attr.editTextStyle);
        getPaint().setTypeface(FontLoader.loadTypeface("Roboto-Light.ttf", context));

        hidSoftInputMethod();
    }

    // Keeps the soft keyboard from showing when the field gets focus.
    private void hidSoftInputMethod() {
        Method method = null;
        try {
            // The newer method name is tried first, then the older one; if neither exists, method
            // stays null and the field keeps its default keyboard behaviour.
            method = EditText.class.getMethod("setShowSoftInputOnFocus",
                    new Class[] {boolean.class});
        } catch (NoSuchMethodException e) {
            try {
                method = EditText.class.getMethod("setSoftInputShownOnFocus",
                        new Class[] {boolean.class});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (null == method) return;

        method.setAccessible(true);
        try {
            // Passing false is what turns the on-focus keyboard off; failures are only printed.
            method.invoke(this, false);
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }

    }
}

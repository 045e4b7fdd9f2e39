/*
 * Exposes a TextView's text color as an animatable Property. get returns the current text color as
 * an Integer, and set applies the given color. A null value makes set throw before the view is
 * touched.
 */
package com.teltario.calculator;

import android.util.Property;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TextColorProperty extends Property {

    TextColorProperty(Class cls, String name) {
        super(cls, name);
    }

    @Override
    public Object get(Object target) {
        TextView textView = (TextView) target;
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        return textView.getCurrentTextColor();
    }

    @Override
    public void set(Object target, Object value) {
        TextView textView = (TextView) target;
        Integer color = (Integer) value;
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        if (color == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        textView.setTextColor(color);
    }
}

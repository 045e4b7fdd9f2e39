package com.teltario.calculator;

import android.util.Property;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Animator property that reads and writes a TextView's current text color as an Integer.
 */
public final class TextColorProperty extends Property {

    TextColorProperty(Class cls, String name) {
        super(cls, name);
    }

    @Override
    public Object get(Object obj) {
        TextView textView = (TextView) obj;
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        return textView.getCurrentTextColor();
    }

    @Override
    public void set(Object textView, Object value) {
        TextView textView2 = (TextView) textView;
        Integer num = (Integer) value;
        Intrinsics.checkParameterIsNotNull(textView2, "textView");
        // A null color throws NullPointerException, since setTextColor needs an int.
        if (num == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        textView2.setTextColor(num);
    }
}

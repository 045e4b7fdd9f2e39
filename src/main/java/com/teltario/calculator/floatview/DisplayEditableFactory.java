package com.teltario.calculator.floatview;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * Gives the floating display plain editable text, without the spans that input methods attach.
 */
public class DisplayEditableFactory extends Editable.Factory {
    @Override
    public Editable newEditable(CharSequence source) {
        return new SpannableStringBuilder(source.toString());
    }
}

package com.teltario.calculator;

/**
 * Told the text of a display after it changed.
 */
public interface TextChangeListener {
    void onTextChanged(String text);
}

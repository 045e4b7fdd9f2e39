package com.teltario.calculator.floatview;

import android.view.KeyEvent;

/**
 * The floating calculator's display: the expression typed so far, the text shown and the value of
 * the last result.
 */
public interface FloatDisplay {
    void setResultText(String result);

    void setCallback(FloatCallback callback);

    String getExpression();

    String getResultText();

    void dispatchKey(KeyEvent event);

    String getResultValue();

    String getExpressionText();

    int getMaxDigits();

    void setExpression(String expression);

    void appendInput(String text);

    void showResult(String result);
}

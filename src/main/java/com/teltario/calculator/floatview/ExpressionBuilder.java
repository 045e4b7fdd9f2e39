package com.teltario.calculator.floatview;

/**
 * The expression typed in the floating display, unformatted, token by token.
 */
public class ExpressionBuilder {
    private final StringBuilder text;

    public ExpressionBuilder(String expression) {
        text = new StringBuilder(expression);
    }

    public final void insert(int offset, String input) {
        text.insert(offset, input);
    }

    public final int length() {
        return text.length();
    }

    public final void clear() {
        text.setLength(0);
    }

    /** Removes the last token: the floating keys and keyboard type one character each. */
    public final void deleteLast() {
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
        }
    }

    @Override
    public String toString() {
        return text.toString();
    }
}

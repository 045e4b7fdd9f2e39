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

    /**
     * Removes the last token: one character, or a whole function name with its "(".
     */
    public final void deleteLast() {
        int end = text.length();
        if (end == 0) {
            return;
        }
        int start = end - 1;
        if (text.charAt(start) == '(') {
            while (start > 0 && Character.isLetter(text.charAt(start - 1))) {
                start--;
            }
        }
        text.delete(start, end);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}

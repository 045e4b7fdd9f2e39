package com.teltario.calculator.util;

import com.teltario.calculator.calculator.CalcTextUtils;

import java.text.DecimalFormatSymbols;

/**
 * Converts between an expression as the engine keeps it ("1234.5×-2": '.' as decimal point, no
 * grouping) and as it is shown or pasted ("1,234.5×−2": the locale's separators, − × ÷).
 */
public final class CalculatorText {
    private CalculatorText() {
    }

    public static String getGroupingSeparator() {
        return String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());
    }

    /**
     * The locale's decimal separator when shown is true, else the engine's '.'.
     */
    public static String getDecimalSeparator(boolean shown) {
        return shown ? String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()) : ".";
    }

    /**
     * The shown form: integer digit runs grouped by threes, the locale's decimal separator, and
     * − × ÷ for ASCII - * /. Example: "-1234.5678" gives "−1,234.5678".
     */
    public static String toDisplayText(String expression) {
        StringBuilder shown = new StringBuilder();
        // Digits after a decimal point or an exponent mark are not grouped.
        boolean grouped = true;
        int i = 0;
        int length = expression.length();
        while (i < length) {
            char c = expression.charAt(i);
            if (Character.isDigit(c)) {
                int end = i;
                while (end < length && Character.isDigit(expression.charAt(end))) {
                    end++;
                }
                shown.append(grouped
                        ? CalcTextUtils.addThousandsSeparators(expression, i, end).replace(",", getGroupingSeparator())
                        : expression.substring(i, end));
                i = end;
                continue;
            }
            grouped = c != '.' && c != 'E';
            if (c == '.') {
                shown.append(getDecimalSeparator(true));
            } else {
                shown.append(c == '-' ? '−' : c == '*' ? '×' : c == '/' ? '÷' : c);
            }
            i++;
        }
        return shown.toString();
    }

    /**
     * The engine's form of a shown or pasted text: without spaces and, when shown is true,
     * without grouping separators and with '.' for the locale's decimal separator.
     */
    public static String normalize(String text, boolean shown) {
        text = text.replace(" ", "").replace("\u00a0", "");
        if (shown) {
            text = text.replace(getGroupingSeparator(), "").replace(getDecimalSeparator(true), ".");
        }
        return text;
    }
}

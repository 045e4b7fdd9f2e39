/*
 * Text helpers for number strings: removePrefix matches a prefix while ignoring one filler
 * character in both sequences, repeatChar builds a run of one character, and
 * addThousandsSeparators groups a range of digits in threes with commas.
 */
package com.teltario.calculator.calculator;

public class CalcTextUtils {
    /**
     * Returns the rest of text after prefix, with filler characters also stripped from its start,
     * or null when prefix does not match. Example with '0' as filler: text "0012345" and prefix
     * "123" give "45".
     */
    public static CharSequence removePrefix(CharSequence text, CharSequence prefix, char leading_zero) {
        int textLength = text.length();
        int prefixLength = prefix.length();
        int textStart = 0, prefixStart = 0;
        // The given character is skipped wherever it appears in either sequence while matching.
        while (true) {
            if (prefixStart < prefixLength && prefix.charAt(prefixStart) == leading_zero) {
                ++prefixStart;
                continue;
            }

            while (textStart < textLength && text.charAt(textStart) == leading_zero) {
                ++textStart;
            }

            if (prefixStart == prefixLength) {
                while (textStart < textLength && text.charAt(textStart) == leading_zero) {
                    ++textStart;
                }
                return text.subSequence(textStart, textLength);
            }

            if (textStart == textLength || text.charAt(textStart) != prefix.charAt(prefixStart)) {
                return null;
            }
            ++prefixStart;
            ++textStart;
        }
    }

    static String repeatChar(char c, int rep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rep; ++i) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Only the range from start to end is returned. Any leading '-' and ' ' characters are copied
     * as they are, and every later character counts as a digit.
     */
    public static String addThousandsSeparators(String stringVal, int start, int end) {
        StringBuilder withKommas = new StringBuilder();
        int digitOrKommaStart = start;
        while (digitOrKommaStart < end
                && (stringVal.charAt(digitOrKommaStart) == '-' || stringVal.charAt(digitOrKommaStart) == ' ')) {
            ++digitOrKommaStart;
        }
        withKommas.append(stringVal, start, digitOrKommaStart);
        for (int i = digitOrKommaStart; i < end; ++i) {
            withKommas.append(stringVal.charAt(i));
            int nDigitsAfter = end - i - 1;
            // A comma follows each character that has a multiple of three characters after it,
            // except the last one, so "1234567" becomes "1,234,567".
            if (nDigitsAfter % 3 == 0 && end != i + 1) {
                withKommas.append(',');
            }
        }
        return withKommas.toString();
    }
}

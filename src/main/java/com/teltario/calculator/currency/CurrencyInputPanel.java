/*
 * Keypad panel for a currency converter that edits the number in the panel's EditText at the
 * cursor. Digit, delete and decimal-point keys strip grouping separators from the text on each
 * side of the cursor, rebuild it with numberFormat, reparse currentValue and put the cursor back
 * at the same distance from the end. Digit keys are also checked against the format's integer and
 * fraction digit limits, which setDigitLimits sets. setDisplayEdit attaches a field and reads its
 * starting value. A parse failure in a click is caught and printed before the text is replaced, so
 * that key leaves the text unchanged.
 */
package com.teltario.calculator.currency;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.teltario.calculator.R;
import com.teltario.calculator.view.ConverterPanel;
import com.teltario.calculator.view.PadButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class CurrencyInputPanel extends ConverterPanel {
    /**
     * Default-locale number format whose maximum integer and fraction digits both limit typed
     * input and govern formatting.
     */
    private NumberFormat numberFormat;
    /**
     * Value of the current text, or NaN after clearing, when the text is empty or only a decimal
     * separator, or when setDisplayEdit cannot parse it.
     */
    private double currentValue;
    /**
     * Reset on every click and set only when a digit key is refused for exceeding the fraction
     * limit.
     */
    private boolean fractionTruncated = false;

    public CurrencyInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberFormat = DecimalFormat.getNumberInstance();
    }

    /**
     * Formats the integer digits with grouping and appends the locale's decimal separator, so
     * "1234" gives "1,234." in an English locale.
     */
    private String formatIntegerPart(String integerString) {
        StringBuffer strBuf = new StringBuffer();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        char separator = dfs.getDecimalSeparator();
        strBuf.append(formatNumber(integerString)).append(separator);
        return strBuf.toString();
    }

    /**
     * Joins the pieces and splits at the first decimal separator. The integer part is parsed and
     * reformatted with grouping, the fraction is appended unchanged, and an empty integer part
     * stays empty so ".5" keeps its form. Example: "12345" and ".6" give "12,345.6". Parsing also
     * drops leading zeros, so "007" becomes "7".
     */
    private String formatNumber(String... args) {
        StringBuffer integerStringBuf= new StringBuffer();
        StringBuffer totalStringBuf = new StringBuffer();
        try {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            char separator = dfs.getDecimalSeparator();
            for (String arg : args) {
                integerStringBuf.append(arg);
            }
            String formatedNumberString;
            int separatorPosition = integerStringBuf.toString().indexOf(separator);
            if (separatorPosition != -1) {
                String integerString = integerStringBuf.toString().substring(0, separatorPosition);
                String fraction = integerStringBuf.toString().substring(
                        separatorPosition + 1, integerStringBuf.toString().length());
                if (!TextUtils.isEmpty(integerString))
                    formatedNumberString = numberFormat.format(numberFormat.parse(integerString));
                else
                    formatedNumberString = "";
                totalStringBuf.append(formatedNumberString).append(separator);
                totalStringBuf.append(fraction);
            } else {
                formatedNumberString = numberFormat.format(numberFormat.parse(integerStringBuf.toString()));
                totalStringBuf.append(formatedNumberString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A part that does not parse, such as a lone minus, is kept as typed.
            totalStringBuf.append(integerStringBuf);
        } finally {
            return totalStringBuf.toString();
        }
    }

    public void setDigitLimits(int integerDigits, int fractionDigits) {
        numberFormat.setMaximumIntegerDigits(integerDigits);
        numberFormat.setMaximumFractionDigits(fractionDigits);
    }

    public boolean isFractionTruncated() {
        return fractionTruncated;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    @Override
    protected void onHandleClick(View view) {// "view" is input as converter button.

        String text = "";
        int selection = 0;
        fractionTruncated = false;
        CharSequence cs;
        EditText editText = this.mEditText;
        // We have pressed a converter Button.
        int id = view.getId();
        // The cursor position splits the text; every branch computes a new selection, which is
        // applied after the switch even when a parse fails.
        selection = editText.getSelectionEnd();
        Editable editable = editText.getText();
        CharSequence leftPart = editable.subSequence(0, selection);
        CharSequence rightPart = editable.subSequence(selection, editable.length());
        try {
            switch (id) {
                case R.id.unit_clear:
                    currentValue = Double.NaN;
                    editText.getText().clear();
                    selection = editText.getSelectionEnd();
                    break;
                case R.id.unit_del:
                    // Nothing lies before the cursor to delete.
                    if (selection == 0)
                        break;
                    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                    char separator = dfs.getGroupingSeparator();
                    // Drops the character just before the cursor and removes grouping separators
                    // from both sides before rebuilding.
                    String leftString = leftPart.subSequence(0, selection - 1).toString().replace(String.valueOf(separator), "");
                    String rightString = rightPart.toString().replace(String.valueOf(separator), "");
                    String conbinationString = leftString + rightString;

                    String trimmedString = conbinationString.trim();
                    DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
                    char decimalSeparator = formatSymbols.getDecimalSeparator();
                    boolean sepString = String.valueOf(decimalSeparator).equals(trimmedString);
                    boolean origin = trimmedString.equals("");

                    // An empty result or a lone decimal separator has no value, so it is shown
                    // unformatted with NaN.
                    if (origin || sepString) {
                        currentValue = Double.NaN;
                        editText.setText(conbinationString);
                    } else {
                        // A lone minus cannot be parsed, so it is kept as text and given a fixed
                        // value.
                        if (!conbinationString.equals("-")) {
                            currentValue = numberFormat.parse(conbinationString).doubleValue();
                            editText.setText(formatNumber(leftString, rightString));
                        } else {
                            currentValue = -1d;
                            editText.setText("-");
                        }
                    }
                    // Keeps the cursor as far from the end as before the edit, measured against
                    // the old right-hand text, and never below zero.
                    selection = editText.getText().toString().length() - rightPart.toString().length();
                    if (selection < 0) {
                        selection = 0;
                    }
                    break;
                case R.id.unit_dot:
                    cs = editText.getText();
                    DecimalFormatSymbols localDecimalFormatSymbols = new DecimalFormatSymbols();
                    char localS = localDecimalFormatSymbols.getDecimalSeparator();
                    boolean needCheckDot = (cs.toString().contains(String.valueOf(localS)));
                    // A second decimal separator is refused, and then the text and cursor stay as
                    // they were.
                    if (!needCheckDot) {
                        DecimalFormatSymbols dfs_dot = new DecimalFormatSymbols();
                        char separator_dot = dfs_dot.getGroupingSeparator();
                        String leftString_dot = leftPart.toString().replace(String.valueOf(separator_dot), "");
                        String rightString_dot = rightPart.toString().replace(String.valueOf(separator_dot), "");
                        // With digits right of the cursor, the separator goes between the two
                        // sides; formatIntegerPart groups the left side and appends the separator.
                        if (rightString_dot.length() != 0) {
                            currentValue = numberFormat.parse(leftString_dot + localS
                                    + rightString_dot).doubleValue();
                            editText.setText(formatNumber(formatIntegerPart(leftString_dot), rightString_dot));
                            // When the right side has at least the maximum fraction digits, the
                            // cursor goes that many characters from the end; otherwise it keeps
                            // its distance from the end.
                            int offset = rightString_dot.length() >= numberFormat.getMaximumFractionDigits() ?
                                    numberFormat.getMaximumFractionDigits() : rightPart.toString().length();
                            selection = editText.getText().toString().length() - offset;
                        } else {
                            // With nothing right of the cursor, the text becomes the grouped
                            // integer part followed by the separator.
                            String processedString = formatIntegerPart(leftString_dot);
                            editText.setText(processedString);
                            selection = editText.getText().toString().length() - rightPart.toString().length();
                        }
                    }
                    break;
                case R.id.unit_negative:
                    cs = editText.getText();
                    // The sign toggles only for non-empty text other than "0"; both the ASCII
                    // hyphen-minus and the Unicode minus sign U+2212 count as an existing sign.
                    if (cs != null && cs.length() > 0 && !"0".equals(cs.toString())) {
                        String negSymbol = cs.subSequence(0, 1).toString();

                        if (!"-".equals(negSymbol) && !"\u2212".equals(negSymbol)) {
                            cs = TextUtils.concat("-",cs);
                            // The cursor shifts one place to stay on the same digit; removing the
                            // sign cannot take it below zero.
                            selection += 1;
                        } else {
                            cs = TextUtils.substring(cs, 1, cs.length());
                            selection -= 1;
                            if (selection < 0) {
                                selection = 0;
                            }
                        }
                        currentValue *= -1;
                        editText.setText(cs);
                    }
                    if (selection > cs.length()) {
                        selection = cs.length();
                    }
                    break;
                default:
                    DecimalFormatSymbols dfs_tmp0 = new DecimalFormatSymbols();
                    char separator_tmp0 = dfs_tmp0.getGroupingSeparator();
                    String leftString_tmp = leftPart.toString().replace(String.valueOf(separator_tmp0), "");
                    // Any other key is treated as a PadButton whose label is inserted at the
                    // cursor.
                    cs = ((PadButton) view).getText();
                    String newValueString = cs.toString();
                    String rightString_tmp = rightPart.toString().replace(String.valueOf(separator_tmp0), "");

                    boolean needAdd = true;
                    // Typing at the very start of a text that begins with '-' is refused, so
                    // digits cannot land before the sign.
                    if (selection == 0 && rightString_tmp.length() != 0
                            && (rightString_tmp.substring(0, 1)).equals("-")) {
                        needAdd = false;
                    }

                    if (needAdd) {
                        boolean beforeHasDot = leftString_tmp.indexOf(
                                new DecimalFormatSymbols().getDecimalSeparator()) != -1;
                        // The fraction digits counted are those left of the cursor after the
                        // separator, every character right of it, and the new label. With a limit
                        // of 2, "3.1" plus "5" counts 2 and is accepted; "3.15" plus "7" counts 3,
                        // so the digit is dropped and fractionTruncated is set.
                        if (beforeHasDot) {
                            int dotIndex = leftString_tmp.indexOf(
                                    new DecimalFormatSymbols().getDecimalSeparator());
                            int wholeDigits = leftString_tmp.length() - dotIndex - 1;
                            int fractionDigits = wholeDigits + rightString_tmp.length();
                            fractionDigits += newValueString.length();
                            fractionTruncated = (fractionDigits > numberFormat.getMaximumFractionDigits());
                            if (!fractionTruncated) {
                                currentValue = numberFormat.parse(leftString_tmp + newValueString + rightString_tmp).doubleValue();
                                text = formatNumber(leftString_tmp, newValueString, rightString_tmp);
                            } else {
                                // The refused digit is left out, but the text is still
                                // reformatted.
                                currentValue = numberFormat.parse(leftString_tmp + rightString_tmp).doubleValue();
                                text = formatNumber(leftString_tmp, rightString_tmp);
                            }
                        } else {
                            int tmp = rightString_tmp.indexOf(
                                    new DecimalFormatSymbols().getDecimalSeparator());
                            int leftDigits;
                            if (tmp != -1) {
                                // With a separator to the right, only the characters left of it
                                // count as integer digits, with the new digit.
                                leftDigits = leftString_tmp.length() + tmp + newValueString.length();
                            } else {
                                leftDigits = leftString_tmp.length();
                                leftDigits += rightString_tmp.length();
                                leftDigits += newValueString.length();
                            }
                            // An over-long integer part drops the digit without setting
                            // fractionTruncated. Example: left "12", right "3.45" and new "6"
                            // count 2 + 1 + 1 = 4 integer characters.
                            if (leftDigits > numberFormat.getMaximumIntegerDigits()) {
                                currentValue = numberFormat.parse(leftString_tmp + rightString_tmp).doubleValue();
                                text = formatNumber(leftString_tmp, rightString_tmp);
                            } else {
                                currentValue = numberFormat.parse(leftString_tmp
                                        + newValueString + rightString_tmp).doubleValue();
                                text = formatNumber(leftString_tmp, newValueString, rightString_tmp);
                            }
                        }

                        editText.setText(text);
                        selection = editText.getText().toString().length() - rightPart.toString().length();
                        // Only this branch notifies the action-key listener, after the text is
                        // set, including when a limit dropped the digit.
                        if (mUnitPanelActionKeyListener != null) {
                            mUnitPanelActionKeyListener.onSendFaInfo();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        editText.setSelection(selection);
    }

    @Override
    public void setDisplayEdit(EditText editText) {
        super.setDisplayEdit(editText);

        // Update current value
        try {
            String cs = this.mEditText.getText().toString();
            currentValue = numberFormat.parse(cs).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            currentValue = Double.NaN;
        }
    }

}

/*
 * Handles keypad presses for the unit converter's numeric entry field by editing the inherited
 * mEditText around its caret. Each press splits the text at the selection end. It then applies the
 * key's edit: clear, delete, sign toggle, decimal point, or inserting the button's label. Finally
 * it restores the caret with setSelection, because replacing the text does not keep the caret
 * where it was.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.teltario.calculator.R;
import com.teltario.calculator.view.ConverterPanel;
import com.teltario.calculator.view.PadButton;

public class UnitInputPanel extends ConverterPanel {
    public UnitInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports whether the text already holds a '.', which the dot key uses to allow only one
     * decimal point.
     */
    protected boolean isContainDecimalSeparator(CharSequence str) {
        String cs = str.toString();
        if (cs.contains(".")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onHandleClick(View view) {
        int id = view.getId();
        // The caret is taken as the selection end, and every edit below works at that position.
        int selIndex = mEditText.getSelectionEnd();
        Editable editable = mEditText.getText();
        CharSequence leftPart = editable.subSequence(0, selIndex);
        CharSequence rightPart = editable.subSequence(selIndex, editable.length());

        switch (id) {
            case R.id.unit_clear:
                mEditText.getText().clear();
                selIndex = mEditText.getSelectionEnd();
                break;
            case R.id.unit_del:
                // Removes the one character just before the caret and moves the caret back by one;
                // with the caret at 0 nothing changes.
                if (selIndex != 0)
                    mEditText.setText(TextUtils.concat(leftPart.subSequence(0, --selIndex), rightPart));
                break;
            case R.id.unit_negative:
                CharSequence input = mEditText.getText();
                // Toggles a leading minus sign, accepting either '-' or U+2212 as an existing one;
                // empty text and a lone "0" are left alone. For example "12" with the caret at 2
                // becomes "-12" with the caret at 3.
                if (input != null && input.length() > 0 && !"0".equals(input.toString())) {
                    String firstChar = input.subSequence(0, 1).toString();
                    if ("-".equals(firstChar) || "\u2212".equals(firstChar)) {
                        input = TextUtils.substring(input, 1, input.length());
                        if (--selIndex < 0) {
                            selIndex = 0;
                        }
                    } else {
                        input = TextUtils.concat("-", input);
                        selIndex += 1;
                    }
                    mEditText.setText(input);
                }
                // Keeps the caret within the text after a sign has been removed.
                if (selIndex > input.length()) {
                    selIndex = input.length();
                }
                break;
            // A second decimal point is refused by breaking out; otherwise this case falls through
            // so the '.' is inserted like any other key.
            case R.id.unit_dot:
                if (isContainDecimalSeparator(mEditText.getText())) {
                    break;
                }
            default:
                mEditText.setText(TextUtils.concat(leftPart, ((PadButton) view).getText(), rightPart));
                selIndex += ((PadButton) view).getText().length();
                if (mUnitPanelActionKeyListener != null) {
                    mUnitPanelActionKeyListener.onSendFaInfo();
                }
                break;
        }
        // setText does not keep the caret, so it is put back from the index each case adjusted.
        mEditText.setSelection(selIndex);
    }
}

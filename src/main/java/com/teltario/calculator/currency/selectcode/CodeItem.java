/*
 * Pairs a currency code with a selected flag for the code-selection list. Equality and hash use
 * only the code, so two items for the same code match whatever their selection state.
 */
package com.teltario.calculator.currency.selectcode;

import com.teltario.calculator.currency.CurrencyCode;

import java.io.Serializable;

public class CodeItem implements Serializable {
    // CurrencyCode
    private CurrencyCode mCurrencyCode;

    // is selected status
    private boolean mSelect;

    public CodeItem(CurrencyCode cc, boolean select) {
        mCurrencyCode = cc;
        mSelect = select;
    }

    /**
     * Changes the flag in place; the item still equals any other item with the same code.
     */
    public final void setSelect(boolean select) {
        mSelect = select;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o)
            result = true;
        else if (o != null && getClass() == o.getClass()) {
            if (o instanceof CodeItem) {
                CodeItem ci = (CodeItem) o;
                result = mCurrencyCode.equals(ci.mCurrencyCode);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return mCurrencyCode.hashCode();
    }

    public final CurrencyCode getCurrencyCode() {
        return mCurrencyCode;
    }

    public final boolean isSelect() {
        return mSelect;
    }
}

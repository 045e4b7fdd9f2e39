/*
 * Pairs a Currency with a checked flag for the selection list, with identity taken from the
 * currency alone.
 */
package com.teltario.calculator.currency.selectcode;

import com.teltario.calculator.currency.Currency;

import java.io.Serializable;

public class CurrencyCodeItem implements Serializable{
    private Currency code;
    private boolean checked;

    /**
     * Equal only when the other object is exactly this class with an equal code; the checked flag
     * is ignored, so list lookups find an item whatever its state.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        else if(o == null){
            return false;
        }
        else if(CurrencyCodeItem.class != o.getClass()){
            return false;
        }
        else if((o instanceof CurrencyCodeItem)){
            CurrencyCodeItem other = (CurrencyCodeItem)o;
            return code.equals(other.code);
        }
        else {
            return false;
        }
    }

    public CurrencyCodeItem(Currency code, boolean checked){
        this.code = code;
        this.checked = checked;
    }

    public Currency getCode() {
        return code;
    }

    public void setChecked(boolean checked){
        this.checked = checked;
    }

    public boolean isChecked(){
       return checked;
    }

    /**
     * Hashes the code only, matching equals.
     */
    @Override
    public int hashCode() {
        return this.code.hashCode();
    }
}

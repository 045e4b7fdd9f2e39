package com.teltario.calculator.currency;

import java.io.Serializable;

/**
 * A currency of the converter: its ISO code and its display name. Identity rests on the code
 * alone, so a renamed currency stays the same key.
 */
public class Currency implements Serializable {
    private String code;
    private String name;

    public Currency() {
        this("", "");
    }

    public Currency(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Currency && code.equals(((Currency) obj).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}

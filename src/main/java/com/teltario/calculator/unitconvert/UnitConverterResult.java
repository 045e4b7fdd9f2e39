/*
 * Holds one converted row: the number as text, the unit's abbreviation and its full name. There
 * are no setters, so the values stay fixed once built, and the no-argument constructor leaves all
 * three as empty strings.
 */
package com.teltario.calculator.unitconvert;

public class UnitConverterResult {

    private String mResult = "";
    private String mAbbreviationName = "";
    private String mFullName = "";

    public UnitConverterResult() {
    }

    public String getAbbreviationName() {
        return mAbbreviationName;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getResult() {
        return mResult;
    }

    public UnitConverterResult(String result, String abbreviationName, String fullName) {
        this.mResult = result;
        this.mAbbreviationName = abbreviationName;
        this.mFullName = fullName;
    }
}

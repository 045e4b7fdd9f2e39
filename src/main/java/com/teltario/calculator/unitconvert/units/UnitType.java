/*
 * Holds one converter category, meaning its name, its icons and its ordered unit list, and lets
 * subclasses fill them in.
 */
package com.teltario.calculator.unitconvert.units;

import android.content.Context;

import java.util.List;
import java.util.Locale;

public abstract class UnitType {
    List<MyUnit> mMyUnits = null;
    int mNameID;
    int mNormalIconID;
    int mPressIconID;
    protected Context mContext;
    String mDefaultCountry;

    /**
     * The country is stored first because customizedUnit may read it. The units are built before
     * initUnitType lists them, and localUnit runs last so it can append to that list.
     */
    public UnitType(Context context) {
        mContext = context;
        mDefaultCountry = Locale.getDefault().getCountry();
        customizedUnit();
        initUnitType();
        localUnit();
    }

    void setTypeNameAndIcon(int nameID, int normalIconID, int pressIconID) {
        mNormalIconID = normalIconID;
        mNameID = nameID;
        mPressIconID = pressIconID;
    }

    protected void localUnit() {
    }

    public abstract void customizedUnit();

    public abstract void initUnitType();

    public int countTotalUnits() {
        return mMyUnits.size();

    }

    public List<MyUnit> getUnit() {
        return mMyUnits;
    }

    public int getTypeUnitID() {

        return mNameID;
    }

    public int getNormalIconID() {
        return mNormalIconID;
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0 to countTotalUnits() - 1.
     */
    public String getSimpleUnit(int index) {
        return mMyUnits.get(index).getAbbreviationName();
    }

    public int getPressIconID() {
        return mPressIconID;
    }
}

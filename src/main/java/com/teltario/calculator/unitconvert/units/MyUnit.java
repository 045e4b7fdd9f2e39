/*
 * Pairs a measurement unit with its display names. The full name comes from a string resource or
 * is passed in directly. The abbreviation is the unit's text form, taken once at construction, so
 * a label registered on the shared UnitFormat afterwards does not change a MyUnit that already
 * exists.
 */
package com.teltario.calculator.unitconvert.units;

import android.content.Context;

import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;

public class MyUnit {
    private String fullName;
    private String abbreviationName;
    private Unit<? extends Quantity> unitClass;

    // Looks up the full unit name from a string resource id
    public MyUnit(Context context, Unit<? extends Quantity> unit, int fullNameID) {
        this.unitClass = unit;
        fullName = context.getResources().getString(fullNameID);
        abbreviationName = unit.toString();
    }

    public MyUnit(Unit<? extends Quantity> unit, String fullName) {
        this.unitClass = unit;
        this.fullName = fullName;
        abbreviationName = unit.toString();
    }

    public String getAbbreviationName() {
        return abbreviationName;
    }

    public String getFullName() {
        return fullName;
    }

    public Unit<? extends Quantity> getUnitClass() {
        return unitClass;
    }
}

/*
 * Builds the temperature category from four library scales and a Réaumur scale derived from
 * Celsius. The derivation needs no parsing, so there is no try block, and the list is the same for
 * every locale.
 */
package com.teltario.calculator.unitconvert.units;

import android.content.Context;

import com.teltario.calculator.R;

import java.util.ArrayList;
import java.util.Arrays;

import javax.measure.quantity.Temperature;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

public class TemperatureUnitType extends UnitType {
    /**
     * The null initializer runs after the superclass constructor and clears this field once the
     * list holds the unit.
     */
    private Unit<Temperature> REAUMUR = null;

    public TemperatureUnitType(Context context) {
        super(context);
    }

    @Override
    public void customizedUnit() {
        UnitFormat unitFormat;
        unitFormat = UnitFormat.getInstance();

        // Scaling Celsius by 1.25 makes one Réaumur degree worth 1.25 °C with the same zero, so 80
        // °Ré → 100 °C → 373.15 K.
        REAUMUR = SI.CELSIUS.times(1.25);
        unitFormat.label(REAUMUR, "\u00B0R\u00E9");

    }

    @Override
    public void initUnitType() {
        mNameID = R.string.temperature;
        mNormalIconID = R.drawable.asus_calcu_temperature_icon;
        mPressIconID = R.drawable.asus_calcu_temperature_icon;

        setTypeNameAndIcon(mNameID, mNormalIconID, mPressIconID);
        mMyUnits = new ArrayList<MyUnit>(Arrays.asList(
                new MyUnit(mContext, SI.KELVIN, R.string.kelvin),
                new MyUnit(mContext, SI.CELSIUS, R.string.celsius),
                new MyUnit(mContext, NonSI.FAHRENHEIT, R.string.fahrenheit),
                new MyUnit(mContext, NonSI.RANKINE, R.string.rankine),
                new MyUnit(mContext, REAUMUR, R.string.reaumur)));
    }

}

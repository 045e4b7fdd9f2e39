/*
 * Builds the length category: customizedUnit parses the decimetre and derives a Taiwanese length
 * unit, initUnitType lists the fixed units in display order, and localUnit appends the Taiwanese
 * unit only for Taiwan. The base constructor runs them in that order.
 */
package com.teltario.calculator.unitconvert.units;

import android.content.Context;

import com.teltario.calculator.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.measure.quantity.Length;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

public class LengthUnitType extends UnitType {
    private Unit<Length> DECIMETER;
    private Unit<Length> TAIWANESE_UNITS_OF_MEASUREMENT;

    public LengthUnitType(Context context) {
        super(context);
    }

    @Override
    public void customizedUnit() {
        UnitFormat unitFormat;
        try {
            unitFormat = UnitFormat.getInstance();
            // "dm" parses with the SI deci prefix, so it is one tenth of a metre.
            DECIMETER = (Unit<Length>) unitFormat.parseObject("dm");
            // Taiwan
            TAIWANESE_UNITS_OF_MEASUREMENT = SI.METER.divide(3.3);
            // Dividing the metre by 3.3 makes one unit about 0.303 m, so 33 of them make 10 m. The
            // label replaces the derived expression that toString would otherwise give, and that
            // text becomes the abbreviation.
            unitFormat.label(TAIWANESE_UNITS_OF_MEASUREMENT, "\u53F0\u5C3A");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initUnitType() {
        mNameID = R.string.distance;
        mNormalIconID = R.drawable.asus_calcu_length_icon;
        mPressIconID = R.drawable.asus_calcu_length_icon;

        setTypeNameAndIcon(mNameID, mNormalIconID, mPressIconID);

        // The list order is the display order. It is copied into an ArrayList so localUnit can
        // append to it.
        mMyUnits = new ArrayList<MyUnit>(Arrays.asList(
                new MyUnit(mContext, SI.MILLIMETER, R.string.millimeter),
                new MyUnit(mContext, SI.CENTIMETER, R.string.centimeter),
                new MyUnit(mContext, DECIMETER, R.string.decimeter),
                new MyUnit(mContext, SI.METER, R.string.meter),
                new MyUnit(mContext, SI.KILOMETER, R.string.kilometer),
                new MyUnit(mContext, NonSI.INCH, R.string.inch),
                new MyUnit(mContext, NonSI.FOOT, R.string.foot),
                new MyUnit(mContext, NonSI.YARD, R.string.yard),
                new MyUnit(mContext, NonSI.MILE, R.string.mile),
                new MyUnit(mContext, NonSI.NAUTICAL_MILE, R.string.nautical_mile),
                new MyUnit(mContext, NonSI.LIGHT_YEAR, R.string.light_year)));
    }

    @Override
    protected void localUnit() {
        // Only an exact match on Taiwan's country code "TW" adds the unit, and it goes at the end
        // of the list.
        String taiwanCountry = Locale.TAIWAN.getCountry();
        if (mDefaultCountry.equals(taiwanCountry)) {
            mMyUnits.add(new MyUnit(mContext, TAIWANESE_UNITS_OF_MEASUREMENT,
                    R.string.taiwanese_units_of_measurement));
        }
    }

}

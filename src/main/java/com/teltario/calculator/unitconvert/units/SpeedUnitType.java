/*
 * Builds the speed category. customizedUnit parses three compound speed symbols with the shared
 * UnitFormat, and initUnitType combines them with SI and library speeds into a fixed list. There
 * is no localUnit override, so every locale gets the same eight units.
 */
package com.teltario.calculator.unitconvert.units;

import android.content.Context;

import com.teltario.calculator.R;

import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.measure.quantity.Velocity;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

public class SpeedUnitType extends UnitType {
    /**
     * Field initializers run after the superclass constructor, so these null assignments clear the
     * fields once the list is built; the units remain only in the MyUnit entries.
     */
    private Unit<Velocity> METERS_PER_MINUTE = null;
    private Unit<Velocity> KILOMETERS_PER_MINUTE = null;
    private Unit<Velocity> FOOT_PER_SECOND = null;

    public SpeedUnitType(Context context) {
        super(context);
    }

    @Override
    public void customizedUnit() {
        // parseObject on a plain Format returns Object, which is why each result is cast. No
        // labels are registered, so each abbreviation is the formatted parsed expression.
        Format unitFormat;
        try {
            unitFormat = UnitFormat.getInstance();
            // One m/min is 1/60 m/s. One km/min is about 16.67 m/s, and one ft/s is 0.3048 m/s.
            METERS_PER_MINUTE = (Unit<Velocity>) unitFormat.parseObject("m/min");
            KILOMETERS_PER_MINUTE = (Unit<Velocity>) unitFormat.parseObject("km/min");
            FOOT_PER_SECOND = (Unit<Velocity>) unitFormat.parseObject("ft/s");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initUnitType() {
        mNameID = R.string.speed;

        mNormalIconID = R.drawable.asus_calcu_speed_icon;
        mPressIconID = R.drawable.asus_calcu_speed_icon;

        setTypeNameAndIcon(mNameID, mNormalIconID, mPressIconID);
        // The list order is the display order, from metres per second to knot.
        mMyUnits = new ArrayList<MyUnit>(Arrays.asList(new MyUnit(mContext,
                SI.METERS_PER_SECOND, R.string.meters_per_second), new MyUnit(mContext,
                METERS_PER_MINUTE, R.string.meters_per_minute), new MyUnit(mContext,
                KILOMETERS_PER_MINUTE, R.string.kilometers_per_minute), new MyUnit(mContext,
                NonSI.KILOMETERS_PER_HOUR, R.string.kilometers_per_hour), new MyUnit(mContext,
                FOOT_PER_SECOND, R.string.foot_per_second), new MyUnit(mContext,
                NonSI.MILES_PER_HOUR, R.string.miles_per_hour), new MyUnit(mContext, NonSI.MACH,
                R.string.mach), new MyUnit(mContext, NonSI.KNOT, R.string.knot)));
    }
}

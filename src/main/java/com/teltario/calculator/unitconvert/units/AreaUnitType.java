/*
 * Builds the area category: customizedUnit parses squared symbols through the shared UnitFormat
 * and derives acre and ping from them, initUnitType builds the fixed list in display order, and
 * localUnit may append ping. The base constructor calls the three in that order, so every field is
 * set before the list reads it.
 */
package com.teltario.calculator.unitconvert.units;

import android.content.Context;

import com.teltario.calculator.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.measure.quantity.Area;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

public class AreaUnitType extends UnitType {
    private Unit<Area> SQUARE_MILLIMETER;
    private Unit<Area> SQUARE_CENTIMETER;
    private Unit<Area> SQUARE_KILOMETER;
    private Unit<Area> SQUARE_FOOT;
    private Unit<Area> SQUARE_YARD;
    private Unit<Area> ACRE;
    private Unit<Area> PING;

    public AreaUnitType(Context context) {
        super(context);
    }

    /**
     * Compares the country code read once at construction against "JP", "KR" and "TW" as exact,
     * case-sensitive string matches.
     */
    private boolean hasPing(String defaultCountry) {
        return defaultCountry.equals(Locale.JAPAN.getCountry())
                || defaultCountry.equals(Locale.KOREA.getCountry())
                || defaultCountry.equals(Locale.TAIWAN.getCountry());
    }

    @Override
    public void customizedUnit() {
        UnitFormat unitFormat;
        try {
            unitFormat = UnitFormat.getInstance();
            SQUARE_MILLIMETER = (Unit<Area>) unitFormat.parseObject("mm\u00B2");
            SQUARE_CENTIMETER = (Unit<Area>) unitFormat.parseObject("cm\u00B2");
            SQUARE_KILOMETER = (Unit<Area>) unitFormat.parseObject("km\u00B2");
            SQUARE_FOOT = (Unit<Area>) unitFormat.parseObject("ft\u00B2");
            SQUARE_YARD = (Unit<Area>) unitFormat.parseObject("yd\u00B2");
            // One acre is 43560 square feet.
            ACRE = SQUARE_FOOT.times(43560);
            // The label makes the derived unit print as "acre", and MyUnit uses that text as the
            // abbreviation; with square feet of 0.09290304 m², one acre comes to about 4046.86 m².
            unitFormat.label(ACRE, "acre");
            // One ping is taken as 3.305 m², so 10 ping converts to 33.05 m².
            PING = SI.SQUARE_METRE.times(3.305);
            unitFormat.label(PING, "ping");
        } catch (ParseException e) {
            // A ParseException is only printed, so any unit not yet assigned stays null, and
            // MyUnit calls toString on the unit it is given.
            e.printStackTrace();
        }
    }

    @Override
    public void initUnitType() {
        mNameID = R.string.area;
        mNormalIconID = R.drawable.asus_calcu_area_icon;
        mPressIconID = R.drawable.asus_calcu_area_icon;

        setTypeNameAndIcon(mNameID, mNormalIconID, mPressIconID);

        // fixed unit
        mMyUnits = new ArrayList<MyUnit>(Arrays.asList(new MyUnit(mContext, SQUARE_MILLIMETER,
                R.string.square_millimeter), new MyUnit(mContext, SQUARE_CENTIMETER,
                R.string.square_centimeter), new MyUnit(mContext, SI.SQUARE_METRE,
                R.string.square_metre), new MyUnit(mContext, NonSI.ARE, R.string.are),
                new MyUnit(mContext, NonSI.HECTARE, R.string.hectare), new MyUnit(mContext,
                        SQUARE_KILOMETER, R.string.square_kilometer), new MyUnit(mContext,
                        SQUARE_FOOT, R.string.square_foot), new MyUnit(mContext, SQUARE_YARD,
                        R.string.squar_yard), new MyUnit(mContext, ACRE, R.string.acre)));
    }

    @Override
    protected void localUnit() {
        if (hasPing(mDefaultCountry)) {
            // The add works because initUnitType wraps the Arrays.asList view in an ArrayList;
            // ping lands after acre, at the end of the list.
            mMyUnits.add(new MyUnit(mContext, PING, R.string.ping));
        }
    }

}

/*
 * Builds the volume category. customizedUnit parses cubed symbols, derives the millilitre, quarts,
 * pints and barrel from the litre, and relabels four library units, all on the shared UnitFormat.
 * initUnitType then builds the fixed list. Because the base constructor runs customizedUnit first,
 * every label is in place before MyUnit reads each abbreviation. There is no localUnit override.
 */
package com.teltario.calculator.unitconvert.units;

import android.content.Context;

import com.teltario.calculator.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.measure.quantity.Volume;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

public class VolumeUnitType extends UnitType {
    private Unit<Volume> CUBIC_CENTIMETER;
    private Unit<Volume> CUBIC_FOOT;
    private Unit<Volume> CUBIC_YARD;

    private Unit<Volume> MILLILITER;
    private Unit<Volume> QUART_UK;
    private Unit<Volume> QUART_US;
    private Unit<Volume> PINT_US;
    private Unit<Volume> PINT_UK;
    private Unit<Volume> BARREL;

    public VolumeUnitType(Context context) {
        super(context);
    }

    @Override
    public void customizedUnit() {
        UnitFormat unitFormat;
        try {
            unitFormat = UnitFormat.getInstance();
            CUBIC_CENTIMETER = (Unit<Volume>) unitFormat.parseObject("cm\u00B3");
            CUBIC_FOOT = (Unit<Volume>) unitFormat.parseObject("ft\u00B3");
            CUBIC_YARD = (Unit<Volume>) unitFormat.parseObject("yd\u00B3");

            // The milli prefix makes this 0.001 L, the same size as a cubic centimetre, so ml and
            // cm³ convert 1:1.
            MILLILITER = SI.MILLI(NonSI.LITER);
            unitFormat.label(MILLILITER, "ml");

            // The UK quart is taken as 1.1365 L, so the UK pint derived below is 0.56825 L.
            QUART_UK = NonSI.LITER.times(1.1365);
            unitFormat.label(QUART_UK, "qt_uk");
            // The US quart is taken as 0.946 L, which gives a US pint of 0.473 L.
            QUART_US = NonSI.LITER.times(0.946);
            unitFormat.label(QUART_US, "qt_us");

            // The pints are halves of the quarts, so the quarts must be assigned first.
            PINT_US = QUART_US.times(0.5);
            unitFormat.label(PINT_US, "pt_us");
            PINT_UK = QUART_UK.times(0.5);
            unitFormat.label(PINT_UK, "pt_uk");

            // One barrel is taken as 158.9872949 L.
            BARREL = NonSI.LITER.times(158.9872949);
            unitFormat.label(BARREL, "bbl");

            // These labels change how the library's own units are formatted through the shared
            // UnitFormat, so the abbreviations built in initUnitType use these names.
            unitFormat.label(NonSI.OUNCE_LIQUID_US, "oz_us");
            unitFormat.label(NonSI.GALLON_LIQUID_US, "gal_us");
            unitFormat.label(NonSI.GALLON_DRY_US, "gal_dry_us");
            unitFormat.label(NonSI.GALLON_UK, "gal_uk");

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initUnitType() {
        mNameID = R.string.volume;
        mNormalIconID = R.drawable.asus_calcu_volume_icon;
        mPressIconID = R.drawable.asus_calcu_volume_icon;

        setTypeNameAndIcon(mNameID, mNormalIconID, mPressIconID);
        // The list order is the display order. It runs from millilitre to barrel, with the US
        // quart and pint placed before the UK ones.
        mMyUnits = new ArrayList<MyUnit>(Arrays.asList(
                new MyUnit(mContext, MILLILITER, R.string.milliliter),
                new MyUnit(mContext, CUBIC_CENTIMETER, R.string.cubic_centimeter),
                new MyUnit(mContext, NonSI.LITER, R.string.liter),
                new MyUnit(mContext, SI.CUBIC_METRE, R.string.cubic_metre),
                new MyUnit(mContext, NonSI.CUBIC_INCH, R.string.cubic_inch),
                new MyUnit(mContext, CUBIC_FOOT, R.string.cubic_foot),
                new MyUnit(mContext, CUBIC_YARD, R.string.cubic_yard),
                new MyUnit(mContext, NonSI.GALLON_LIQUID_US, R.string.gallon_liquid_us),
                new MyUnit(mContext, NonSI.GALLON_DRY_US, R.string.gallon_dry_us),
                new MyUnit(mContext, NonSI.GALLON_UK, R.string.gallon_uk),
                new MyUnit(mContext, NonSI.OUNCE_LIQUID_US, R.string.ounce_liquid_us),
                new MyUnit(mContext, NonSI.OUNCE_LIQUID_UK, R.string.ounce_liquid_uk),
                new MyUnit(mContext, QUART_US, R.string.quart_us),
                new MyUnit(mContext, QUART_UK, R.string.quart_uk),
                new MyUnit(mContext, PINT_US, R.string.pint_us),
                new MyUnit(mContext, PINT_UK, R.string.pint_uk),
                new MyUnit(mContext, BARREL, R.string.barrel)));
    }
}

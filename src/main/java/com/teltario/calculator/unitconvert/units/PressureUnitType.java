/*
 * Builds the pressure category. customizedUnit parses prefixed pascals and kilogram-force per
 * square centimetre, and it scales pascal, bar and atmosphere into the other units, labelling them
 * where no symbol exists. initUnitType then lists these with library units in display order. There
 * is no localUnit override, so the list is the same for every locale.
 */
package com.teltario.calculator.unitconvert.units;

import android.content.Context;

import com.teltario.calculator.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.measure.quantity.Pressure;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

public class PressureUnitType extends UnitType {
    /**
     * Field initializers run only after the superclass constructor returns. These null assignments
     * therefore reset the fields after customizedUnit and initUnitType have run, and the units
     * remain only inside the MyUnit entries.
     */
    private Unit<Pressure> HECTO_PASCAL = null;
    private Unit<Pressure> KILO_PASCAL = null;
    private Unit<Pressure> MILLI_BAR = null;
    private Unit<Pressure> MILLIMETER_OF_WATERGAUGE = null;
    private Unit<Pressure> INCH_OF_WATERGAUGE = null;
    private Unit<Pressure> POUNDS_PER_SQUARE_INCH = null;
    private Unit<Pressure> KILOGRAMS_PER_SQUARE_CENTIMETER = null;

    public PressureUnitType(Context context) {
        super(context);
    }

    @Override
    public void customizedUnit() {
        UnitFormat unitFormat;
        try {
            unitFormat = UnitFormat.getInstance();
            // The SI prefixes make "hPa" 100 Pa and "kPa" 1000 Pa.
            HECTO_PASCAL = (Unit<Pressure>) unitFormat.parseObject("hPa");
            KILO_PASCAL = (Unit<Pressure>) unitFormat.parseObject("kPa");
            // 1 / 1000d is floating division, where integer 1/1000 would be 0; one millibar is 100
            // Pa.
            MILLI_BAR = NonSI.BAR.times(1 / 1000d);

            // Each millimetre of water gauge is taken as 9.8 Pa, so 100 mmWg is 980 Pa.
            MILLIMETER_OF_WATERGAUGE = SI.PASCAL.times(9.8);
            unitFormat.label(MILLIMETER_OF_WATERGAUGE, "mmWg");

            // Each inch of water gauge is taken as 249.087 Pa.
            INCH_OF_WATERGAUGE = SI.PASCAL.times(249.087);
            unitFormat.label(INCH_OF_WATERGAUGE, "inWg");

            // lbf / sq.in.
            POUNDS_PER_SQUARE_INCH = NonSI.ATMOSPHERE.times(0.0680459582);
            // 101325 Pa × 0.0680459582 is about 6894.76 Pa per psi, which gives about 14.7 psi to
            // one atmosphere.
            unitFormat.label(POUNDS_PER_SQUARE_INCH, "psi");
            // Parsed as kilogram-force over square centimetre, which is 9.80665 N over 0.0001 m²,
            // or 98066.5 Pa.
            KILOGRAMS_PER_SQUARE_CENTIMETER = (Unit<Pressure>) unitFormat
                    .parseObject("kgf/cm\u00B2");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initUnitType() {
        mNameID = R.string.pressure;
        mNormalIconID = R.drawable.asus_calcu_pressure_icon;
        mPressIconID = R.drawable.asus_calcu_pressure_icon;

        setTypeNameAndIcon(mNameID, mNormalIconID, mPressIconID);

        // The order here is the display order. Atmosphere comes first, and psi comes last.
        mMyUnits = new ArrayList<MyUnit>(Arrays.asList(
                new MyUnit(mContext, NonSI.ATMOSPHERE, R.string.atmosphere),
                new MyUnit(mContext, SI.PASCAL, R.string.pascal),
                new MyUnit(mContext, HECTO_PASCAL, R.string.hecto_pascal),
                new MyUnit(mContext, KILO_PASCAL, R.string.kilo_pascal),
                new MyUnit(mContext, NonSI.BAR, R.string.bar),
                new MyUnit(mContext, NonSI.MILLIMETER_OF_MERCURY,
                        R.string.millimeter_of_mercury),
                new MyUnit(mContext, NonSI.INCH_OF_MERCURY, R.string.inch_of_mercury),
                new MyUnit(mContext, MILLIMETER_OF_WATERGAUGE,
                        R.string.millimeter_of_watergauge),
                new MyUnit(mContext, INCH_OF_WATERGAUGE, R.string.inch_of_waterrgauge),
                new MyUnit(mContext, KILOGRAMS_PER_SQUARE_CENTIMETER,
                        R.string.kilograms_per_square_centimeter),
                new MyUnit(mContext, POUNDS_PER_SQUARE_INCH,
                        R.string.pounds_per_square_inch)));
    }

}

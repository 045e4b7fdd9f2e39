/*
 * Defines the pressure category of the converter. customizedUnit builds the pressure units the
 * measurement library lacks and stores them in static fields. initUnitType then lists those units,
 * together with built-in library units, as MyUnit entries. The base constructor runs these two
 * steps in that order, so every derived unit is assigned before the list reads it.
 */
package com.teltario.calculator.unitconvert;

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
	 * These fields are static, so every new instance reassigns the same shared fields. They stay
	 * null until the first construction has run customizedUnit.
	 */
	public static Unit<Pressure> HECTO_PASCAL = null;
	public static Unit<Pressure> KILO_PASCAL = null;
	public static Unit<Pressure> MILLI_BAR = null;
	public static Unit<Pressure> MILLIMETER_OF_WATERGAUGE = null;
	public static Unit<Pressure> INCH_OF_WATERGAUGE = null;
	public static Unit<Pressure> POUNDS_PER_SQUARE_INCH = null;
	public static Unit<Pressure> KILOGRAMS_PER_SQUARE_CENTIMETER = null;

	public PressureUnitType(Context context) {
		super(context);
	}

	@Override
	public void customizedUnit() {
		try {
			UnitFormat format = UnitFormat.getInstance();
			HECTO_PASCAL = (Unit<Pressure>) format.parseObject("hPa");
			KILO_PASCAL = (Unit<Pressure>) format.parseObject("kPa");
			// One bar is 100000 Pa, so one millibar works out to 100 Pa, the same size as a
			// hectopascal.
			MILLI_BAR = NonSI.BAR.times(0.001);
			// One unit here equals 9.8 Pa.
			MILLIMETER_OF_WATERGAUGE = SI.PASCAL.times(9.8);
			format.label(MILLIMETER_OF_WATERGAUGE, "mmWg");
			INCH_OF_WATERGAUGE = SI.PASCAL.times(249.087);
			format.label(INCH_OF_WATERGAUGE, "inWg");
			// One atmosphere is 101325 Pa, so this factor gives about 6894.76 Pa per psi.
			POUNDS_PER_SQUARE_INCH = NonSI.ATMOSPHERE.times(0.0680459582);
			format.label(POUNDS_PER_SQUARE_INCH, "psi");
			KILOGRAMS_PER_SQUARE_CENTIMETER = (Unit<Pressure>) format.parseObject("kgf/cm\u00b2");
		} catch (ParseException e) {
			// A parse failure skips every assignment after the failing line. The stack trace is
			// printed and construction carries on into initUnitType.
			e.printStackTrace();
		}
	}

	@Override
	public void initUnitType() {
		nameID = R.string.pressure;
		normalIconID = R.drawable.asus_calcu_pressure_icon_normal;
		pressIconID = R.drawable.asus_calcu_pressure_icon_press;

		setTypeNameAndIcon(nameID, normalIconID, pressIconID);

		// The list order fixes each unit's index, and both getSimpleUnit and createSimpleUnitList
		// in the base class follow that index.
		myUnits = new ArrayList<MyUnit>(
				Arrays.asList(
						new MyUnit(mContext, NonSI.ATMOSPHERE, R.string.atmosphere),
						new MyUnit(mContext, SI.PASCAL, R.string.pascal),
						new MyUnit(mContext, HECTO_PASCAL, R.string.hecto_pascal),
						new MyUnit(mContext, KILO_PASCAL, R.string.kilo_pascal),
						new MyUnit(mContext, NonSI.BAR, R.string.bar),
						new MyUnit(mContext, NonSI.MILLIMETER_OF_MERCURY, R.string.millimeter_of_mercury),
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

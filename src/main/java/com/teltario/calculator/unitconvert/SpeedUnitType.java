/*
 * Defines the speed category. customizedUnit parses three compound units from their symbol strings
 * into static fields. initUnitType then lists those units together with library units as MyUnit
 * entries. The base constructor calls customizedUnit first, so the parsed units exist before the
 * list is built.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;

import com.teltario.calculator.R;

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
	 * These fields are static and shared by every instance, and each construction parses them
	 * again.
	 */
	public static Unit<Velocity> METERS_PER_MINUTE = null;
	public static Unit<Velocity> KILOMETERS_PER_MINUTE = null;
	public static Unit<Velocity> FOOT_PER_SECOND = null;

	public SpeedUnitType(Context context) {
		super(context);
	}

	@Override
	public void customizedUnit() {
		try {
			UnitFormat format = UnitFormat.getInstance();
			// parseObject combines known symbols, so "m/min" gives metres divided by minutes,
			// where one unit equals 1/60 m/s.
			METERS_PER_MINUTE = (Unit<Velocity>) format.parseObject("m/min");
			KILOMETERS_PER_MINUTE = (Unit<Velocity>) format.parseObject("km/min");
			FOOT_PER_SECOND = (Unit<Velocity>) format.parseObject("ft/s");
		} catch (ParseException e) {
			// On a parse error, the fields after the failing line keep their previous value, which
			// is null on first use, and construction continues.
			e.printStackTrace();
		}

	}

	@Override
	public void initUnitType() {
		nameID = R.string.speed;
		normalIconID = R.drawable.asus_calcu_speed_icon_normal;
		pressIconID = R.drawable.asus_calcu_speed_icon_press;

		setTypeNameAndIcon(nameID, normalIconID, pressIconID);

		// Entry order sets the index that getSimpleUnit uses, so reordering this list changes
		// which unit each index returns.
		myUnits = new ArrayList<MyUnit>(
				Arrays.asList(
						new MyUnit(mContext, SI.METERS_PER_SECOND, R.string.meters_per_second),
						new MyUnit(mContext, METERS_PER_MINUTE, R.string.meters_per_minute),
						new MyUnit(mContext, KILOMETERS_PER_MINUTE, R.string.kilometers_per_minute),
						new MyUnit(mContext, NonSI.KILOMETERS_PER_HOUR, R.string.kilometers_per_hour),
						new MyUnit(mContext, FOOT_PER_SECOND, R.string.foot_per_second),
						new MyUnit(mContext, NonSI.MILES_PER_HOUR, R.string.miles_per_hour),
						new MyUnit(mContext, NonSI.MACH, R.string.mach),
						new MyUnit(mContext, NonSI.KNOT, R.string.knot)));
	}

}

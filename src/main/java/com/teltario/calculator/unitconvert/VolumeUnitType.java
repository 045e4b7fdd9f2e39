/*
 * Defines the volume category. customizedUnit parses cubic units from symbol strings and derives
 * metric and imperial units by scaling the litre. It also attaches short labels to those units and
 * to four library units. initUnitType then lists seventeen units as MyUnit entries. The base
 * constructor runs customizedUnit first, so the static fields are set when the list is built.
 */
package com.teltario.calculator.unitconvert;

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

	/**
	 * These fields are static and shared by every instance, and each construction reassigns them.
	 */
	public static Unit<Volume> CUBIC_CENTIMETER;
	public static Unit<Volume> CUBIC_FOOT;
	public static Unit<Volume> CUBIC_YARD;
	public static Unit<Volume> MILLILITER;
	public static Unit<Volume> QUART_UK;
	public static Unit<Volume> QUART_US;
	public static Unit<Volume> PINT_US;
	public static Unit<Volume> PINT_UK;
	public static Unit<Volume> BARREL;

	public VolumeUnitType(Context context) {
		super(context);

	}

	@Override
	public void customizedUnit() {
		try {
			UnitFormat format = UnitFormat.getInstance();
			CUBIC_CENTIMETER = (Unit<Volume>) format.parseObject("cm\u00b3");
			CUBIC_FOOT = (Unit<Volume>) format.parseObject("ft\u00b3");
			CUBIC_YARD = (Unit<Volume>) format.parseObject("yd\u00b3");
			MILLILITER = SI.MILLI(NonSI.LITER);
			// Attaches a short text label to the derived unit in this format.
			format.label(MILLILITER, "ml");
			// One UK quart is taken as 1.1365 litres.
			QUART_UK = NonSI.LITER.times(1.1365);
			format.label(QUART_UK, "qt_uk");
			QUART_US = NonSI.LITER.times(0.946);
			format.label(QUART_US, "qt_us");
			// This is derived from QUART_US, so it must follow that assignment: 0.946 L × 0.5
			// gives 0.473 L per US pint.
			PINT_US = QUART_US.times(0.5);
			format.label(PINT_US, "pt_us");
			// Likewise, 1.1365 L × 0.5 gives 0.56825 L per UK pint.
			PINT_UK = QUART_UK.times(0.5);
			format.label(PINT_UK, "pt_uk");
			// One barrel is taken as about 158.99 litres.
			BARREL = NonSI.LITER.times(158.9872949);
			format.label(BARREL, "bbl");
			// These library units already exist, so these calls only give them the plain-text
			// labels shown.
			format.label(NonSI.OUNCE_LIQUID_US, "oz_us");
			format.label(NonSI.GALLON_LIQUID_US, "gal_us");
			format.label(NonSI.GALLON_DRY_US, "gal_dry_us");
			format.label(NonSI.GALLON_UK, "gal_uk");
		} catch (ParseException e) {
			// A parse failure skips the remaining assignments and labels. The stack trace is
			// printed and initUnitType still runs.
			e.printStackTrace();
		}
	}

	@Override
	public void initUnitType() {
		nameID = R.string.volume;
		normalIconID = R.drawable.asus_calcu_volume_icon_normal;
		pressIconID = R.drawable.asus_calcu_volume_icon_press;

		setTypeNameAndIcon(nameID, normalIconID, pressIconID);

		// Entry order fixes each unit's index for getSimpleUnit and createSimpleUnitList.
		myUnits = new ArrayList<MyUnit>(
				Arrays.asList(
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

/*
 * Defines the temperature category. It adds a Réaumur unit derived from Celsius, then lists five
 * temperature units as MyUnit entries. The base constructor runs customizedUnit before
 * initUnitType.
 */
package com.teltario.calculator.unitconvert;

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

	public static Unit<Temperature> REAUMUR = null;

	public TemperatureUnitType(Context context) {
		super(context);
	}

	@Override
	public void customizedUnit() {
		UnitFormat format = UnitFormat.getInstance();
		// Scales Celsius so that one unit is 1.25 Celsius degrees while the zero stays the same: a
		// reading of 80 here equals 100 °C.
		REAUMUR = SI.CELSIUS.times(1.25);
		// No parsing is done here, so this category needs no ParseException handling.
		format.label(REAUMUR, "\u00b0R\u00e9");
	}

	@Override
	public void initUnitType() {
		nameID = R.string.temperature;
		normalIconID = R.drawable.asus_calcu_temperature_icon_normal;
		pressIconID = R.drawable.asus_calcu_temperature_icon_press;

		setTypeNameAndIcon(nameID, normalIconID, pressIconID);

		myUnits = new ArrayList<MyUnit>(
				Arrays.asList(
						new MyUnit(mContext, SI.KELVIN, R.string.kelvin),
						new MyUnit(mContext, SI.CELSIUS, R.string.celsius),
						new MyUnit(mContext, NonSI.FAHRENHEIT, R.string.fahrenheit),
						new MyUnit(mContext, NonSI.RANKINE, R.string.rankine),
						new MyUnit(mContext, REAUMUR, R.string.reaumur)));
	}

}

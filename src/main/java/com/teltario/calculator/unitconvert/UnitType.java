/*
 * Base class for one converter category. The constructor records the locale's country, then runs
 * three hooks in a fixed order: building custom units, then the name, icons and unit list, then a
 * local adjustment. The accessors read the resulting unit list by index.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class UnitType {
	protected String mTypeName = null;
	protected int nameID;
	protected int normalIconID;
	protected int pressIconID;
	/**
	 * This stays null until initUnitType assigns it, and the accessors below assume it is set.
	 */
	protected List<MyUnit> myUnits = null;
	protected Context mContext;
	protected String defaultCountry;

	public UnitType(Context context) {
		mContext = context;
		// The country is read before the hooks, so subclasses can consult defaultCountry inside
		// them.
		Locale locale = Locale.getDefault();
		defaultCountry = locale.getCountry();
		customizedUnit();
		initUnitType();
		// This runs last, so an override can change myUnits after the list is built; the base
		// version does nothing.
		localUnit();
	}

	public abstract void customizedUnit();

	public abstract void initUnitType();

	public List<String> createSimpleUnitList(){
		List<String> units = new ArrayList<String>();
		// Keeps the list order, so position i here matches getSimpleUnit(i).
		for (MyUnit myUnit : myUnits) {
			units.add(myUnit.getAbbreviationName());
		}
		return units;
	}

	public int getNormalIconID() {
		return normalIconID;
	}

	public int getPressIconID() {
		return pressIconID;
	}

	public String getSimpleUnit(int index) {
		return myUnits.get(index).getAbbreviationName();
	}

	/**
	 * Returns the list itself, so changes a caller makes show up in every accessor.
	 */
	public List<MyUnit> getUnit() {
		return myUnits;
	}

	protected void localUnit() {
		return;
	}

	public void setTypeNameAndIcon(int aStringID, int aNormalDrawableID, int aPressDrawableID) {
		normalIconID = aNormalDrawableID;
		nameID = aStringID;
		pressIconID = aPressDrawableID;
		// Resolves the display name from resources, so mContext must already be set when this is
		// called.
		mTypeName = mContext.getResources().getString(nameID);
	}
}

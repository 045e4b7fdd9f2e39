/*
 * Pairs a unit with its two display names. The abbreviation is the unit's printed form, taken once
 * at construction, and the full name comes either from a string resource or straight from the
 * caller. The fields are never reassigned after construction.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;

import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;

public class MyUnit
{
  private String abbreviationName;
  private String fullName;
  private Unit<? extends Quantity> unitClass;

  public MyUnit(Context paramContext, Unit<? extends Quantity> paramUnit, int paramInt)
  {
    // Captured now, so a label registered for the unit later does not change this string.
    this.abbreviationName = paramUnit.toString();
    this.unitClass = paramUnit;
    this.fullName = paramContext.getResources().getString(paramInt);
  }

  public MyUnit(Unit<? extends Quantity> paramUnit, String paramString)
  {
    this.abbreviationName = paramUnit.toString();
    this.unitClass = paramUnit;
    this.fullName = paramString;
  }

  public String getAbbreviationName()
  {
    return this.abbreviationName;
  }

  public String getFullName()
  {
    return this.fullName;
  }

  public Unit<? extends Quantity> getUnitClass()
  {
    return this.unitClass;
  }
}

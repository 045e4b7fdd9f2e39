/*
 * Supplies the length units for the converter. customizedUnit parses the decimetre, then derives
 * and labels a unit of one metre divided by 3.3. initUnitType lists eleven units in display order,
 * and localUnit appends the derived unit only when the country code is Taiwan's. initUnitType
 * reads DECIMETER, so customizedUnit must run before it.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;

import com.teltario.calculator.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.measure.quantity.Length;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

public class LengthUnitType extends UnitType
{
  public static Unit<Length> DECIMETER;
  public static Unit<Length> TAIWANESE_UNITS_OF_MEASUREMENT;

  public LengthUnitType(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  public void customizedUnit()
  {
    try
    {
      UnitFormat localUnitFormat = UnitFormat.getInstance();
      DECIMETER = (Unit)localUnitFormat.parseObject("dm");
      // One unit is 1/3.3 m, about 0.30303 m, so 3.3 of them make a metre.
      TAIWANESE_UNITS_OF_MEASUREMENT = SI.METER.divide(3.3D);
      // The label becomes this unit's printed symbol, which MyUnit copies as its abbreviation.
      localUnitFormat.label(TAIWANESE_UNITS_OF_MEASUREMENT, "台尺");
      return;
    }
    catch (ParseException localParseException)
    {
      // On a parse failure DECIMETER and the derived unit keep their previous values.
      localParseException.printStackTrace();
    }
  }

  @Override
  public void initUnitType()
  {
    this.nameID = R.string.distance;
    this.normalIconID = R.drawable.asus_calcu_lenght_icon_normal;
    this.pressIconID = R.drawable.asus_calcu_lenght_icon_press;
    setTypeNameAndIcon(this.nameID, this.normalIconID, this.pressIconID);
    this.myUnits = new ArrayList(Arrays.asList(new MyUnit[] { new MyUnit(this.mContext, SI.MILLIMETER, R.string.millimeter), new MyUnit(this.mContext, SI.CENTIMETER, R.string.centimeter), new MyUnit(this.mContext, DECIMETER, R.string.decimeter), new MyUnit(this.mContext, SI.METER, R.string.meter), new MyUnit(this.mContext, SI.KILOMETER, R.string.kilometer), new MyUnit(this.mContext, NonSI.INCH, R.string.inch), new MyUnit(this.mContext, NonSI.FOOT, R.string.foot), new MyUnit(this.mContext, NonSI.YARD, R.string.yard), new MyUnit(this.mContext, NonSI.MILE, R.string.mile), new MyUnit(this.mContext, NonSI.NAUTICAL_MILE, R.string.nautical_mile), new MyUnit(this.mContext, NonSI.LIGHT_YEAR, R.string.light_year) }));
  }

  @Override
  protected void localUnit()
  {
    String str = Locale.TAIWAN.getCountry();
    // Exact match with Taiwan's country code only.
    if (this.defaultCountry.equals(str))
    {
      MyUnit localMyUnit = new MyUnit(this.mContext, TAIWANESE_UNITS_OF_MEASUREMENT, R.string.taiwanese_units_of_measurement);
      this.myUnits.add(localMyUnit);
    }
  }
}

/*
 * Supplies the mass units for the converter. customizedUnit parses milligram, derives and labels
 * grain and carat, and picks catty and tael sizes by country. initUnitType lists eleven units in
 * display order, and localUnit appends catty and tael for Taiwan, mainland China and Hong Kong.
 * customizedUnit reads defaultCountry and initUnitType reads the static units, so the country must
 * be set and customizedUnit run before the list is built.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;

import com.teltario.calculator.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.measure.quantity.Mass;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

public class MassUnitType extends UnitType
{
  /**
   * Static, so the last customizedUnit call decides the catty and tael sizes for every instance.
   */
  public static Unit<Mass> CARAT;
  public static Unit<Mass> CATTY;
  public static Unit<Mass> GRAIN;
  public static Unit<Mass> MILLIGRAM;
  public static Unit<Mass> TEAL;

  public MassUnitType(Context paramContext)
  {
    super(paramContext);
  }

  private boolean isHasCattyTeal(String paramString)
  {
    return (paramString.equals(Locale.TAIWAN.getCountry())) || (paramString.equals(Locale.CHINA.getCountry())) || (paramString.equals("HK"));
  }

  @Override
  public void customizedUnit()
  {
    try
    {
      UnitFormat localUnitFormat = UnitFormat.getInstance();
      MILLIGRAM = (Unit)localUnitFormat.parseObject("mg");
      // One seven-thousandth of a pound; with 1 lb = 0.45359237 kg, a grain is about 64.799 mg.
      GRAIN = NonSI.POUND.divide(7000L);
      localUnitFormat.label(GRAIN, "gr");
      // 0.2 g, so 5 carats make a gram.
      CARAT = SI.GRAM.times(0.2D);
      localUnitFormat.label(CARAT, "ct");
      // Taiwan: catty 0.6 kg, tael 1/16 catty = 37.5 g. China: 0.5 kg and 1/10 = 50 g. Hong Kong:
      // 0.6048 kg and 1/16 = 37.8 g. For any other country both fields keep their previous values.
      if (this.defaultCountry.equals(Locale.TAIWAN.getCountry()))
      {
        CATTY = SI.KILOGRAM.times(0.6D);
        TEAL = CATTY.times(0.0625D);
      }
      else if (this.defaultCountry.equals(Locale.CHINA.getCountry()))
      {
        CATTY = SI.KILOGRAM.times(0.5D);
        TEAL = CATTY.times(0.1D);
      }
      else if (this.defaultCountry.equals("HK"))
      {
        CATTY = SI.KILOGRAM.times(0.6048D);
        TEAL = CATTY.times(0.0625D);
      }
      localUnitFormat.label(CATTY, "catty");
      localUnitFormat.label(TEAL, "teal");
    }
    catch (ParseException localParseException)
    {
      localParseException.printStackTrace();
    }
  }

  @Override
  public void initUnitType()
  {
    this.nameID = R.string.mass;
    this.normalIconID = R.drawable.asus_calcu_weight_icon_normal;
    this.pressIconID = R.drawable.asus_calcu_weight_icon_press;
    setTypeNameAndIcon(this.nameID, this.normalIconID, this.pressIconID);
    this.myUnits = new ArrayList(Arrays.asList(new MyUnit[] { new MyUnit(this.mContext, MILLIGRAM, R.string.milligram), new MyUnit(this.mContext, SI.GRAM, R.string.gram), new MyUnit(this.mContext, SI.KILOGRAM, R.string.kilogram), new MyUnit(this.mContext, NonSI.METRIC_TON, R.string.metric_ton), new MyUnit(this.mContext, GRAIN, R.string.grain), new MyUnit(this.mContext, NonSI.OUNCE, R.string.ounce), new MyUnit(this.mContext, NonSI.POUND, R.string.pound), new MyUnit(this.mContext, NonSI.TON_US, R.string.ton_us), new MyUnit(this.mContext, NonSI.TON_UK, R.string.ton_uk), new MyUnit(this.mContext, CARAT, R.string.carat), new MyUnit(this.mContext, NonSI.ATOMIC_MASS, R.string.atomic_mass) }));
  }

  @Override
  protected void localUnit()
  {
    // Matches exactly the three countries for which customizedUnit assigns catty and tael sizes.
    if (isHasCattyTeal(this.defaultCountry))
    {
      MyUnit localMyUnit1 = new MyUnit(this.mContext, CATTY, R.string.catty);
      this.myUnits.add(localMyUnit1);
      MyUnit localMyUnit2 = new MyUnit(this.mContext, TEAL, R.string.tael);
      this.myUnits.add(localMyUnit2);
    }
  }
}

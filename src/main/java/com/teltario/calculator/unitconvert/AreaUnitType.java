/*
 * Supplies the area units for the converter. customizedUnit builds the static square units by
 * parsing their symbols with the shared UnitFormat, then derives acre and ping and labels them.
 * initUnitType lists nine units in display order, and localUnit appends ping for Japan, Korea and
 * Taiwan. initUnitType reads the static fields, so customizedUnit must run first.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;

import com.teltario.calculator.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.measure.quantity.Area;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

public class AreaUnitType extends UnitType
{
  /**
   * Static, so shared by every instance and null until customizedUnit sets them.
   */
  public static Unit<Area> ACRE;
  public static Unit<Area> PING;
  public static Unit<Area> SQUARE_CENTIMETER;
  public static Unit<Area> SQUARE_FOOT;
  public static Unit<Area> SQUARE_KILOMETER;
  public static Unit<Area> SQUARE_MILLIMETER;
  public static Unit<Area> SQUARE_YARD;

  public AreaUnitType(Context paramContext)
  {
    super(paramContext);
  }

  private boolean hasPing(String paramString)
  {
    // Exact, case-sensitive match against the country codes of those three locales.
    return (paramString.equals(Locale.JAPAN.getCountry())) || (paramString.equals(Locale.KOREA.getCountry())) || (paramString.equals(Locale.TAIWAN.getCountry()));
  }

  @Override
  public void customizedUnit()
  {
    try
    {
      UnitFormat localUnitFormat = UnitFormat.getInstance();
      SQUARE_MILLIMETER = (Unit)localUnitFormat.parseObject("mm²");
      SQUARE_CENTIMETER = (Unit)localUnitFormat.parseObject("cm²");
      SQUARE_KILOMETER = (Unit)localUnitFormat.parseObject("km²");
      SQUARE_FOOT = (Unit)localUnitFormat.parseObject("ft²");
      SQUARE_YARD = (Unit)localUnitFormat.parseObject("yd²");
      // 43,560 square feet, about 4,046.86 m² (43,560 × 0.09290304).
      ACRE = SQUARE_FOOT.times(43560L);
      localUnitFormat.label(ACRE, "acre");
      // 3.305 m² each, so 10 ping are 33.05 m².
      PING = SI.SQUARE_METRE.times(3.305D);
      localUnitFormat.label(PING, "ping");
      return;
    }
    catch (ParseException localParseException)
    {
      // A failed parse ends the block at that symbol, so that unit and every unit after it keep
      // their earlier values.
      localParseException.printStackTrace();
    }
  }

  @Override
  public void initUnitType()
  {
    this.nameID = R.string.area;
    this.normalIconID = R.drawable.asus_calcu_area_icon_normal;
    this.pressIconID = R.drawable.asus_calcu_area_icon_press;
    setTypeNameAndIcon(this.nameID, this.normalIconID, this.pressIconID);
    this.myUnits = new ArrayList(Arrays.asList(new MyUnit[] { new MyUnit(this.mContext, SQUARE_MILLIMETER, R.string.square_millimeter), new MyUnit(this.mContext, SQUARE_CENTIMETER, R.string.square_centimeter), new MyUnit(this.mContext, SI.SQUARE_METRE, R.string.square_metre), new MyUnit(this.mContext, NonSI.ARE, R.string.are), new MyUnit(this.mContext, NonSI.HECTARE, R.string.hectare), new MyUnit(this.mContext, SQUARE_KILOMETER, R.string.square_kilometer), new MyUnit(this.mContext, SQUARE_FOOT, R.string.square_foot), new MyUnit(this.mContext, SQUARE_YARD, R.string.squar_yard), new MyUnit(this.mContext, ACRE, R.string.acre) }));
  }

  @Override
  protected void localUnit()
  {
    // Ping is added after acre, at the end of the list.
    if (hasPing(this.defaultCountry))
    {
      MyUnit localMyUnit = new MyUnit(this.mContext, PING, R.string.ping);
      this.myUnits.add(localMyUnit);
    }
  }
}

/*
 * Converts a value from one unit to every unit of a category using the javax.measure library, and
 * builds the fixed list of unit categories. initUnitType creates seven categories in a set order,
 * and LoadUnitsTask hands that list to the activity. getConvertResult turns a value and a base
 * unit position into one text result for each unit of a category.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;

import com.teltario.calculator.unitconvert.units.AreaUnitType;
import com.teltario.calculator.unitconvert.units.LengthUnitType;
import com.teltario.calculator.unitconvert.units.MassUnitType;
import com.teltario.calculator.unitconvert.units.MyUnit;
import com.teltario.calculator.unitconvert.units.PressureUnitType;
import com.teltario.calculator.unitconvert.units.SpeedUnitType;
import com.teltario.calculator.unitconvert.units.TemperatureUnitType;
import com.teltario.calculator.unitconvert.units.UnitType;
import com.teltario.calculator.unitconvert.units.VolumeUnitType;

import java.util.ArrayList;
import java.util.List;

import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;

public class UnitConverter {

    private static String convert(Unit<? extends Quantity> baseUnit, Unit<? extends Quantity> targetUnit, double value){
        javax.measure.converter.UnitConverter unitConverter = baseUnit.getConverterTo(targetUnit);
        // The result is plain Double text, so very large or very small values can come out in
        // scientific form, such as 1.0E-4.
        return String.valueOf(unitConverter.convert(value));
    }

    /**
     * Results follow the category's unit order and include the base unit converted to itself. A
     * baseUnitPos outside the list throws from List.get. Example: value 2 with kilometre as the
     * base gives "2000.0" for a metre entry.
     */
    static UnitConverterResult[] getConvertResult(UnitType unitType, int baseUnitPos, double value){

        List<MyUnit> unit = unitType.getUnit();

        UnitConverterResult result[] = new UnitConverterResult[unit.size()];

        int position = 0;
        Unit baseUnit = unit.get(baseUnitPos).getUnitClass();

        for(MyUnit target: unit){
            Unit targetUnit = target.getUnitClass();
            String myResult = convert(baseUnit, targetUnit, value);

            result[position] = new UnitConverterResult(myResult, target.getAbbreviationName(), target.getFullName());

            position ++;
        }
        return result;
    }
    
    public static List<UnitType> initUnitType(Context context){

        // The order of the adds fixes each category's index in the returned list.
        List <UnitType> unitType = new ArrayList<UnitType>();

        unitType.add(new LengthUnitType(context));
        unitType.add(new AreaUnitType(context));
        unitType.add(new MassUnitType(context));
        unitType.add(new VolumeUnitType(context));
        unitType.add(new SpeedUnitType(context));
        unitType.add(new TemperatureUnitType(context));
        unitType.add(new PressureUnitType(context));

        return unitType;
    }

}

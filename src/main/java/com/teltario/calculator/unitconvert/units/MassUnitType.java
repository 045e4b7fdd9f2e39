/*
 * Builds the mass category. customizedUnit derives grain and carat, and it sizes catty and tael
 * from the country code the base constructor stores before calling it. initUnitType lists the
 * fixed units, and localUnit appends catty then tael for the same three countries. Because the
 * country is read once, the values depend on the default locale at construction time.
 */
package com.teltario.calculator.unitconvert.units;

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

public class MassUnitType extends UnitType {
    private Unit<Mass> MILLIGRAM;
    private Unit<Mass> GRAIN;
    private Unit<Mass> CARAT;

    private Unit<Mass> CATTY;
    private Unit<Mass> TEAL;

    public MassUnitType(Context context) {
        super(context);
    }

    /**
     * Accepts "TW", "CN" or the literal "HK", the same three codes the branches in customizedUnit
     * test.
     */
    private boolean isHasCattyTeal(String defaultCountry) {
        return defaultCountry.equals(Locale.TAIWAN.getCountry())
                || defaultCountry.equals(Locale.CHINA.getCountry()) || defaultCountry.equals("HK");
    }

    @Override
    public void customizedUnit() {
        UnitFormat unitFormat;
        try {
            unitFormat = UnitFormat.getInstance();
            MILLIGRAM = (Unit<Mass>) unitFormat.parseObject("mg");
            // With 7000 grains to the pound of 453.59237 g, one grain is about 64.8 mg.
            GRAIN = NonSI.POUND.divide(7000);
            unitFormat.label(GRAIN, "gr");
            // One carat is 0.2 g, so 5 ct make 1 g.
            CARAT = SI.GRAM.times(0.2);
            unitFormat.label(CARAT, "ct");

            if (mDefaultCountry.equals(Locale.TAIWAN.getCountry())) {
                // Taiwan uses a 0.6 kg catty and a tael of one sixteenth of it, 37.5 g. The
                // (double) cast keeps 1/16 from being integer division, which would give 0.
                CATTY = SI.KILOGRAM.times(0.6);
                TEAL = CATTY.times(1 / (double) 16);
            } else if (mDefaultCountry.equals(Locale.CHINA.getCountry())) {
                // Here the tael is a tenth of a 0.5 kg catty, so it is 50 g.
                CATTY = SI.KILOGRAM.times(0.5);
                TEAL = CATTY.times(0.1);
            } else if (mDefaultCountry.equals("HK")) {
                // A 0.6048 kg catty split into 16 gives a tael of 37.8 g.
                CATTY = SI.KILOGRAM.times(0.6048);
                TEAL = CATTY.times(1 / (double) 16);
            }
            unitFormat.label(CATTY, "catty");
            unitFormat.label(TEAL, "teal");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initUnitType() {
        mNameID = R.string.mass;
        mNormalIconID = R.drawable.asus_calcu_weight_icon;
        mPressIconID = R.drawable.asus_calcu_weight_icon;

        setTypeNameAndIcon(mNameID, mNormalIconID, mPressIconID);

        mMyUnits = new ArrayList<MyUnit>(Arrays.asList(
                new MyUnit(mContext, MILLIGRAM, R.string.milligram),
                new MyUnit(mContext, SI.GRAM, R.string.gram),
                new MyUnit(mContext, SI.KILOGRAM, R.string.kilogram),
                new MyUnit(mContext, NonSI.METRIC_TON, R.string.metric_ton),
                new MyUnit(mContext, GRAIN, R.string.grain),
                new MyUnit(mContext, NonSI.OUNCE, R.string.ounce),
                new MyUnit(mContext, NonSI.POUND, R.string.pound),
                new MyUnit(mContext, NonSI.TON_US, R.string.ton_us),
                new MyUnit(mContext, NonSI.TON_UK, R.string.ton_uk),
                new MyUnit(mContext, CARAT, R.string.carat),
                new MyUnit(mContext, NonSI.ATOMIC_MASS, R.string.atomic_mass)));
    }

    @Override
    protected void localUnit() {
        if (isHasCattyTeal(mDefaultCountry)) {
            // Both units are appended, catty before tael.
            mMyUnits.add(new MyUnit(mContext, CATTY, R.string.catty));
            mMyUnits.add(new MyUnit(mContext, TEAL, R.string.tael));
        }
    }

}

package com.teltario.calculator.unitconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.calculator.R;
import com.teltario.calculator.unitconvert.units.AreaUnitType;
import com.teltario.calculator.unitconvert.units.LengthUnitType;
import com.teltario.calculator.unitconvert.units.MassUnitType;
import com.teltario.calculator.unitconvert.units.TemperatureUnitType;
import com.teltario.calculator.unitconvert.units.UnitType;

import com.teltario.calculator.NewProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

/**
 * The rules the unit pages rest on: offsets, locale-only units, precision and overflow display,
 * and the tab strip's layout taking its XML attributes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnitConversionRulesTest {
    @Rule
    public final NewProcess process = new NewProcess();

    private final Locale mLocale = Locale.getDefault();
    private Context mContext;

    /** The app is made here, after the NewProcess rule, not in a field initializer. */
    @Before
    public void start() {
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    private static double convert(UnitType type, int from, double value, int to) {
        return Double.parseDouble(UnitConverter.getConvertResult(type, from, value)[to].getResult());
    }

    private static String abbreviations(UnitType type) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < type.countTotalUnits(); i++) {
            names.append(type.getSimpleUnit(i)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void temperatureConvertsWithOffsets() {
        // kelvin, celsius, fahrenheit, rankine, reaumur
        TemperatureUnitType temperature = new TemperatureUnitType(mContext);
        assertEquals("K \u2103 \u00B0F \u00B0R \u00B0R\u00E9", abbreviations(temperature));
        assertEquals(373.15, convert(temperature, 1, 100, 0), 1e-9);
        assertEquals(212, convert(temperature, 1, 100, 2), 1e-9);
        assertEquals(671.67, convert(temperature, 1, 100, 3), 1e-9);
        assertEquals(80, convert(temperature, 1, 100, 4), 1e-9);
        assertEquals(-40, convert(temperature, 2, -40, 1), 1e-9);
        assertEquals(-459.67, convert(temperature, 0, 0, 2), 1e-9);
        assertEquals(0, convert(temperature, 4, 0, 1), 1e-9);
    }

    @Test
    public void localeOnlyUnitsFollowTheDefaultCountry() {
        Locale.setDefault(Locale.US);
        assertEquals(11, new LengthUnitType(mContext).countTotalUnits());
        assertEquals(9, new AreaUnitType(mContext).countTotalUnits());
        assertEquals(11, new MassUnitType(mContext).countTotalUnits());

        Locale.setDefault(Locale.TAIWAN);
        LengthUnitType length = new LengthUnitType(mContext);
        assertTrue(abbreviations(length).endsWith("\u53F0\u5C3A"));
        assertEquals(3.3, convert(length, 3, 1, 11), 1e-9);
        AreaUnitType area = new AreaUnitType(mContext);
        assertEquals("ping", area.getSimpleUnit(9));
        assertEquals(33.05, convert(area, 9, 10, 2), 1e-9);
        MassUnitType mass = new MassUnitType(mContext);
        assertTrue(abbreviations(mass).endsWith("catty teal"));
        assertEquals(600, convert(mass, 11, 1, 1), 1e-9);
        assertEquals(37.5, convert(mass, 12, 1, 1), 1e-9);

        Locale.setDefault(Locale.JAPAN);
        assertEquals(11, new LengthUnitType(mContext).countTotalUnits());
        assertEquals("ping", new AreaUnitType(mContext).getSimpleUnit(9));
        assertEquals(11, new MassUnitType(mContext).countTotalUnits());
        Locale.setDefault(Locale.KOREA);
        assertEquals(10, new AreaUnitType(mContext).countTotalUnits());

        Locale.setDefault(Locale.CHINA);
        mass = new MassUnitType(mContext);
        assertEquals(9, new AreaUnitType(mContext).countTotalUnits());
        assertEquals(500, convert(mass, 11, 1, 1), 1e-9);
        assertEquals(50, convert(mass, 12, 1, 1), 1e-9);
        Locale.setDefault(new Locale("zh", "HK"));
        mass = new MassUnitType(mContext);
        assertEquals(604.8, convert(mass, 11, 1, 1), 1e-9);
        assertEquals(37.8, convert(mass, 12, 1, 1), 1e-9);
    }

    @Test
    public void tabLayoutTakesItsStandardXmlAttributes() {
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "vertical").build();
        assertEquals(LinearLayout.VERTICAL, new IcsLinearLayout(mContext, attributes).getOrientation());
    }

    @Test
    public void resultsAreCutToTheirWidthAndOverflowShowsInfinity() {
        UnitConvertActivity activity = UnitConvertActivityTest.waitForUnits(
                Robolectric.buildActivity(UnitConvertActivity.class, new Intent()).setup().get());
        UnitPage page = UnitConvertActivityTest.currentPage(activity);
        ListView list = page.findViewById(R.id.convert_list);
        UnitPage.ResultAdapter adapter = (UnitPage.ResultAdapter) list.getAdapter();
        UnitTextview view = adapter.getView(0, null, list).findViewById(R.id.result);

        // Wide enough: every digit; narrow: cut down to 6 significant digits, zeros stripped.
        assertEquals("211.99999999999994", adapter.formatResult(view, 10000, "211.99999999999994"));
        assertEquals("212", adapter.formatResult(view, 1, "211.99999999999994"));
        assertEquals("3280.84", adapter.formatResult(view, 1, "3280.839895013123"));
        assertEquals("1", adapter.formatResult(view, 1, "1.0"));
        assertEquals("1.057e-19", adapter.formatResult(view, 1, "1.0570008340246154E-19"));
        assertEquals("0", adapter.formatResult(view, 1, "-0.0"));
        assertEquals("-\u221e", adapter.formatResult(view, 1, "-Infinity"));

        // Through the page: 1 mm in light years gets a raised exponent; 1e308 ly in mm overflows.
        ((TextView) page.findViewById(R.id.unit_value)).setText("1");
        Spanned lightYears = (Spanned) ((TextView) adapter.getView(10, null, list)
                .findViewById(R.id.result)).getText();
        String shown = lightYears.toString();
        assertTrue(shown, shown.matches("1\\.0\\d*E-19"));
        SuperscriptSpan[] raised = lightYears.getSpans(0, shown.length(), SuperscriptSpan.class);
        assertEquals(1, raised.length);
        assertEquals(shown.indexOf('E') + 1, lightYears.getSpanStart(raised[0]));

        page.setSelectedUnit(10);
        shadowOf(Looper.getMainLooper()).idle();
        page.setValue("1e308");
        View row = adapter.getView(0, null, list);
        assertEquals("\u221e", ((TextView) row.findViewById(R.id.result)).getText().toString());
    }
}

package com.teltario.calculator.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.teltario.calculator.NewProcess;
import com.teltario.calculator.R;
import com.teltario.calculator.calculator.CalculatorReceiver;
import com.teltario.calculator.currency.database.CurrencyDatabase;
import com.teltario.calculator.currency.database.DBContentProvider;
import com.teltario.calculator.currency.rate.CurrencyRate;
import com.teltario.calculator.currency.selectcode.CurrencyCodeItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The rules under the converter: the currency table and its seeding, priorities and locale names,
 * the provider, the conversion and the keypad's number rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyRulesTest {
    @Rule
    public final NewProcess process = new NewProcess();
    private final Locale locale = Locale.getDefault();
    private Application app;
    private CurrencyDatabase database;

    @Before
    public void newDatabase() {
        app = RuntimeEnvironment.getApplication();
        database = CurrencyDatabase.getInstance(app);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private List<String> selected() {
        List<String> rows = new ArrayList<>();
        for (CurrencyRate rate : database.getSelectCurrenciesRates()) {
            rows.add(rate.getCurrency().getCode() + " " + rate.getCurrency().getName() + " " + rate.getValue());
        }
        return rows;
    }

    private String row(String code) {
        try (Cursor cursor = app.getContentResolver().query(DBContentProvider.contentUri, null, "code='" + code + "'", null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getDouble(2) + " " + cursor.getInt(3);
        }
    }

    @Test
    public void seedPutsTheLocaleCurrencyFirstThenTheDefaults() {
        Locale.setDefault(Locale.GERMANY);
        CurrencyRate.setSharedRate(1);
        assertEquals(Arrays.asList("EUR Euro 0.92", "USD US Dollar 1.0", "GBP British Pound 0.79",
                "CNY Chinese Yuan 7.2", "TWD New Taiwan Dollar 32.0"), selected());
        assertEquals("EUR Euro 0.92 0", row("EUR"));
        assertEquals("USD US Dollar 1.0 1", row("USD"));
        assertEquals("GBP British Pound 0.79 3", row("GBP"));
        assertEquals("AUD Australian Dollar 1.52 -1", row("AUD"));
        List<CurrencyCodeItem> all = database.getCurrencySelections();
        assertEquals(32, all.size());
        assertEquals("AUD", all.get(0).getCode().getCode());
        assertFalse(all.get(0).isChecked());
        assertEquals("ZAR", all.get(31).getCode().getCode());
    }

    @Test
    public void prioritiesOrderTheSelectionAndRatesUpdateByCode() {
        database.setPriority("AUD", 1);
        database.setPriority("GBP", 2);
        database.resetPriority("CNY");
        Map<String, Double> rates = new HashMap<>();
        rates.put("AUD", 2.0);
        rates.put("XXX", 3.0);
        database.updateRates(rates);
        CurrencyRate.setSharedRate(1);
        // EUR and GBP share priority 2: the code decides
        assertEquals(Arrays.asList("USD US Dollar 1.0", "AUD Australian Dollar 2.0", "EUR Euro 0.92",
                "GBP British Pound 0.79", "TWD New Taiwan Dollar 32.0"), selected());
        assertEquals("CNY Chinese Yuan 7.2 -1", row("CNY"));
        assertEquals(null, row("XXX"));
    }

    @Test
    public void localeChangeRenamesEveryCurrencyAndKeepsRatesAndPriorities() {
        database.setPriority("AUD", 9);
        database.updateRates(Collections.singletonMap("EUR", 0.5));
        RuntimeEnvironment.setQualifiers("fr");
        new CalculatorReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertEquals("EUR Euro 0.5 2", row("EUR"));
        assertEquals("USD Dollar américain 1.0 0", row("USD"));
        assertEquals("AUD Dollar australien 1.52 9", row("AUD"));
        assertEquals("ZAR Rand sud-africain 18.5 -1", row("ZAR"));
    }

    @Test
    public void providerServesQueryInsertUpdateAndDeleteOnItsTable() {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("code", "XAU");
        values.put("currency", "Gold");
        values.put("rate", 0.0005);
        values.put("priority", 7);
        assertTrue(resolver.insert(DBContentProvider.contentUri, values).toString()
                .startsWith("content://com.teltario.calculator.currency.database.DBContentProvider/selectcurrency/"));
        assertEquals("XAU Gold 5.0E-4 7", row("XAU"));
        values.clear();
        values.put("currency", "Gold ounce");
        // selection arguments fill the selection's placeholders
        String[] xau = {"XAU"};
        assertEquals(1, resolver.update(DBContentProvider.contentUri, values, "code=?", xau));
        assertEquals("XAU Gold ounce 5.0E-4 7", row("XAU"));
        try (Cursor cursor = resolver.query(DBContentProvider.contentUri, null, "code=?", xau, null)) {
            assertEquals(1, cursor.getCount());
        }
        assertEquals(1, resolver.delete(DBContentProvider.contentUri, "code=?", xau));
        assertEquals(null, row("XAU"));
        try {
            resolver.query(Uri.parse("content://com.teltario.calculator.currency.database.DBContentProvider/other"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Unknown URI content://com.teltario.calculator.currency.database.DBContentProvider/other", expected.getMessage());
        }
    }

    @Test
    public void typedAmountSetsTheSharedRateThatEveryRowScales() {
        CurrencyRate eur = new CurrencyRate(new Currency("EUR", "Euro"), 0.5);
        CurrencyRate jpy = new CurrencyRate(new Currency("JPY", "Yen"), 100);
        eur.updateRate(10);
        assertEquals(20.0, CurrencyRate.getSharedRate(), 0);
        assertEquals(2000.0, jpy.getValue(), 0);
        new CurrencyRate(new Currency("XXX", "Zero"), 0).updateRate(5);
        assertEquals(0.0, jpy.getValue(), 0);
    }

    @Test
    public void keypadKeepsThirteenIntegerAndTwoFractionDigits() {
        CurrencyInputPanel panel = new CurrencyInputPanel(Robolectric.buildActivity(Activity.class).get(), null);
        panel.setDigitLimits(13, 2);
        EditText edit = new EditText(app);
        panel.setDisplayEdit(edit);
        int[] digits = {R.id.unit_1, R.id.unit_2, R.id.unit_3, R.id.unit_4, R.id.unit_5, R.id.unit_6, R.id.unit_7};
        for (int i = 0; i < 14; i++) {
            panel.findViewById(digits[i % 7]).performClick();
        }
        assertEquals("1,234,567,123,456", edit.getText().toString());
        assertEquals(1234567123456.0, panel.getCurrentValue(), 0);
        panel.findViewById(R.id.unit_dot).performClick();
        panel.findViewById(R.id.unit_dot).performClick();
        panel.findViewById(R.id.unit_5).performClick();
        panel.findViewById(R.id.unit_0).performClick();
        panel.findViewById(R.id.unit_9).performClick();
        assertTrue(panel.isFractionTruncated());
        assertEquals("1,234,567,123,456.50", edit.getText().toString());
        // a 14th integer digit typed left of the separator is refused too
        edit.setSelection(edit.getText().toString().indexOf('.'));
        panel.findViewById(R.id.unit_9).performClick();
        assertEquals("1,234,567,123,456.50", edit.getText().toString());
        assertEquals(1234567123456.5, panel.getCurrentValue(), 0);
        panel.findViewById(R.id.unit_negative).performClick();
        assertEquals("-1,234,567,123,456.50", edit.getText().toString());
        assertEquals(-1234567123456.5, panel.getCurrentValue(), 0);
        panel.findViewById(R.id.unit_clear).performClick();
        assertEquals("", edit.getText().toString());
        assertTrue(Double.isNaN(panel.getCurrentValue()));
        panel.findViewById(R.id.unit_dot).performClick();
        panel.findViewById(R.id.unit_7).performClick();
        panel.findViewById(R.id.unit_del).performClick();
        assertEquals(".", edit.getText().toString());
        assertTrue(Double.isNaN(panel.getCurrentValue()));
    }

    @Test
    public void keypadDotBetweenDigitsSplitsTheNumberInACommaLocale() {
        Locale.setDefault(Locale.GERMANY);
        CurrencyInputPanel panel = new CurrencyInputPanel(Robolectric.buildActivity(Activity.class).get(), null);
        panel.setDigitLimits(13, 2);
        EditText edit = new EditText(app);
        panel.setDisplayEdit(edit);
        panel.findViewById(R.id.unit_1).performClick();
        panel.findViewById(R.id.unit_2).performClick();
        panel.findViewById(R.id.unit_3).performClick();
        edit.setSelection(1);
        panel.findViewById(R.id.unit_dot).performClick();
        assertEquals("1,23", edit.getText().toString());
        assertEquals(1.23, panel.getCurrentValue(), 0);
    }
}

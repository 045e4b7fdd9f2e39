/*
 * Reads and writes the selectcurrency rows through the content resolver at DBContentProvider's URI
 * rather than opening SQLite itself. A singleton keeps the application context and resolver in
 * static fields, so getInstance must run before any instance method. Selection is stored in the
 * priority column: rows with priority >= 0 are selected and ordered by it, and -1 marks an
 * unselected currency. Reads turn rows into CurrencyRate or CurrencyCodeItem lists, and writes
 * update one row at a time, matched by its escaped code.
 */
package com.teltario.calculator.currency.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.teltario.calculator.currency.Currency;
import com.teltario.calculator.currency.rate.CurrencyRate;
import com.teltario.calculator.currency.selectcode.CurrencyCodeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CurrencyDatabase {
    private static CurrencyDatabase instance;
    private static ContentResolver resolver;
    private static Context appContext;

    public List<CurrencyRate> getSelectCurrenciesRates() {
        List currencies = new ArrayList();

        // Only selected rows are read, sorted by priority and then by code, so rows with equal
        // priority fall back to alphabetical order.
        Cursor cursor = resolver.query(DBContentProvider.contentUri, CurrencyOpenHelper.projection, "priority>=0",null, "priority,code");
        if (cursor != null) {
            // Any exception inside the loop ends reading silently, the finally still closes the
            // cursor, and the rows read so far are returned.
            try {
                while (cursor.moveToNext()) {
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String currency = cursor.getString(cursor.getColumnIndex("currency"));
                    Double rate = cursor.getDouble(cursor.getColumnIndex("rate"));
                    CurrencyRate cr = new CurrencyRate(new Currency(code, currency), rate.doubleValue());
                    currencies.add(cr);
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
        // When the resolver returns no cursor this is an empty list.
        return currencies;
    }

    public List<CurrencyCodeItem> getCurrencySelections() {
        List currencyItems = new ArrayList();
        String[] columns = new String[]{"code", "currency", "priority"};

        // Unlike the rate query this reads every row, selected or not, sorted only by code.
        Cursor cursor = resolver.query(DBContentProvider.contentUri, columns, null, null, "code");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String currency = cursor.getString(cursor.getColumnIndex("currency"));
                    // a negative priority marks an unselected currency
                    boolean selected = cursor.getInt(cursor.getColumnIndex("priority")) >= 0;
                    CurrencyCodeItem currencyItem = new CurrencyCodeItem(new Currency(code, currency), selected);
                    currencyItems.add(currencyItem);
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
        return currencyItems;
    }

    private CurrencyDatabase(Context context) {
        // Keeping the application context means the static field holds no reference to the caller
        // itself.
        appContext = context.getApplicationContext();
        resolver = appContext.getContentResolver();
    }

    /**
     * Creates the instance on the first call only; later calls reuse it and their context argument
     * is ignored.
     */
    public static CurrencyDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CurrencyDatabase(context);
        }
        return instance;
    }

    private void updateByCode(ContentValues contentValues, String code) {
        // sqlEscapeString quotes the code and doubles inner quotes, e.g. O'X becomes 'O''X', so
        // the where clause matches it literally; a code with no row updates nothing.
        resolver.update(DBContentProvider.contentUri, contentValues, "code= " + DatabaseUtils.sqlEscapeString(code), null);
    }

    /**
     * -1 is the unselected marker that both read methods filter on with priority >= 0.
     */
    public void resetPriority(String code) {
        setPriority(code, -1);
    }

    public void setPriority(String code, int priority) {
        ContentValues values = new ContentValues();
        values.put("priority", Integer.valueOf(priority));
        updateByCode(values, code);
    }

    /**
     * Each map entry becomes its own update call, and keys with no matching row change nothing.
     */
    public void updateRates(Map<String, Double> updatedList) {
        for (String key : updatedList.keySet()) {
            ContentValues values = new ContentValues();
            values.put("rate", updatedList.get(key));
            updateByCode(values, key);
        }
    }
}

/*
 * Creates and maintains the selectcurrency table in currency.db, seeding it from resource arrays:
 * available_code lists one array per currency whose items 0, 1 and 2 are its code, display name
 * and starting rate. On create or downgrade the table is rebuilt and each available code is
 * inserted with a priority equal to its index in the default list, so codes outside that list get
 * -1. On upgrade the rows are reconciled against the resources: codes no longer listed are deleted
 * and new ones are added as unselected, while stored rates and priorities are kept.
 * updateCurrencyData refreshes only display names and then broadcasts an intent to this app's
 * package.
 */
package com.teltario.calculator.currency.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.teltario.calculator.R;
import com.teltario.calculator.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class CurrencyOpenHelper extends SQLiteOpenHelper {
    /**
     * Column order used by CurrencyDatabase's rate query; protected static so classes in this
     * package share it.
     */
    protected static final String[] projection = new String[]{"code", "currency", "rate", "priority"};
    private static final String logTag = "b";
    /**
     * Kept because the database callbacks read resources and send broadcasts through it after
     * construction.
     */
    private Context context;

    public void updateCurrencyData(SQLiteDatabase database) {
        TypedArray currencyCodes = context.getResources().obtainTypedArray(R.array.available_code);
        for (int i = 0; i < currencyCodes.length(); i++) {
            TypedArray currencyInfo = context.getResources().obtainTypedArray(currencyCodes.getResourceId(i, -1));
            String code = currencyInfo.getString(0);
            String currency = currencyInfo.getString(1);
            ContentValues values = new ContentValues();
            values.put("currency", currency);
            // Only the currency name is written, so rates and priorities stay as they are; a code
            // with no row updates nothing.
            database.update("selectcurrency", values, "code= \"" + code + "\"", null);
            currencyInfo.recycle();
        }
        currencyCodes.recycle();
        // Sent once, after every name update, with CONTENT 0; setPackage limits delivery to
        // receivers in this app's package.
        Intent intent = new Intent();
        intent.setAction("com.teltario.calculator.calculatorIntentAction");
        intent.putExtra("CONTENT", 0);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code is the primary key, so inserting a code that already exists fails, and
        // SQLiteDatabase.insert returns -1 instead of adding a duplicate.
        db.execSQL("CREATE TABLE selectcurrency (code TEXT NOT NULL PRIMARY KEY,currency TEXT NOT NULL,rate REAL NOT NULL,priority INTEGER NOT NULL);");
        populateDefaults(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating discards all stored rates and selections, so the table returns
        // to the resource defaults.
        db.execSQL("DROP TABLE IF EXISTS selectcurrency");
        db.execSQL("CREATE TABLE selectcurrency (code TEXT NOT NULL PRIMARY KEY,currency TEXT NOT NULL,rate REAL NOT NULL,priority INTEGER NOT NULL);");
        populateDefaults(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> codesInDB = new ArrayList<>();
        // Stored codes are collected first; an exception while reading is printed, and
        // reconciliation goes on with the codes read so far.
        Cursor cursor = db.query("selectcurrency", new String[]{"code"}, null, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    codesInDB.add(cursor.getString(cursor.getColumnIndex("code")));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        TypedArray allCodes = context.getResources().obtainTypedArray(R.array.available_code);
        List<String> codes = new ArrayList<>();
        // Index i in codes matches index i in allCodes, which the insert loop below relies on when
        // it reopens the same resource array.
        for (int i = 0; i < allCodes.length(); i++) {
            TypedArray currencyData = context.getResources().obtainTypedArray(allCodes.getResourceId(i, -1));
            codes.add(currencyData.getString(0));
            currencyData.recycle();
        }
        // drop stored codes that are no longer available
        for (int i = 0; i < codesInDB.size(); i++) {
            if (!codes.contains(codesInDB.get(i))) {
                db.delete("selectcurrency", "code= \"" + codesInDB.get(i) + "\"", null);
            }
        }
        // add newly available codes as unselected
        for (int i = 0; i < codes.size(); i++) {
            if (!codesInDB.contains(codes.get(i))) {
                TypedArray currencyData = context.getResources().obtainTypedArray(allCodes.getResourceId(i, -1));
                String currencyName = currencyData.getString(1);
                // The rate is kept in the resource as a string and parsed here; a non-numeric
                // value throws NumberFormatException and ends the upgrade.
                double rateValue = Double.valueOf(currencyData.getString(2));
                ContentValues values = new ContentValues();
                values.put("code", codes.get(i));
                values.put("currency", currencyName);
                values.put("rate", rateValue);
                // Given as the string "-1", but the INTEGER column's affinity stores it as the
                // integer -1.
                values.put("priority", "-1");
                db.insert("selectcurrency", null, values);
                currencyData.recycle();
            }
        }
        allCodes.recycle();
    }

    public CurrencyOpenHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, "currency.db", factory, version);
        this.context = context;
    }

    /**
     * Returns the locale unchanged when it has a country; otherwise builds one from the
     * configuration locale and fills a missing language with en and a missing country with US,
     * e.g. a configuration locale of de with no country gives de_US.
     */
    private Locale resolveLocale(Locale locale) {
        if (!TextUtils.isEmpty(locale.getCountry())) {
            return locale;
        }
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        String country = context.getResources().getConfiguration().locale.getCountry();
        if (TextUtils.isEmpty(lang)) {
            lang = "en";
        }
        if (TextUtils.isEmpty(country)) {
            country = "US";
        }
        return new Locale(lang, country);
    }

    private void populateDefaults(SQLiteDatabase database) {
        TypedArray currencyCodes = context.getResources().obtainTypedArray(R.array.available_code);
        // Copied into an ArrayList because Arrays.asList has a fixed size and the next step
        // inserts at the front.
        List<String> defaultCodes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.default_Currency)));
        try {
            Locale locale = resolveLocale(Locale.getDefault());
            // The locale's own currency goes first and so gets priority 0; if Currency.getInstance
            // throws, the default list is used unchanged. With defaults [USD, EUR] and JPY from
            // the locale the list becomes [JPY, USD, EUR], giving priorities 0, 1 and 2, while a
            // locale currency of USD gives [USD, USD, EUR], so USD is 0 and EUR is 2.
            defaultCodes.add(0, Currency.getInstance(locale).getCurrencyCode());
        } catch (Exception e) {
            LogUtils.log(logTag, e);
        }
        for (int i = 0; i < currencyCodes.length(); i++) {
            TypedArray currencyInfo = context.getResources().obtainTypedArray(currencyCodes.getResourceId(i, -1));
            String code = currencyInfo.getString(0);
            String currencyName = currencyInfo.getString(1);
            double rate = Double.valueOf(currencyInfo.getString(2));
            ContentValues values = new ContentValues();
            values.put("code", code);
            values.put("currency", currencyName);
            values.put("rate", rate);
            // indexOf returns the first match, or -1 for codes not in the default list, which
            // leaves them unselected.
            values.put("priority", Integer.valueOf(defaultCodes.indexOf(code)));
            database.insert("selectcurrency", null, values);
            currencyInfo.recycle();
        }
        currencyCodes.recycle();
    }
}

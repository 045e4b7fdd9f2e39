package com.teltario.calculator.calculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.LongSparseArray;

import com.teltario.calculator.util.CalculatorText;

/**
 * The calculations kept on this device, in a SQLite table, and the current expression of the
 * main screen. Record i (1..getCount()) is the i-th calculation kept, oldest first; record 0 is
 * the current expression.
 */
public class CalculationHistory extends SQLiteOpenHelper {
    private static final String TABLE = "history";

    private final LongSparseArray<HistoryRecord> records = new LongSparseArray<>();
    private HistoryRecord current = new HistoryRecord("", "", 0L);
    private Spannable currentFormula;

    public CalculationHistory(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY, formula TEXT NOT NULL, result TEXT NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keeps a calculation and returns its index.
     */
    long add(String formula, String result) {
        ContentValues values = new ContentValues();
        values.put("formula", formula);
        values.put("result", result);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert(TABLE, null, values);
        return getCount();
    }

    public long getCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /**
     * Record index, or null when there is none.
     */
    public HistoryRecord getRecord(long index) {
        if (index <= 0) {
            return current;
        }
        HistoryRecord record = records.get(index);
        if (record == null) {
            try (Cursor cursor = getReadableDatabase().rawQuery(
                    "SELECT formula, result, time FROM " + TABLE + " ORDER BY _id LIMIT 1 OFFSET ?",
                    new String[] {String.valueOf(index - 1)})) {
                if (cursor.moveToFirst()) {
                    record = new HistoryRecord(cursor.getString(0), cursor.getString(1), cursor.getLong(2));
                    records.put(index, record);
                }
            }
        }
        return record;
    }

    void setCurrent(HistoryRecord record) {
        current = record;
    }

    /**
     * Prepares the shown formula of the current expression that getFormula(0) returns.
     */
    public void loadCurrent() {
        currentFormula = new SpannableString(CalculatorText.toDisplayText(current.formula));
    }

    public Spannable getFormula(long index) {
        if (index <= 0) {
            return currentFormula;
        }
        return new SpannableString(CalculatorText.toDisplayText(getRecord(index).formula));
    }

    public long getTimestamp(long index) {
        return getRecord(index).timestamp;
    }

    public void clearHistory() {
        getWritableDatabase().delete(TABLE, null, null);
        records.clear();
    }

    /**
     * Drops the record kept in memory for a row that left the screen; it is read again when needed.
     */
    public void recycle(long index, boolean drop) {
        if (drop) {
            records.remove(index);
        }
    }

    void clearCache() {
        records.clear();
    }
}

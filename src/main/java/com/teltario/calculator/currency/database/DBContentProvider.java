/*
 * Exposes the selectcurrency table through a single content URI; each operation checks the URI
 * with the matcher and throws IllegalArgumentException for anything else. onCreate opens the
 * writable database through CurrencyOpenHelper at version 2, which runs the helper's create,
 * upgrade or downgrade before any request is served, and that one handle serves every later call.
 * Selection, arguments and sort order from callers are passed to SQLite as given.
 */
package com.teltario.calculator.currency.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DBContentProvider extends ContentProvider {
    /**
     * Built from the authority registered with the matcher below plus the table name, so queries
     * from CurrencyDatabase match code 1.
     */
    public static final Uri contentUri = Uri.parse("content://com.teltario.calculator.currency.database.DBContentProvider/" + "selectcurrency");
    private static final UriMatcher uriMatcher;
    /**
     * Raising this number makes the helper run onUpgrade on the next open; lowering it runs
     * onDowngrade, which rebuilds the table from defaults.
     */
    private static int databaseVersion = 2;
    protected String tag = DBContentProvider.class.getSimpleName();
    private SQLiteDatabase database;

    static {
        uriMatcher = new UriMatcher(0);
        // Only the table path maps to 1, and each method treats any other match result as an
        // unknown URI.
        uriMatcher.addURI("com.teltario.calculator.currency.database.DBContentProvider", "selectcurrency", 1);
    }

    @Override
    public boolean onCreate() {
        CurrencyOpenHelper databaseHelper = new CurrencyOpenHelper(getContext(), null, databaseVersion);
        // Opening the database here is what triggers the helper's create or version callbacks when
        // the provider starts.
        database = databaseHelper.getWritableDatabase();
        return true;
    }

    public void updateDatabase() {
        // This new helper is used only to reach updateCurrencyData, which writes through the
        // provider's already open database.
        CurrencyOpenHelper databaseHelper = new CurrencyOpenHelper(getContext(), null, databaseVersion);
        databaseHelper.updateCurrencyData(database);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        int match = uriMatcher.match(uri);
        if (match == 1) {
            count = database.delete("selectcurrency", selection, selectionArgs);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Unknown URI ");
            sb.append(uri);
            throw new IllegalArgumentException(sb.toString());
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri rowUri;
        int match = uriMatcher.match(uri);
        if (match == 1) {
            long rowID = database.insert("selectcurrency", null, initialValues);
            // The appended id is the rowid from insert, or -1 when the insert failed, e.g. for a
            // code that already exists.
            rowUri = ContentUris.withAppendedId(contentUri, rowID);
            getContext().getContentResolver().notifyChange(rowUri, null);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Unknown URI ");
            sb.append(uri);
            throw new IllegalArgumentException(sb.toString());
        }
        return rowUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        int match = uriMatcher.match(uri);
        if (match == 1) {
            // distinct is true, so identical result rows collapse; any projection that includes
            // the primary-key code still returns every matching row.
            cursor = database.query(true, "selectcurrency", projection, selection, selectionArgs, null, null, sortOrder, null);
            // Lets observers of this cursor be told when a change is notified on the same URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Unknown URI ");
            sb.append(uri);
            throw new IllegalArgumentException(sb.toString());
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        int match = uriMatcher.match(uri);
        if (match == 1) {
            count = database.update("selectcurrency", values, selection, selectionArgs);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Unknown URI ");
            sb.append(uri);
            throw new IllegalArgumentException(sb.toString());
        }
        return count;
    }
}

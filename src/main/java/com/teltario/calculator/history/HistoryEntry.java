/*
 * Holds one history row for the adapter. It is either a placeholder, built with no arguments and
 * left with row id 0, timestamp 0 and no formula, or a real row with its store row id (-1 for the
 * current expression), its time in milliseconds and its formatted formula.
 */
package com.teltario.calculator.history;

import android.text.Spannable;
import android.text.format.DateUtils;

public class HistoryEntry {
    /**
     * Fixed at construction; it selects the empty-history layout.
     */
    private final boolean placeholder;
    private long rowId;
    private long timestamp;
    private Spannable formula;

    HistoryEntry() {
        this.placeholder = true;
    }

    HistoryEntry(long rowId, long timestamp, Spannable formula) {
        this.rowId = rowId;
        this.timestamp = timestamp;
        this.formula = formula;
        this.placeholder = false;
    }

    long getRowId() {
        return this.rowId;
    }

    public Spannable getFormula() {
        return this.formula;
    }

    long getTimestamp() {
        return this.timestamp;
    }

    boolean isPlaceholder() {
        return this.placeholder;
    }

    CharSequence getRelativeTime() {
        // Minimum resolution is one day, so anything shorter than a day is reported in whole days.
        return DateUtils.getRelativeTimeSpanString(this.timestamp, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
    }
}

package com.teltario.calculator.calculator;

/**
 * One calculation of the history: its formula and result as the engine keeps them, and its time.
 */
public final class HistoryRecord {
    final String formula;
    final String result;
    final long timestamp;

    HistoryRecord(String formula, String result, long timestamp) {
        this.formula = formula;
        this.result = result;
        this.timestamp = timestamp;
    }

    public boolean isEmpty() {
        return formula.isEmpty();
    }
}

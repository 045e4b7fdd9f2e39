package com.teltario.calculator.googleanalysis;

/**
 * Click kinds; type() gives the event category.
 */
public enum GAHelper$ActionClick {
    LongClick("LongClick"), Click("Click");

    private final String name;

    GAHelper$ActionClick(String c) {
        name = c;
    }

    public final String type() {
        return name;
    }
}

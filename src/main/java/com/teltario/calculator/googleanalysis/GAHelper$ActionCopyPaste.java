package com.teltario.calculator.googleanalysis;

/**
 * Clipboard actions; type() gives the lower-case event action.
 */
public enum GAHelper$ActionCopyPaste {
    Copy("copy"), Paste("paste"), Cut("cut"), Cancel("cancel");

    private final String name;

    GAHelper$ActionCopyPaste(String c) {
        name = c;
    }

    public final String type() {
        return name;
    }
}

package com.teltario.calculator.googleanalysis;

/**
 * Zen UI tool actions; type() gives the event action.
 */
public enum GAHelper$ActionzenUITool {
    Guide("guide"), Launch("launch");

    private final String name;

    GAHelper$ActionzenUITool(String c) {
        name = c;
    }

    public final String type() {
        return name;
    }
}

package com.teltario.calculator.analytics;

/**
 * Zen UI tool actions; type() gives the event action.
 */
public enum EventAction {
    Guide("guide"), Launch("launch"), GuideBrowser("guide_browser");

    private final String name;

    EventAction(String name) {
        this.name = name;
    }

    public final String type() {
        return name;
    }
}

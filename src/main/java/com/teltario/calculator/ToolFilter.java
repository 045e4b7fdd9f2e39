package com.teltario.calculator;

/**
 * Tells ApplicationDrawer.updateToolLabels which entries to highlight.
 */
public interface ToolFilter {
    boolean shouldHighlight(int viewId);
}

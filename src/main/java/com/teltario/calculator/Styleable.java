package com.teltario.calculator;

/**
 * Attribute sets read with obtainStyledAttributes by views of the app.
 */
public final class Styleable {

    /**
     * Tab strip divider, read by index: 0 colour, 1 height, 2 width.
     */
    public static final int[] dividerAttrs = R.styleable.DividerAttrs;
}

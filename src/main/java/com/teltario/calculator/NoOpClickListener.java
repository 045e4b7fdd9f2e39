/*
 * Dialog click listener that ignores every click. A single shared instance is enough because it
 * keeps no state.
 */
package com.teltario.calculator;

import android.content.DialogInterface;

/**
 * Click action
 * Do nothing
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

    public static final NoOpClickListener instance = new NoOpClickListener();

    /**
     * no-op
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Holds the activity for SideBar, which casts its listener to this type to reach the list and
 * adapter.
 */
package com.teltario.calculator.currency.selectcode;

final class LetterTouchHandler implements SideBar.OnLetterTouchListener {
    final CodeIncreaseActivity activity;

    LetterTouchHandler(CodeIncreaseActivity activity) {
        super();
        this.activity = activity;
    }
}

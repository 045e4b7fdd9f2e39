/*
 * Runnable that sets the given view's layout height to a third of a total height and reports that
 * height to the drag layout.
 */
package com.teltario.calculator.calculator;

import android.view.View;
import android.view.ViewGroup;

final class PadHeightRunnable implements Runnable {
    final View view;
    final int height;
    final CalculatorTablePadDragLayout layout;

    PadHeightRunnable(View view, int totalHeight, CalculatorTablePadDragLayout layout) {
        this.view = view;
        this.height = totalHeight;
        this.layout = layout;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams lp = this.view.getLayoutParams();
        // Integer division, so a total of 1000 gives 333.
        lp.height = (height / 3);
        this.view.setLayoutParams(lp);
        layout.updateAdvancedPadHeight(lp.height);
    }
}

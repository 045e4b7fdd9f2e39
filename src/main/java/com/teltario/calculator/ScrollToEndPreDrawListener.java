/*
 * Just before a draw, smoothly scrolls the formula container to the right edge of the formula
 * view, then unregisters itself. Each registration therefore causes one scroll.
 */
package com.teltario.calculator;

import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollToEndPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final Calculator calculator;

    ScrollToEndPreDrawListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onPreDraw() {
        HorizontalScrollView formulaContainer = Calculator.getFormulaContainer(this.calculator);
        if (formulaContainer != null) {
            TextView formulaEditText = Calculator.getFormulaEditText(this.calculator);
            if (formulaEditText != null) {
                formulaContainer.smoothScrollTo(formulaEditText.getRight(), 0);
                // The container is fetched again to get its observer. A null here throws, just as
                // a null container or formula view does above.
                HorizontalScrollView currentContainer = Calculator.getFormulaContainer(this.calculator);
                if (currentContainer == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                ViewTreeObserver viewTreeObserver = currentContainer.getViewTreeObserver();
                Intrinsics.checkExpressionValueIsNotNull(viewTreeObserver, "observer");
                // Both branches return false, which cancels the current draw pass, so the frame is
                // drawn again after the scroll has started.
                if (!viewTreeObserver.isAlive()) {
                    return false;
                }
                viewTreeObserver.removeOnPreDrawListener(this);
                return false;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}

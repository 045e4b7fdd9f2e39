/*
 * Action-mode callback for a calculator result view. It fills the menu from the result, passes
 * item clicks to it, and on close removes the highlight and clears the result's actionMode field.
 * It also narrows the reported content area to the width the text is drawn at.
 */
package com.teltario.calculator.calculator;

import android.graphics.Rect;
import android.text.Layout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

class ResultActionModeCallback extends ActionMode.Callback2 {
    final CalculatorResult calculatorResult;

    ResultActionModeCallback(CalculatorResult calculatorResult) {
        this.calculatorResult = calculatorResult;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater menuInflater = actionMode.getMenuInflater();
        calculatorResult.createContextMenu(menuInflater, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false reports the menu as unchanged, since it is built once in
        // onCreateActionMode.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (calculatorResult.onMenuItemClick(menuItem)) {
            actionMode.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        calculatorResult.unhighlightResult();
        calculatorResult.actionMode = null;
    }


    @Override
    public void onGetContentRect(ActionMode actionMode, View view, Rect rect) {
        super.onGetContentRect(actionMode, view, rect);
        rect.left += view.getPaddingLeft();
        rect.top += view.getPaddingTop();
        rect.right -= view.getPaddingRight();
        rect.bottom -= view.getPaddingBottom();
        int textWidth = (int) Layout.getDesiredWidth(calculatorResult.getText(), calculatorResult.getPaint());
        // When the text is narrower than the padded area, the left edge moves so the rect covers
        // only the rightmost text width: a 500-pixel area with 200-pixel text gets left = right -
        // 200.
        if (textWidth < rect.width()) {
            rect.left = (rect.right - textWidth);
        }
    }
}

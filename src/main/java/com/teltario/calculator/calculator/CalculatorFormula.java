package com.teltario.calculator.calculator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.teltario.calculator.Calculator;
import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.view.AlignedTextView;

/**
 * The formula line of the main screen. A long press opens its action mode: paste, and memory
 * recall when memory holds a record.
 */
public class CalculatorFormula extends AlignedTextView implements View.OnLongClickListener {
    /**
     * Told of a memory recall and of pasted data.
     */
    public interface FormulaListener {
        void onFormulaUpdate();

        void onPasteData(ClipData clip);
    }

    private FormulaListener listener;
    private Calculator.CalculatorItemCheck memoryCheck;
    ActionMode actionMode;

    public CalculatorFormula(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
    }

    public void setFormulaListener(FormulaListener listener, Calculator.CalculatorItemCheck memoryCheck) {
        this.listener = listener;
        this.memoryCheck = memoryCheck;
    }

    public void changeTextTo(CharSequence text) {
        setText(text);
    }

    /**
     * Shows the formula in its normal colour again, as after a result it is dimmed.
     */
    public void refreshState() {
        setTextColor(ThemeManager.getInstance(getContext()).getColor2(1));
    }

    @Override
    public boolean onLongClick(View view) {
        if (actionMode != null) {
            return false;
        }
        actionMode = startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.formula_menu, menu);
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                menu.findItem(R.id.menu_paste).setVisible(clipboard.hasPrimaryClip());
                menu.findItem(R.id.memory_recall).setVisible(memoryCheck.hasEntries());
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.menu_paste) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    listener.onPasteData(clipboard.getPrimaryClip());
                } else {
                    listener.onFormulaUpdate();
                }
                mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;
            }
        }, ActionMode.TYPE_FLOATING);
        return true;
    }
}

package com.teltario.calculator.calculator;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;
import com.teltario.calculator.view.AlignedTextView;

/**
 * Shows a result (of the main screen or of a history row) bound to its history record. A long
 * press opens its action mode: copy, memory store.
 */
public class CalculatorResult extends AlignedTextView implements View.OnLongClickListener {
    ActionMode actionMode;
    private long index;

    public CalculatorResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
    }

    public void clear() {
        index = 0L;
        setText("");
    }

    /**
     * Shows the error text errorResId for the evaluation that gave no record.
     */
    public void onError(long index, int errorResId) {
        this.index = 0L;
        setText(errorResId);
    }

    /**
     * Shows the result of record index of the history (the current expression's for an index
     * below 1).
     */
    public void bind(CalculationHistory history, long index) {
        this.index = index;
        setText(Evaluator.shownResult(getContext(), history.getRecord(index).result));
    }

    public long getIndex() {
        return index;
    }

    @Override
    public boolean onLongClick(View view) {
        if (actionMode != null || index <= 0) {
            return false;
        }
        actionMode = startActionMode(new ResultActionModeCallback(this), ActionMode.TYPE_FLOATING);
        return true;
    }

    void createContextMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.result_menu, menu);
        setBackgroundColor(ViewStyler.withAlpha(ThemeManager.getInstance(getContext()).getColor2(0), 0.2f));
    }

    void unhighlightResult() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean onMenuItemClick(MenuItem item) {
        Evaluator evaluator = CalculatorRegistry.get(getContext());
        if (item.getItemId() == R.id.menu_copy) {
            ClipData clip = new ClipData(getText(), new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN},
                    new ClipData.Item(getText(), null, evaluator.saveResult(index)));
            ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
            return true;
        }
        if (item.getItemId() == R.id.menu_memory_store) {
            evaluator.setMemoryIndex(index);
            return true;
        }
        return false;
    }
}

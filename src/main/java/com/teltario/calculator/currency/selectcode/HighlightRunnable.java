/*
 * Refreshes the side bar's highlighted letters. It clears them, reads the first and last visible
 * list positions from the layout manager, and adds the titles of the sections that
 * SectionedAdapter.getSectionTitles finds across that range.
 */
package com.teltario.calculator.currency.selectcode;

import java.util.List;

final class HighlightRunnable implements Runnable {
    final CodeIncreaseActivity activity;

    HighlightRunnable(CodeIncreaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        CodeIncreaseActivity.getSideBar(this.activity).clearHighlights();
        int firstVisibleItemPosition = CodeIncreaseActivity.getLayoutManager(this.activity).findFirstVisibleItemPosition();
        int lastVisibleItemPosition = CodeIncreaseActivity.getLayoutManager(this.activity).findLastVisibleItemPosition();
        List<String> highlightString = CodeIncreaseActivity.getSectionedAdapter(this.activity).getSectionTitles(firstVisibleItemPosition, lastVisibleItemPosition);
        CodeIncreaseActivity.getSideBar(this.activity).addHighlights(highlightString);
    }
}

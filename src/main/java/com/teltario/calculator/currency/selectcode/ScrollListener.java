/*
 * Keeps the search field and side bar in step with scrolling: any scroll state change clears the
 * search view's focus, and every scroll step refreshes the side bar highlights.
 */
package com.teltario.calculator.currency.selectcode;

import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollListener extends RecyclerView.OnScrollListener {
    final CodeIncreaseActivity activity;

    ScrollListener(CodeIncreaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        SearchView searchView = CodeIncreaseActivity.getSearchView(this.activity);
        searchView.clearFocus();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        CodeIncreaseActivity.updateHighlights(this.activity);
    }
}

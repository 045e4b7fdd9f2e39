/*
 * Feeds calculation history rows to a RecyclerView. The list may hold null slots; the first time a
 * position is asked for, getItem turns its slot into an entry read from the CalculationHistory
 * store and caches it in place. Row id -1 marks the current expression, and a placeholder entry
 * gets the empty-history view. Binding shows a date only on the first entry of each day, and
 * recycling hands the row back to the store and clears the views. setStore and the flag setters
 * must run before rows are bound, because getItem depends on them.
 */
package com.teltario.calculator.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltario.calculator.R;
import com.teltario.calculator.calculator.CalculationHistory;
import com.teltario.calculator.calculator.CalculatorRegistry;
import com.teltario.calculator.calculator.CalculatorResult;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.view.AlignedTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * Must be set through setStore before any position is bound or its id requested.
     */
    private CalculationHistory store;
    private List<HistoryEntry> items;
    private final Calendar calendar;
    /**
     * Set while binding the current-expression row in two-line mode, so that the row below it
     * always shows a date.
     */
    private boolean hasCurrentExpression;
    private boolean showEmptyState;
    private boolean oneLine;
    private boolean resultLayout;

    {
        // One Calendar is reused for every date comparison instead of a new one per bind.
        calendar = Calendar.getInstance();
        hasCurrentExpression = false;
    }

    HistoryAdapter(ArrayList<HistoryEntry> items) {
        super();
        this.items = items;
        // The stable ids are the store row ids from getItemId, so each getItemId call may load an
        // entry.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View createView;
        // Type 1 is a real entry; type 0, the placeholder, gets the empty view.
        if (viewType == 1) {
            createView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.history_item, parent, false);
        } else {
            createView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.empty_history_view, parent, false);

        }

        return new HistoryViewHolder(createView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;
        HistoryEntry historyEntry = getItem(position);
        // Placeholder holders have no child views, so nothing is bound for them.
        if (!historyEntry.isPlaceholder()) {
            historyViewHolder.formulaView.setText(historyEntry.getFormula());
            historyViewHolder.resultView.bind(this.store, historyEntry.getRowId());
            // Row id -1 is the current expression added by the activity; one-line mode hides its
            // result.
            if (historyEntry.getRowId() == -1L) {
                historyViewHolder.dateView.setText(R.string.title_current_expression);
                if (oneLine) {
                    hasCurrentExpression = false;
                    historyViewHolder.resultView.setVisibility(View.GONE);
                } else {
                    hasCurrentExpression = true;
                    historyViewHolder.resultView.setVisibility(View.VISIBLE);
                }
            } else {
                boolean showDate = true;
                // The first row always gets a date, and so does the row right under a current
                // expression shown with its result.
                if (position == 0 || (position == 1 && hasCurrentExpression)) {
                    showDate = true;
                } else {
                    HistoryEntry historyItem = getItem(position - 1);
                    calendar.setTimeInMillis(historyEntry.getTimestamp());
                    int year = calendar.get(Calendar.YEAR);
                    int dayOfYear1 = calendar.get(Calendar.DAY_OF_YEAR);
                    calendar.setTimeInMillis(historyItem.getTimestamp());
                    int year2 = calendar.get(Calendar.YEAR);
                    int dayOfYear2 = calendar.get(Calendar.DAY_OF_YEAR);
                    // only the first entry of a day shows the date
                    showDate = !(year == year2 && dayOfYear1 == dayOfYear2);
                }

                // When the date shows, the divider is hidden only under the last row. The date
                // view is not made visible here; this relies on onViewRecycled having reset it.
                if (showDate) {
                    historyViewHolder.dateView.setText(historyEntry.getRelativeTime());
                    if (position == items.size() - 1) {
                        historyViewHolder.dividerView.setVisibility(View.GONE);
                    } else {
                        historyViewHolder.dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    historyViewHolder.dateView.setVisibility(View.GONE);
                    // INVISIBLE keeps the divider's space, unlike the date view, which is set to
                    // GONE.
                    historyViewHolder.dividerView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private HistoryEntry getItem(int position) {
        HistoryEntry historyEntry = this.items.get(position);
        if (historyEntry == null) {
            // Rows run newest first. With 3 stored rows and a current-expression row at position
            // 0, position 1 maps to row 3 and position 3 to row 1. Without that row, position 0
            // maps to row 3 and position 2 to row 1. The same two flags decide, here and in the
            // activity, whether that row exists.
            long rowId = (int) ((!(showEmptyState || resultLayout)) ? (this.store.getCount() - position) + 1 : this.store.getCount() - position);
            historyEntry = new HistoryEntry(rowId, this.store.getTimestamp(rowId), this.store.getFormula(rowId));
            // The entry is cached in the list, so each position reads the store only once until
            // the list is replaced.
            items.set(position, historyEntry);
        }

        return historyEntry;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }
    @Override
    public long getItemId(int position) {
        // Placeholders keep the default row id 0.
        return getItem(position).getRowId();
    }

    void setStore(CalculationHistory calculationHistory) {
        this.store = calculationHistory;
        // A refresh is requested only when CalculatorRegistry.get(null) returns an instance.
        if (CalculatorRegistry.get(null) != null) {
            CalculatorRegistry.get(null).refresh();
        }
    }

    void setItems(ArrayList<HistoryEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        HistoryEntry item = getItem(position);
        // Also fills the null slot, even before binding.
        return item.isPlaceholder() ? 0 : 1;
    }

    void setShowEmptyState(boolean showEmptyState) {
        this.showEmptyState = showEmptyState;
    }

    void setOneLine(boolean oneLine) {
        this.oneLine = oneLine;
    }

    void setResultLayout(boolean resultLayout) {
        this.resultLayout = resultLayout;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
        // Placeholder holders have no views to reset and no row to release.
        if (holder.getItemViewType() != 0) {
            // Uses the holder's stable id, which is the store row id of the entry it showed.
            store.recycle(holder.getItemId(), true);
            // Visibility is restored here because onBindViewHolder can hide the date and divider
            // but never shows them again.
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.dateView.setText(null);
            holder.formulaView.setText(null);
            holder.resultView.setText(null);
        }
    }
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private AlignedTextView formulaView;
        private CalculatorResult resultView;
        private View dividerView;

        public HistoryViewHolder(View view, int viewType) {
            super(view);
            // For type 0 the view fields stay null; only real-entry layouts have these child
            // views.
            if (viewType != 0) {
                this.dateView = view.findViewById(R.id.history_date);
                ThemeManager instance = ThemeManager.getInstance(view.getContext());
                // Colors are taken from the theme by index once per holder, not on every bind.
                this.dateView.setTextColor(instance.getColor2(0));
                this.formulaView = view.findViewById(R.id.history_formula);
                this.formulaView.setTextColor(instance.getColor2(1));
                this.resultView = view.findViewById(R.id.history_result);
                this.resultView.setTextColor(instance.getColor2(30));
                this.dividerView = view.findViewById(R.id.history_divider);
                this.dividerView.setBackgroundColor(instance.getColor2(7));
            }
        }
    }
}

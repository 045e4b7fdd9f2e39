/*
 * Shows the calculation history in a RecyclerView and lets the user clear it. onCreate reads two
 * layout flags from the launching intent and fetches the history store. onResume rebuilds the
 * adapter's list every time the screen returns: an optional current-expression row goes on top,
 * followed by one empty slot per stored row, which HistoryAdapter fills from the store on demand.
 * Clearing goes through a ChoiceDialog whose answer arrives in onChosen, and the store is closed
 * in onDestroy.
 */
package com.teltario.calculator.history;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.teltario.calculator.BaseActivity;
import com.teltario.calculator.R;
import com.teltario.calculator.calculator.CalculationHistory;
import com.teltario.calculator.calculator.HistoryRecord;
import com.teltario.calculator.tool.CalculatorCache;
import com.teltario.calculator.tool.ChoiceDialog;
import com.teltario.calculator.util.LogUtils;

import java.util.ArrayList;

public final class HistoryActivity extends BaseActivity implements ChoiceDialog.ChoiceListener {


    private RecyclerView recyclerView;
    /**
     * True when the current record is missing or empty. It decides both the top row and the
     * adapter's row-id mapping.
     */
    private boolean historyEmpty;
    private HistoryAdapter historyAdapter;
    /**
     * Replaced by a fresh list on each resume, and the adapter is pointed at the new one.
     */
    private ArrayList<HistoryEntry> historyItems;
    private CalculationHistory historyStore;
    private boolean resultLayout;
    private boolean oneLine;


    {
        // Gives the adapter a list in onCreate, before onResume builds the real one.
        historyItems = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        historyAdapter = new HistoryAdapter(historyItems);

        setContentView(R.layout.history_layout);
        setToolbarTitle(R.string.history);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Both flags come from the intent extras, so the launching intent is expected to carry
        // extras; a missing key reads as false.
        resultLayout = extras.getBoolean("isResultLayout");
        oneLine = extras.getBoolean("isOneLine");
        recyclerView = findViewById(R.id.history_recycler_view);

        // Store with id 0. It stays open until onDestroy.
        historyStore = CalculatorCache.getInstance().getCalculator(this, 0L);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The store must be set before notifyDataSetChanged, because the adapter reads row data
        // from it while binding.
        historyAdapter.setStore(this.historyStore);
        HistoryRecord currentRecord = historyStore.getRecord(0L);
        boolean empty = false;
        if (currentRecord == null || currentRecord.isEmpty()) {
            empty = true;
        }
        historyEmpty = empty;
        int rows = (int) historyStore.getCount();
        ArrayList<HistoryEntry> arrayList = new ArrayList<>();
        // The current-expression row, with row id -1 and the present time, is added only when the
        // current record is non-empty and the screen is not in result layout.
        if (!(historyEmpty || resultLayout)) {
            historyStore.loadCurrent();
            long currentTimeMillis = System.currentTimeMillis();
            arrayList.add(new HistoryEntry(-1, currentTimeMillis, historyStore.getFormula(0L)));
        }
        // entries are created lazily by the adapter
        if (0 < rows) {
            // Example: 3 stored rows and a non-empty current record give [current, null, null,
            // null].
            int i = 0;
            do {
                arrayList.add(null);
                i++;
            } while (i < rows);
        }
        if (arrayList.isEmpty()) {
            // With nothing to show, a single placeholder entry makes the adapter render the
            // empty-history view.
            arrayList.add(new HistoryEntry());
        }
        historyItems = arrayList;
        historyAdapter.setItems(historyItems);
        historyAdapter.setResultLayout(resultLayout);
        historyAdapter.setOneLine(oneLine);
        historyAdapter.setShowEmptyState(historyEmpty);
        historyAdapter.notifyDataSetChanged();
        // The adapter is re-attached on every resume, after the new list and flags are in place.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.historyAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.history_mode_menu, menu);
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            // mutate gives this icon its own state, so the tint does not reach other users of the
            // same drawable.
            if (getMThemeManager() != null && icon != null) {
                icon.mutate();
                icon.setColorFilter(new PorterDuffColorFilter(getMThemeManager().getColor2(26), PorterDuff.Mode.SRC_ATOP));
            }
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home triggers back navigation; any other id is matched against the menu.
        if (itemId != android.R.id.home) {
            if (itemId == R.id.remove_history) {
                // The answer comes back through onChosen, whose message is this dialog's text;
                // onChosen uses that text to tell which dialog answered.
                new ChoiceDialog(
                        this, getString(R.string.menu_clear_history),
                        getString(R.string.dialog_history_clear),
                        getString(android.R.string.ok), getString(android.R.string.no)
                ).create().show();
            }
        } else {
            onBackPressed();
        }
        // Every item is reported as handled, including ids that match nothing.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the store obtained in onCreate; the guard covers the case where it was never
        // assigned.
        if (historyStore != null) {
            historyStore.close();
        }
    }
    @Override
    public void onChosen(int which, String message) {

        // Any button other than OK is ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Only the clear-history dialog is handled; any other message is logged.
            if (getString(R.string.dialog_history_clear).equals(message)) {
                // Cached calculators are updated before the history is cleared. RESULT_OK then
                // tells the caller the history changed, and the screen closes.
                CalculatorCache.getInstance().updateCalculators();
                historyStore.clearHistory();
                setResult(Activity.RESULT_OK);
                onBackPressed();
            } else {
                LogUtils.log(getTAG(), "Unknown AlertDialogFragment click:" + message);
            }
        }
    }
}

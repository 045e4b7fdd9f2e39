/*
 * Shows the selected currencies as a reorderable list. onCreate loads them once through
 * CurrencyDatabase, fills two position lists to the same length, and hands all three lists to the
 * adapter. An ItemTouchHelper driven by ItemTouchCallback handles gestures on the list, and the
 * adapter calls back through SwipeListener to start a drag on a row.
 */
package com.teltario.calculator.currency.rate;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.teltario.calculator.BaseActivity;
import com.teltario.calculator.R;
import com.teltario.calculator.currency.database.CurrencyDatabase;
import com.teltario.calculator.currency.swipeablelistview.ItemTouchCallback;
import com.teltario.calculator.currency.swipeablelistview.SwipeListener;

import java.util.ArrayList;
import java.util.List;

public final class CurrencyEditActivity extends BaseActivity implements SwipeListener {
    private CurrencyEditAdapter adapter;
    private List<CurrencyRate> currencies = new ArrayList<>();
    private final ArrayList<Integer> fromPositions = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private final ArrayList<Integer> toPositions = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency_edit_activity);
        setToolbarTitle(R.string.edit_currency_list);
        CurrencyDatabase database = CurrencyDatabase.getInstance(this);
        // The rows come back sorted by priority, so the list starts in the stored selection order.
        this.currencies = database.getSelectCurrenciesRates();
        int size = this.currencies.size();
        // Each position list gets one zero entry per currency, so the adapter can index both by
        // row position from the start.
        for (int i = 0; i < size; i++) {
            this.fromPositions.add(0);
            this.toPositions.add(0);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.currency_edit_list);
        this.adapter = new CurrencyEditAdapter(this, this.currencies, this.fromPositions, this.toPositions, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        ItemTouchCallback callback = new ItemTouchCallback(this.adapter);
        this.itemTouchHelper = new ItemTouchHelper(callback);
        this.itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder viewHolder) {
        // Reached through the SwipeListener given to the adapter; hands the row to the
        // ItemTouchHelper so a drag begins on it.
        this.itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like back, and every item is reported as handled because
        // the method always returns true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}

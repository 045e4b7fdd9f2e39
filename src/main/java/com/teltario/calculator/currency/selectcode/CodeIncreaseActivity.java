package com.teltario.calculator.currency.selectcode;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.util.AsusUiUtils;

import com.teltario.calculator.BaseActivity;
import com.teltario.calculator.R;
import com.teltario.calculator.currency.Currency;
import com.teltario.calculator.currency.database.CurrencyDatabase;
import com.teltario.calculator.currency.rate.CurrencyRate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks the converter's currencies: every currency in alphabetical sections, the selected ones
 * checked, a letter index at the side and a search field. Done stores the checks; Cancel drops them.
 */
public class CodeIncreaseActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private final List<CurrencyCodeItem> allItems = new ArrayList<>();
    private final List<CurrencyCodeItem> items = new ArrayList<>();
    private final Runnable highlightRunnable = new HighlightRunnable(this);
    private CodeAdapter codeAdapter;
    private SectionedAdapter sectionedAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private SearchView searchView;

    public static SideBar getSideBar(CodeIncreaseActivity activity) {
        return activity.sideBar;
    }

    public static LinearLayoutManager getLayoutManager(CodeIncreaseActivity activity) {
        return activity.layoutManager;
    }

    public static SectionedAdapter getSectionedAdapter(CodeIncreaseActivity activity) {
        return activity.sectionedAdapter;
    }

    public static SearchView getSearchView(CodeIncreaseActivity activity) {
        return activity.searchView;
    }

    /**
     * Posted, so the highlights follow the list once it has been laid out.
     */
    public static void updateHighlights(CodeIncreaseActivity activity) {
        activity.recyclerView.removeCallbacks(activity.highlightRunnable);
        activity.recyclerView.post(activity.highlightRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency_code_increase);
        // Every currency, sorted by code, checked when it is selected.
        allItems.addAll(CurrencyDatabase.getInstance(this).getCurrencySelections());
        items.addAll(allItems);
        codeAdapter = new CodeAdapter(this, items);
        sectionedAdapter = new SectionedAdapter(this, R.layout.currency_code_section, codeAdapter);
        codeAdapter.setSections(sectionedAdapter);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.code_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sectionedAdapter);
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL, sectionedAdapter));
        recyclerView.addOnScrollListener(new ScrollListener(this));
        sideBar = (SideBar) findViewById(R.id.code_sidebar);
        sideBar.setHintView((TextView) findViewById(R.id.code_sidebar_hint));
        sideBar.setListener(new LetterTouchHandler(this));
        searchView = (SearchView) findViewById(R.id.code_search);
        searchView.setOnQueryTextListener(this);
        AsusUiUtils.styleSearchView(this, searchView);
        setSections();
    }

    /**
     * One section per first letter, starting at the first shown code with that letter.
     */
    private void setSections() {
        List<SectionedAdapter.Section> sections = new ArrayList<>();
        String letter = "";
        for (int i = 0; i < items.size(); i++) {
            String first = items.get(i).getCode().getCode().substring(0, 1);
            if (!first.equals(letter)) {
                letter = first;
                sections.add(new SectionedAdapter.Section(i, letter));
            }
        }
        sectionedAdapter.setSections(sections.toArray(new SectionedAdapter.Section[0]));
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // Keeps the currencies whose code or name holds the text, ignoring case.
        String filter = text.toUpperCase();
        items.clear();
        for (CurrencyCodeItem item : allItems) {
            Currency currency = item.getCode();
            if (currency.getCode().toUpperCase().contains(filter) || currency.getName().toUpperCase().contains(filter)) {
                items.add(item);
            }
        }
        codeAdapter.setFilter(text);
        codeAdapter.notifyDataSetChanged();
        setSections();
        updateHighlights(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.currency_code_increase, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.code_increase_done) {
            applyActions();
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            codeAdapter.clearActions();
            finish();
        }
        return true;
    }

    /**
     * Removed currencies get priority -1; the others keep their order from 0 on, and added ones
     * follow them.
     */
    private void applyActions() {
        CurrencyDatabase database = CurrencyDatabase.getInstance(this);
        Map<Currency, String> actions = codeAdapter.getActions();
        int next = 0;
        for (CurrencyRate rate : database.getSelectCurrenciesRates()) {
            if ("DELETE".equals(actions.get(rate.getCurrency()))) {
                database.resetPriority(rate.getCurrency().getCode());
            } else {
                database.setPriority(rate.getCurrency().getCode(), next++);
            }
        }
        for (Map.Entry<Currency, String> action : actions.entrySet()) {
            if ("INSERT".equals(action.getValue())) {
                database.setPriority(action.getKey().getCode(), next++);
            }
        }
        codeAdapter.clearActions();
    }
}

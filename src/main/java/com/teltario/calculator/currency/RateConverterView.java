/*
 * An activity that lets the user pick two currency codes and an amount, and starts background rate
 * fetches whenever either selection or the amount text changes. onCreate fills both spinners from
 * every currency code the runtime reports, sets the amount to 1, and registers this activity as
 * the selection and text listener. Each change calls refreshRate, which starts two RateFetchThread
 * instances with this activity as their first argument. The rate, list, band-text, time and
 * handler fields are package-private, so other classes in this package can read them; none of them
 * is set or read here beyond its initial value.
 */
package com.teltario.calculator.currency;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.calculator.BaseActivity;
import com.teltario.calculator.R;

import java.util.Currency;
import java.util.List;
import java.util.Set;

public class RateConverterView extends BaseActivity implements TextWatcher, AdapterView.OnItemSelectedListener, RateListener {
	private Spinner mFromSpinner = null;
    private Spinner mToSpinner = null;
    ListView mAllCurrencyList = null;
    private ArrayAdapter<String> mCurrencyAdapter = null;
    ArrayAdapter<Rate> mRateAdapter = null;
    RateCalculator mRateCalculator = new DefaultRateCalculator();
    private String []mCurrencyCodes = null;
    List<Rate> mRates = null;
    Rate mCurrentRate = null;
    TextView mBandText = null;
    EditText mValueEdit = null;
    private Button mRefreshButton = null;
    long mLastUpdateTime = 0;
    long mLastFetchTime = 0;
    /**
     * The handler is built when the activity object is constructed and holds a reference to this
     * activity.
     */
    Handler mHandler = new RateHandler(this);
    
    /**
     * Each call starts a new thread, and earlier threads are neither joined nor stopped here.
     */
    private void fetchRate(String base, String foreign) {
        RateFetchThread thread = new RateFetchThread(this, base, foreign);
        thread.start();
    }
    
    // Fetches the selected pair, then all rates for the selected base currency
    private void refreshRate() {
        fetchRate(mCurrencyCodes[mFromSpinner.getSelectedItemPosition()], 
        		mCurrencyCodes[mToSpinner.getSelectedItemPosition()]);
        // Both calls index mCurrencyCodes by spinner position, which is valid because both
        // spinners use an adapter over that same array.
        fetchRate(mCurrencyCodes[mFromSpinner.getSelectedItemPosition()], null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    /**
     * Copies the code of every currency in Currency.getAvailableCurrencies into an array of the
     * set's size, in the set's iteration order; the codes are not sorted here, so the spinners
     * list them in that order.
     */
    @Override
    public final String[] getCurrencyCodes() {
    	Set<Currency> currencies = Currency.getAvailableCurrencies();
    	String[] currencyCodes = new String[currencies.size()];
    	int i = 0;
    	for (Currency c : currencies) {
    		currencyCodes[i++] = c.getCurrencyCode();
    	}
    	return currencyCodes;
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency);
        setTitle("Currency");
        mFromSpinner = (Spinner) findViewById(R.id.fromcur);
        mFromSpinner.setOnItemSelectedListener(this);
        mToSpinner = (Spinner) findViewById(R.id.tocur);
        mToSpinner.setOnItemSelectedListener(this);
        mBandText = (TextView) findViewById(R.id.band_txt);
        mValueEdit = (EditText)findViewById(R.id.currency_value);
        // The starting amount is set before this activity listens for text changes; the other
        // order would call refreshRate while mCurrencyCodes is still null.
        mValueEdit.setText("1");
        mValueEdit.addTextChangedListener(this);
        mCurrencyCodes = getCurrencyCodes();
        mCurrencyAdapter = new ArrayAdapter<String>(this, 
                android.R.layout.simple_list_item_1, mCurrencyCodes);
        // Both spinners share one adapter, so the same position in either gives the same code; a
        // Spinner reports its initial selection to its listener after layout, which starts the
        // first fetches.
        mFromSpinner.setAdapter(mCurrencyAdapter);
        mToSpinner.setAdapter(mCurrencyAdapter);
        mAllCurrencyList = (ListView) findViewById(R.id.all_currency_list);
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		refreshRate();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Every edit starts two fetches; the amount text itself is not read here.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		refreshRate();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// True is returned for every item id, so any menu selection counts as handled, not only
		// home.
		return true;
	}
}

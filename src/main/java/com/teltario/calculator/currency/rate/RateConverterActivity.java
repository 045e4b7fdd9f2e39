/*
 * Runs the currency rate screen: a RecyclerView of CurrencyRate items backed by mRateItems, a
 * CurrencyInputPanel for entering values, a swipe-to-refresh layout and a line showing the last
 * query time. Rate queries run as mQueryRunnable on a HandlerThread that onStart creates and
 * onStop quits. UI work from the callbacks here is posted to mMainHandler as RateUiRunnable or
 * DataSetChangedRunnable instances. Helper classes in the package read and write the private state
 * through the static accessors, which is how a query on the background thread updates flags,
 * counters and the item list. The last query time, the shared rate and the HTTP ETag are kept in
 * the "currency" SharedPreferences between onStop and onStart.
 */
package com.teltario.calculator.currency.rate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltario.calculator.CalculatorMenuActivity;
import com.teltario.calculator.CtaUtils;
import com.teltario.calculator.R;
import com.teltario.calculator.analytics.AnalyticsHelper;
import com.teltario.calculator.currency.CurrencyInputPanel;
import com.teltario.calculator.currency.database.CurrencyDatabase;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.DeviceUtils;
import com.teltario.calculator.tool.ViewStyler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;

public final class RateConverterActivity extends CalculatorMenuActivity
        implements RateListAdapter.RateInputCallback {

    /**
     * A receiver that owns the activity whose rate items it replaces.
     */
    public abstract class RateItemsOwner extends BroadcastReceiver {
        /**
         * Captures the enclosing activity when the receiver is created; CurrencyListUpdater is
         * handed the receiver itself and reaches the activity through this field.
         */
        final RateConverterActivity activity = RateConverterActivity.this;
    }

    public final class CalculatorIntentReceiver extends RateItemsOwner {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing CONTENT extra yields -1, and only the value 0 triggers a reload; every
            // other value is ignored.
            int stateChange = intent.getIntExtra("CONTENT", -1);
            if (stateChange == 0) {
                // The selected currencies are read from the database synchronously inside
                // onReceive, then the list replacement is posted before a refresh without toast,
                // so the refresh runs after the new list is in place.
                List<CurrencyRate> currencies = mDbSupervisor.getSelectCurrenciesRates();
                mMainHandler.post(new CurrencyListUpdater(this, currencies));
                mMainHandler.post(createRefreshTask(false));
            }
        }
    }

    /**
     * Non-null only between onResume and onPause; the null check in onResume relies on onPause
     * resetting it.
     */
    private RateConverterActivity.CalculatorIntentReceiver mReceiver;

    /**
     * Each RateUiRunnable is built with an integer code that selects its action; the field names
     * here and below record which code is used where, so changing a code changes what is reached
     * through that field.
     */
    private Runnable mHideInputPanelRunnable = new RateUiRunnable(2, this);

    private Context mContext;

    private boolean mLoading;

    /**
     * Written just before each post of mQueryRunnable, so the query reads the value set by the
     * call that posted it.
     */
    private boolean mForceRefresh;

    /**
     * Set true by onStart when no cached rate is stored; within this class nothing sets it back to
     * false, only setBaselineInvalid can.
     */
    private boolean mBaselineInvalid;

    /**
     * True when the last query was older than MAX_TIME at onStart; helpers can change it through
     * setNeedsRefresh.
     */
    private boolean mNeedsRefresh;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private RateListAdapter mRateItemAdapter;
    private CurrencyInputPanel mInputPanel;
    private View mInputPanelTopDivider;
    private LinearLayout mLastQueryLayout;
    private TextView mLastQueryTextView;
    private View mLastQueryTextDivider;
    private ImageButton mImageFab;
    private String mLastQueryString;
    private CurrencyDatabase mDbSupervisor;
    /**
     * Epoch milliseconds of the last query, loaded in onStart, updated by helpers through
     * setLastQueryTimeMs and persisted by saveQueryState and saveLastQueryTime.
     */
    private long mLastQueryTimeMs;
    private SharedPreferences mPreferences;
    /**
     * Incremented by helpers through setRefreshCount and logged once in onDestroy.
     */
    private int mRefreshCount;
    /**
     * A new thread is started in every onStart and quit in onStop, so mThreadHandler can only be
     * posted to between those calls.
     */
    private HandlerThread mThread;
    private Handler mThreadHandler;
    /**
     * Posted to mThreadHandler, not to the main thread; this one RateRefreshTask instance is
     * posted again for each query.
     */
    private final  Runnable mQueryRunnable = new RateRefreshTask(this);

    private final  Runnable mStartLoadingRunnable = new RateUiRunnable(0, this);

    private final  Runnable mStopLoadingRunnable = new RateUiRunnable(1, this);

    /**
     * Final, so helpers change its contents in place; it is the list handed to the adapter in
     * onCreate.
     */
    private final  ArrayList<CurrencyRate> mRateItems = new ArrayList<>();

    private final  Runnable mInternetProblemRunnable = new RateUiRunnable(3, this);

    private final  Runnable mServerProblemRunnable = new RateUiRunnable(4, this);
    private final  Runnable mShowInputPanelRunnable = new RateUiRunnable(5, this);

    /**
     * Created while the activity is constructed on the main thread, so everything posted here runs
     * on the main looper in posting order.
     */
    private final  Handler mMainHandler = new Handler();
    private RecyclerView.OnScrollListener mScrollListener = new InputPanelScrollListener(RateConverterActivity.this);
    private final  SwipeRefreshLayout.OnRefreshListener mRefreshListener = new RefreshListener(RateConverterActivity.this);

    private final  View.OnClickListener mFabClickListener = new AddCurrencyClickListener(RateConverterActivity.this);
    /**
     * Holds one menu item id, passed to setRemoveList in onCreateOptionsMenu.
     */
    private final  ArrayList<Integer> mRemoveList =
            ArraysKt.toCollection(new int[]{R.id.currency}, new ArrayList<Integer>());

    /**
     * Fallback last query time in epoch milliseconds, kept as a string and parsed in onStart when
     * no time is saved.
     */
    private static final String DEFAULT_UPDATE_TIME = "1461829200000";
    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private final static long MAX_TIME = 30*60*1000;
    /**
     * The 12-hour pattern uses hh with an AM/PM marker and the 24-hour one uses HH;
     * updateLastQueryText picks one from the system setting.
     */
    public static final String FORMAT_12H = "yyyy/MM/dd hh:mm a";
    public static final String FORMAT_24H = "yyyy/MM/dd HH:mm";

    // Accessors for the helper runnables and listeners of this package.

    public static final int getRefreshCount(RateConverterActivity activity) {
        return activity.mRefreshCount;
    }

    public static final Runnable createRefreshTask(RateConverterActivity activity, boolean showToast) {
        return activity.createRefreshTask(showToast);
    }

    public static final void setRefreshCount(RateConverterActivity activity, int refreshCount) {
        activity.mRefreshCount = refreshCount;
    }

    public static final void setLastQueryTimeMs(RateConverterActivity activity, long lastQueryTimeMs) {
        activity.mLastQueryTimeMs = lastQueryTimeMs;
    }

    public static final Context getContext(RateConverterActivity activity) {
        return activity.mContext;
    }

    public static final void setBaselineInvalid(RateConverterActivity activity, boolean baselineInvalid) {
        activity.mBaselineInvalid = baselineInvalid;
    }

    public static final CurrencyDatabase getDbSupervisor(RateConverterActivity activity) {
        return activity.mDbSupervisor;
    }

    public static final void setNeedsRefresh(RateConverterActivity activity, boolean needsRefresh) {
        activity.mNeedsRefresh = needsRefresh;
    }

    public static final Runnable getStartLoadingRunnable(RateConverterActivity activity) {
        return activity.mStartLoadingRunnable;
    }

    public static final void setLoading(RateConverterActivity activity, boolean loading) {
        activity.mLoading = loading;
    }

    public static final Runnable getStopLoadingRunnable(RateConverterActivity activity) {
        return activity.mStopLoadingRunnable;
    }

    public static final Runnable getHideInputPanelRunnable(RateConverterActivity activity) {
        return activity.mHideInputPanelRunnable;
    }

    public static final ImageButton getImageFab(RateConverterActivity activity) {
        return activity.mImageFab;
    }

    public static final CurrencyInputPanel getInputPanel(RateConverterActivity activity) {
        return activity.mInputPanel;
    }

    public static final View getInputPanelTopDivider(RateConverterActivity activity) {
        return activity.mInputPanelTopDivider;
    }

    public static final Runnable getInternetProblemRunnable(RateConverterActivity activity) {
        return activity.mInternetProblemRunnable;
    }

    public static final boolean isForceRefresh(RateConverterActivity activity) {
        return activity.mForceRefresh;
    }

    public static final boolean isBaselineInvalid(RateConverterActivity activity) {
        return activity.mBaselineInvalid;
    }

    public static final boolean needsRefresh(RateConverterActivity activity) {
        return activity.mNeedsRefresh;
    }

    public static final boolean isLoading(RateConverterActivity activity) {
        return activity.mLoading;
    }

    public static final LinearLayout getLastQueryLayout(RateConverterActivity activity) {
        return activity.mLastQueryLayout;
    }

    public static final String getLastQueryString(RateConverterActivity activity) {
        return activity.mLastQueryString;
    }

    public static final RateListAdapter getRateItemAdapter(RateConverterActivity activity) {
        return activity.mRateItemAdapter;
    }

    public static final ArrayList<CurrencyRate> getRateItems(RateConverterActivity activity) {
        return activity.mRateItems;
    }

    public static final RecyclerView getRecyclerView(RateConverterActivity activity) {
        return activity.mRecyclerView;
    }

    public static final Runnable getServerProblemRunnable(RateConverterActivity activity) {
        return activity.mServerProblemRunnable;
    }

    public static final SwipeRefreshLayout getSwipeRefreshLayout(RateConverterActivity activity) {
        return activity.mSwipeRefreshLayout;
    }

    public static final Handler getMainHandler(RateConverterActivity activity) {
        return activity.mMainHandler;
    }

    /**
     * Persists only the query time, with apply writing asynchronously; saveQueryState also stores
     * the shared rate and the ETag.
     */
    public static final void saveLastQueryTime(RateConverterActivity activity) {
        SharedPreferences.Editor editor = activity.mPreferences.edit();
        editor.putLong("lastQueryTimeMs", activity.mLastQueryTimeMs);
        editor.apply();
    }

    public static final void updateLastQueryText(RateConverterActivity activity) {
        activity.updateLastQueryText();
    }

    public static final void startRateQuery(RateConverterActivity activity) {
        activity.startRateQuery();
    }

    /**
     * The last query line shows whenever the input panel does not.
     */
    public static final void updateLastQueryLayout(RateConverterActivity activity) {
        activity.mLastQueryLayout.setVisibility(
                activity.mInputPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The input panel replaces the soft keyboard that the focused value field would open.
     */
    public static final void onInputPanelShown(RateConverterActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.mRecyclerView.getWindowToken(), 0);
    }

    @Override
    public void onInputBegin() {
        // Posted rather than run inline, so showing the panel happens after UI work already
        // queued.
        mMainHandler.post(mShowInputPanelRunnable);
    }

    @Override
    public void onInputEnd() {
        // The hide runs before the refresh because both go through the same handler in order.
        mMainHandler.post(mHideInputPanelRunnable);
        mMainHandler.post(createRefreshTask(false));
    }

    @Override
    public void onBackPressed() {
        // While the input panel is visible, back only closes it and refreshes the list; otherwise
        // the activity finishes.
        if (mInputPanel.getVisibility() == View.VISIBLE) {
            mMainHandler.post(mHideInputPanelRunnable);
            mMainHandler.post(createRefreshTask(false));
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The database and preferences are set up first, because onStart reads mPreferences and
        // the receiver reads mDbSupervisor.
        mDbSupervisor = CurrencyDatabase.getInstance(mContext);
        mPreferences = getSharedPreferences("currency", MODE_PRIVATE);
        final Intent intent = getIntent();
        // The launch is logged only when the intent carries a shortcut label extra.
        if (intent.hasExtra(AnalyticsHelper.shortcutLabelKey)) {
            AnalyticsHelper.getInstance().logShortcut(intent.getStringExtra(
                    AnalyticsHelper.shortcutLabelKey));
        }

        setContentView(R.layout.currency);
        setToolbarTitle(R.string.currency_convert);
        mLastQueryLayout = findViewById(R.id.last_query_layout);
        mLastQueryTextDivider = findViewById(R.id.last_query_text_divider);
        mLastQueryTextView = findViewById(R.id.last_query_textview);
        mImageFab = findViewById(R.id.fab);
        mLastQueryTextView.setBackgroundColor(getMThemeManager().getColor2(2));
        mLastQueryTextDivider.setBackgroundColor(getMThemeManager().getColor2(10));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.asus_ic_add);
        ViewStyler.tintDrawable(drawable, getMThemeManager().getColor2(4));
        mImageFab.setImageDrawable(drawable);
        ViewStyler.styleFloatingButton(mImageFab, getMThemeManager().getColor2(0));
        mImageFab.setOnClickListener(mFabClickListener);
        mInputPanel = findViewById(R.id.input_panel);
        mInputPanelTopDivider = findViewById(R.id.input_panel_top_divider);
        mInputPanelTopDivider.setBackgroundColor(ThemeManager.getInstance(this).getColor2(9));
        mInputPanel.setDigitLimits(13, 2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter gets the same layout manager the RecyclerView uses and this activity as its
        // RateInputCallback, which leads to onInputBegin and onInputEnd.
        mRateItemAdapter = new RateListAdapter(mContext, mRateItems, layoutManager, this);
        mRecyclerView = findViewById(R.id.rateItemList);
        mRecyclerView.setAdapter(mRateItemAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(mScrollListener);
        CurrencyDividerDecoration divider = new CurrencyDividerDecoration(this, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(divider);
        // Called after both views are looked up, so the adapter is never given null from here.
        mRateItemAdapter.setRecyclerView(mRecyclerView);
        mRateItemAdapter.setInputPanel(mInputPanel);
        mSwipeRefreshLayout = findViewById(R.id.refreshRate);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
    }

    @Override
    public void onClickPositive() {
        super.onClickPositive();
        // Forces the next query; mThreadHandler exists only after onStart, so this must not run
        // before it.
        mForceRefresh = true;
        mThreadHandler.post(mQueryRunnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The remove list is set before super builds the menu, so the base class sees it while
        // building.
        setRemoveList(mRemoveList);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mRateItems and mRefreshCount are logged as they stand at destruction.
        AnalyticsHelper.getInstance().logMainCurrency(mRateItems);
        AnalyticsHelper.getInstance().logServerAccessTimes(mRefreshCount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through onBackPressed, so it also closes an open input panel
        // instead of leaving; the method reports the item handled in every case.
        if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
        }
         super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DeviceUtils.hasHardwareKeyboard(this)) {
            // Cleared here and set again in onResume.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        // Closes any open input panel and queues a refresh on pause, the same steps back takes
        // while the panel is open.
        mMainHandler.post(mHideInputPanelRunnable);
        mMainHandler.post(createRefreshTask(false));
        if (mReceiver != null) {
            // Unregistered and cleared so onResume registers a fresh receiver; broadcasts sent
            // while paused are not received.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DeviceUtils.hasHardwareKeyboard(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        // The null check keeps one registration at a time; the filter is registered as not
        // exported, so only broadcasts from this app match.
        if (mReceiver == null) {
            mReceiver = new CalculatorIntentReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teltario.calculator.calculatorIntentAction");
        registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State goes to preferences rather than to the Bundle, the same save onStop performs.
        saveQueryState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new HandlerThread per start; its handler must exist before startRateQuery posts to it
        // at the end of this method.
        mThread = new HandlerThread("name");
        mThread.start();
        mThreadHandler = new Handler(mThread.getLooper());
        long defaultUpdateTime = Long.valueOf(DEFAULT_UPDATE_TIME);
        mLastQueryTimeMs = mPreferences.getLong("lastQueryTimeMs", defaultUpdateTime);
        // With nothing stored, the default "NaN" marks a missing baseline; a stored value was
        // written by String.valueOf(double), which Double.valueOf parses back, NaN included.
        String lastValue = mPreferences.getString("valueUSD", "NaN");
        Double lastCachedRate = Double.valueOf(lastValue);
        double initialRateForNewBaseline;
        boolean baselineMissing = Double.isNaN(lastCachedRate);
        // A missing rate sets mBaselineInvalid and seeds the shared rate with 0.0.
        if (baselineMissing) {
            mBaselineInvalid = true;
            initialRateForNewBaseline = 0.0;
        } else {
            initialRateForNewBaseline = lastCachedRate;
        }

        CurrencyRate.setSharedRate(initialRateForNewBaseline);
        // An ETag missing from preferences becomes a single space.
        RateFetcher.setEtag(mPreferences.getString("httpETag", " "));
        // Example: a query 40 minutes ago gives 2,400,000 ms, above 1,800,000, so a refresh is
        // needed; 10 minutes ago gives 600,000, so it is not.
        mNeedsRefresh = new Date().getTime() - mLastQueryTimeMs > MAX_TIME;
        updateLastQueryText();
        startRateQuery();
    }

    @Override
    public void onStop() {
        super.onStop();
        saveQueryState();
        // Pending queries are removed before the thread quits, and quit drops any messages still
        // queued; the next onStart builds a new thread.
        mThreadHandler.removeCallbacks(mQueryRunnable);
        mThread.quit();
    }

    private final Runnable createRefreshTask(boolean showToast) {
        // Each call builds a new DataSetChangedRunnable, so several can be queued at once; the
        // flag is passed through unchanged.
        return new DataSetChangedRunnable(this, showToast);
    }

    private final void saveQueryState() {
        SharedPreferences settings = mPreferences;
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("lastQueryTimeMs", mLastQueryTimeMs);
        // The shared rate is stored as text so any double, NaN included, round-trips through
        // onStart's Double.valueOf.
        editor.putString("valueUSD", String.valueOf(CurrencyRate.getSharedRate()));
        editor.putString("httpETag", RateFetcher.getEtag());
        editor.apply();
    }

    private final void startRateQuery() {
        // A query is posted only when canShowActivity returns false; mForceRefresh then takes the
        // result of isCtaAccepted.
        if (!CtaUtils.canShowActivity(this)) {
            mForceRefresh = CtaUtils.isCtaAccepted(this);
            mThreadHandler.post(mQueryRunnable);
        }
    }

    private final void updateLastQueryText() {

        // Builds the update label, a space, then the last query time in the device's 12- or
        // 24-hour pattern and default locale.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder = stringBuilder.append(this.getResources().getString(R.string.update)).append(" ");
        long last = this.mLastQueryTimeMs;
        String timeFormat;
        SimpleDateFormat smp;
        Date date = new Date(last);
        if (android.text.format.DateFormat.is24HourFormat(this)) {
            smp = new SimpleDateFormat(FORMAT_24H, Locale.getDefault());
        } else {
            smp = new SimpleDateFormat(FORMAT_12H, Locale.getDefault());
        }
        timeFormat = smp.format(date);
        this.mLastQueryString = stringBuilder.append(timeFormat).toString();
        TextView lastQueryTextView = this.mLastQueryTextView;
        lastQueryTextView.setText(this.mLastQueryString);
        TypedArray attributes = this.obtainStyledAttributes(R.style.TextAppearance_AsusRes_Widget_ActionBar_Subtitle, new int[]{android.R.attr.textColor});
        attributes.recycle();
        // The text colour is applied only when a theme manager is present; otherwise the view
        // keeps its current colour.
        if (this.getMThemeManager() != null) {
            lastQueryTextView = this.mLastQueryTextView;
            ThemeManager themeManager = this.getMThemeManager();
            lastQueryTextView.setTextColor(themeManager.getColor2(50));
        }
    }

}

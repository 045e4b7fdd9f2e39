/*
 * A navigation drawer panel, inflated from a layout, that lists the app's calculator, unit
 * converter and currency converter next to external clock, flashlight and file manager tools.
 * setUp must run before syncState, onConfigurationChanged, onMenuItemSelected, selectTool,
 * updateToolLabels and updateTheme, because it creates the toggle and fills the view fields and
 * both maps. One ToolClickListener handles clicks on all six entries. The package-private static
 * helpers launchZenUiTool and openActivity take the drawer as an argument and use its context and
 * package map. The theme colour is applied to the three in-app entries during setup and again in
 * updateTheme.
 */
package com.teltario.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.teltario.calculator.analytics.EventAction;
import com.teltario.calculator.analytics.Tracker;
import com.teltario.calculator.currency.rate.RateConverterActivity;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.unitconvert.UnitConvertActivity;
import com.teltario.calculator.util.DeviceType;
import com.teltario.calculator.util.LogUtils;
import com.teltario.calculator.util.TextStyler;
import com.teltario.calculator.util.ThemeHelper;

import java.util.HashMap;
import java.util.Map;

public class ApplicationDrawer extends LinearLayout {
    static final String TAG = ApplicationDrawer.class.getSimpleName();
    View mCalculatorView = null;
    View mCurrencyConvertView = null;
    private View mClockView = null;
    Context mContext = null;
    private View mFileManagerView = null;
    private View mFlashLightView = null;
    private View.OnClickListener mClickListener = null;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Built on the first launchZenUiTool call; it maps the clock, flashlight and file manager view
     * ids to package names.
     */
    SparseArray<String> mPackageNames = null;
    /**
     * Contains only the unit converter and currency converter entries; updateToolLabels walks it
     * in ascending id order.
     */
    private SparseArray<View> mViewsById = new SparseArray<>();
    View mUnitConverterView = null;
    /**
     * Keyed by activity class name so that selectTool can mark the entry of the current screen.
     */
    private Map<String, View> mToolViews = new HashMap<>();
    private TextView mZenUiToolView = null;

    public ApplicationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflated with this drawer as the parent, so the findViewById calls in setUp find the
        // layout's children.
        LayoutInflater.from(context).inflate(R.layout.drawer_layout, this);
        mContext = context;
    }

    // Opens the tool's app if installed, otherwise its store page in the market app or, failing that, the browser.
    static void launchZenUiTool(ApplicationDrawer drawer, int viewId) {
        // A view id outside the three entries gives a null package name from get.
        if (drawer.mPackageNames == null) {
            drawer.mPackageNames = new SparseArray<>();
            drawer.mPackageNames.put(R.id.clock, "com.teltario.deskclock");
            drawer.mPackageNames.put(R.id.flashLight, "com.teltario.flashlight");
            drawer.mPackageNames.put(R.id.filemanager, "com.teltario.filemanager");
        }
        String packageName = drawer.mPackageNames.get(viewId);
        LogUtils.log(TAG, "click ZenUI tool:", packageName);
        try {
            // Returns null when the package is not installed; that case, and any exception, falls
            // through to the market attempt below.
            Intent launchIntent = drawer.mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                drawer.mContext.startActivity(launchIntent);
                Tracker.getInstance(drawer.mContext).sendEvent(EventAction.Launch, drawer.mPackageNames.get(viewId));
                LogUtils.log(TAG, packageName, "is launched.");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // If no app handles the market URI, startActivity throws and the browser fallback runs
            // instead.
            intent.setData(Uri.parse("market://details?id=" + packageName
                    + "&referrer=utm_source%3Dcalculator%26utm_medium%3Dzenui-family-tools"));
            drawer.mContext.startActivity(intent);
            Tracker.getInstance(drawer.mContext).sendEvent(EventAction.Guide, packageName);
            LogUtils.log(TAG, packageName, "market is launched.");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // On a device reported as China the store page comes from a different site than
                // Play.
                Uri uri = Uri.parse((DeviceType.isChina() ? "http://www.wandoujia.com/apps/"
                        : "https://play.google.com/store/apps/details?id=") + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                drawer.mContext.startActivity(intent);
                Tracker.getInstance(drawer.mContext).sendEvent(EventAction.GuideBrowser, packageName);
                LogUtils.log(TAG, packageName, "browser is launched.");
            } catch (Exception e2) {
                e2.printStackTrace();
                // Every route failed, so the user is asked to enable a market app.
                int messageId = DeviceType.isChina() ? R.string.enable_market_CN_toast : R.string.enable_market_toast;
                Toast.makeText(drawer.getContext(), messageId, Toast.LENGTH_LONG).show();
                LogUtils.log(TAG, "click ZenUI tool:", packageName, "is no response.");
            }
        }
    }

    // Starts the given activity unless its entry is already selected, then closes the drawer.
    static void openActivity(ApplicationDrawer drawer, View view, DrawerLayout drawerLayout, int flags, String className) {
        // An entry that is already selected is the screen being shown, so no new activity starts;
        // the drawer closes in both cases.
        if (!view.isSelected()) {
            Intent intent = new Intent();
            // Flags come from the caller, so each caller decides how the activity stack is
            // handled.
            intent.addFlags(flags);
            intent.setClassName(drawer.mContext, className);
            drawer.mContext.startActivity(intent);
        }
        drawerLayout.closeDrawer(drawer);
    }

    public final void syncState() {
        // Throws if setUp has not run yet, because mDrawerToggle is only created there.
        mDrawerToggle.syncState();
    }

    public final void setUp(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.mDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // The toggle's own indicator is off, so the toolbar navigation icon set below is what
        // opens the drawer.
        this.mDrawerToggle.setDrawerIndicatorEnabled(false);
        // When the drawer is disabled, the navigation icon is removed and the drawer is locked
        // closed, so it cannot be opened.
        if (DeviceType.isDrawerDisabled()) {
            toolbar.setNavigationIcon(null);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_drawer));
            toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this, drawerLayout));
        }
        drawerLayout.addDrawerListener(this.mDrawerToggle);
        // One listener is shared by all six entries.
        this.mClickListener = new ToolClickListener(this, drawerLayout);
        this.mClockView = findViewById(R.id.clock);
        this.mClockView.setOnClickListener(this.mClickListener);
        this.mFlashLightView = findViewById(R.id.flashLight);
        this.mFlashLightView.setOnClickListener(this.mClickListener);
        this.mFileManagerView = findViewById(R.id.filemanager);
        this.mFileManagerView.setOnClickListener(this.mClickListener);
        // Colour index 0 from the theme manager tints the three in-app entries; updateTheme
        // repeats this step.
        int themeColor = ThemeManager.getInstance(this.mContext).getColor2(0);
        this.mCurrencyConvertView = findViewById(R.id.currencyConvert);
        ThemeHelper.applyThemeColor(this.mCurrencyConvertView, themeColor);
        this.mCurrencyConvertView.setOnClickListener(this.mClickListener);
        this.mUnitConverterView = findViewById(R.id.unitConverter);
        ThemeHelper.applyThemeColor(this.mUnitConverterView, themeColor);
        this.mUnitConverterView.setOnClickListener(this.mClickListener);
        this.mCalculatorView = findViewById(R.id.calculator);
        ThemeHelper.applyThemeColor(this.mCalculatorView, themeColor);
        this.mCalculatorView.setOnClickListener(this.mClickListener);
        this.mZenUiToolView = findViewById(R.id.zenui_tool);
        this.mZenUiToolView.setText(getResources().getString(R.string.zenuifamilytool));
        // With the drawer disabled, every ZenUI tool entry and its divider is hidden.
        if (DeviceType.isDrawerDisabled()) {
            this.mZenUiToolView.setVisibility(View.GONE);
            this.mClockView.setVisibility(View.GONE);
            this.mFlashLightView.setVisibility(View.GONE);
            this.mFileManagerView.setVisibility(View.GONE);
            findViewById(R.id.zenui_divider).setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT > 23) {
            this.mFlashLightView.setVisibility(View.GONE);
        }
        // The calculator appears here but not in mViewsById, so selectTool covers it and
        // updateToolLabels does not.
        this.mToolViews.put(Calculator.class.getName(), this.mCalculatorView);
        this.mToolViews.put(UnitConvertActivity.class.getName(), this.mUnitConverterView);
        this.mToolViews.put(RateConverterActivity.class.getName(), this.mCurrencyConvertView);
        this.mViewsById.put(R.id.unitConverter, this.mUnitConverterView);
        this.mViewsById.put(R.id.currencyConvert, this.mCurrencyConvertView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the second child of each entry as its label and either highlights it or resets it to
     * plain text.
     */
    public final void updateToolLabels(ToolFilter toolFilter) {
        int i = 0;
        for (int count = this.mViewsById.size(); i < count; i++) {
            int viewId = this.mViewsById.keyAt(i);
            ViewGroup toolView = (ViewGroup) this.mViewsById.get(viewId);
            // getChildAt returns null when the entry has fewer than two children; the return then
            // skips every remaining entry, not just this one.
            TextView tv = (TextView) toolView.getChildAt(1);
            if (tv == null) {
                return;
            }
            if (toolFilter.shouldHighlight(viewId)) {
                tv.setText(TextStyler.highlight(this.mContext, tv.getText()));
            } else {
                // Calling toString drops any spans left by an earlier highlight, so the label
                // shows as plain text again.
                tv.setText(tv.getText().toString());
            }
        }
    }

    /**
     * Only the entry whose key equals toolName is selected; a name with no entry leaves all three
     * deselected.
     */
    public final void selectTool(String toolName) {
        for (Map.Entry<String, View> toolViewPair : this.mToolViews.entrySet()) {
            boolean selected = toolViewPair.getKey().equals(toolName);
            View toolView = toolViewPair.getValue();
            toolView.setSelected(selected);
        }
    }

    public final boolean onMenuItemSelected(MenuItem item) {
        // Returns true when the toggle consumed the item, so the caller can stop handling it.
        return this.mDrawerToggle.onOptionsItemSelected(item);
    }

    public final void updateTheme() {
        // Fetches the current colour again and re-tints the same three entries that setUp tinted.
        int themeColor = ThemeManager.getInstance(this.mContext).getColor2(0);
        ThemeHelper.applyThemeColor(this.mCurrencyConvertView, themeColor);
        ThemeHelper.applyThemeColor(this.mUnitConverterView, themeColor);
        ThemeHelper.applyThemeColor(this.mCalculatorView, themeColor);
    }
}

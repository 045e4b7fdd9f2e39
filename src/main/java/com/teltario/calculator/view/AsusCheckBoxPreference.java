/*
 * Recolors a checkbox preference's title, summary and checkbox from the shared ThemeManager colors
 * each time its row view is bound, then syncs the widget's checked state and attaches a change
 * listener. onBindView stores the three views in fields that updateTheme reads, so calling
 * updateTheme before any bind only logs.
 */
package com.teltario.calculator.view;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.teltario.calculator.R;
import com.teltario.calculator.AppLog;
import com.teltario.calculator.util.ColorUtils;
import com.teltario.calculator.theme.ThemeManager;

public class AsusCheckBoxPreference extends CheckBoxPreference {
    private String logTag = "AsusCheckBoxPreference";
    private ThemeManager themeManager;
    private TextView titleView;
    private TextView summaryView;
    private AppCompatCheckBox checkBox;

    public AsusCheckBoxPreference(Context context) {
        super(context);

        themeManager = ThemeManager.getInstance(context);
    }

    public AsusCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        themeManager = ThemeManager.getInstance(context);
    }

    public final void updateTheme() {
        AppLog.log(logTag, "updateTheme");

        // All three views must have been found; if the bound layout lacks any of them, none is
        // recolored.
        if (null != titleView && null != summaryView && null != checkBox) {
            int tintColor;

            tintColor = themeManager.getTitleTextColor();
            ColorUtils.applyTextColor(titleView, tintColor, 0xFFBFBFBF);

            tintColor = themeManager.getSummaryTextColor();
            ColorUtils.applyTextColor(summaryView, tintColor, 0xFFD4D4D4);

            tintColor = themeManager.getCheckBoxColor();
            ColorUtils.applyCheckBoxTint(checkBox, tintColor, 0xFFD4D4D4);

        } else {
            AppLog.log(logTag, "view is null");
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        AppLog.log(logTag, "onBindView");
        titleView   = (TextView) view.findViewById(android.R.id.title);
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        // The cast requires the layout's checkboxWidget to be an AppCompatCheckBox, or binding
        // throws ClassCastException.
        checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkboxWidget);
        updateTheme();

        if (null != checkBox) {
            // The checked state is set before the new listener is attached, so this sync does not
            // trigger that listener.
            checkBox.setChecked(isChecked());
            checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        }
    }
}

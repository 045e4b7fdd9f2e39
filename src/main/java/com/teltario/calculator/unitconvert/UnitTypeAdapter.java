/*
 * Adapts a unit type's MyUnit list for the source-unit spinner, labelling each unit by its
 * abbreviation both in the closed spinner and in the dropdown rows.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;
import com.teltario.calculator.unitconvert.units.MyUnit;

import java.util.ArrayList;

class UnitTypeAdapter extends ArrayAdapter<MyUnit> {
    private ThemeManager mThemeManager;

    public UnitTypeAdapter(Context context, ArrayList<MyUnit> array) {
        super(context, R.layout.spinner_textview, array);
        mThemeManager = ThemeManager.getInstance(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates the row and fills it from the item. The text is then replaced
        // with the abbreviation, and the full name becomes the content description so
        // accessibility services announce it.
        View view = super.getDropDownView(position, convertView, parent);

        if (view instanceof TextView) {
            MyUnit unit = getItem(position);
            ((TextView) view).setText(unit.getAbbreviationName());
            view.setContentDescription(unit.getFullName());
        }

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        if (view instanceof TextView) {
            MyUnit unit = getItem(position);
            ((TextView) view).setText(unit.getAbbreviationName());
            view.setContentDescription(unit.getFullName());
            // Only the closed spinner view gets theme color 42; dropdown rows keep their layout's
            // own color.
            ViewStyler.applyTextColor((TextView)view, mThemeManager.getColor2(42));
        }

        return view;
    }
}

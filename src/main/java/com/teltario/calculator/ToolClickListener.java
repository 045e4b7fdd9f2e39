package com.teltario.calculator;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.teltario.calculator.currency.rate.RateConverterActivity;
import com.teltario.calculator.unitconvert.UnitConvertActivity;

/**
 * Clicks on the drawer's entries: the app's screens open through the drawer, the Zen UI tools
 * through their app, market or web store.
 */
final class ToolClickListener implements View.OnClickListener {
    private final ApplicationDrawer drawer;
    private final DrawerLayout drawerLayout;

    ToolClickListener(ApplicationDrawer drawer, DrawerLayout drawerLayout) {
        this.drawer = drawer;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.calculator) {
            ApplicationDrawer.openActivity(drawer, view, drawerLayout, Intent.FLAG_ACTIVITY_SINGLE_TOP, Calculator.class.getName());
        } else if (id == R.id.unitConverter) {
            ApplicationDrawer.openActivity(drawer, view, drawerLayout, Intent.FLAG_ACTIVITY_SINGLE_TOP, UnitConvertActivity.class.getName());
        } else if (id == R.id.currencyConvert) {
            ApplicationDrawer.openActivity(drawer, view, drawerLayout, Intent.FLAG_ACTIVITY_SINGLE_TOP, RateConverterActivity.class.getName());
        } else {
            ApplicationDrawer.launchZenUiTool(drawer, id);
        }
    }
}

package com.teltario.calculator;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The toolbar's navigation button opens the drawer, or closes it when open.
 */
final class ToolbarNavigationListener implements View.OnClickListener {
    private final ApplicationDrawer drawer;
    private final DrawerLayout drawerLayout;

    ToolbarNavigationListener(ApplicationDrawer drawer, DrawerLayout drawerLayout) {
        this.drawer = drawer;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        if (drawerLayout.isDrawerOpen(drawer)) {
            drawerLayout.closeDrawer(drawer);
        } else {
            drawerLayout.openDrawer(drawer);
        }
    }
}

package com.teltario.calculator.settings;

import android.preference.Preference;
import android.util.SparseArray;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.teltario.calculator.CalculatorApp;
import com.teltario.calculator.theme.ThemeManager;

final class ThemeMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
   final CalculatorApp app;
   final SettingItemFragment fragment;

   ThemeMenuItemClickListener(SettingItemFragment fragment, CalculatorApp app) {
      this.fragment = fragment;
      this.app = app;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      ThemeManager themeManager = SettingItemFragment.getThemeManager(this.fragment);
      int applyType = themeManager.getApplyType();
      SparseArray themeMap = SettingItemFragment.getThemeMap(this.fragment);
      // Menu order is used as the index into the theme map, so the popup items must be added in
      // the same order as the map keys.
      if (applyType != themeMap.keyAt(item.getOrder())) {
         SettingItemFragment.setTheme(this.fragment, SettingItemFragment.getThemeMap(this.fragment).keyAt(item.getOrder()));
         // Theme 8 follows the system color, so it is resolved from the system theme type instead
         // of applied directly.
         if (SettingItemFragment.getTheme(this.fragment) == 8) {
            int systemThemeType = SettingItemFragment.getThemeManager(this.fragment).getSystemThemeType();
            SettingItemFragment.getThemeManager(this.fragment).updateAppColor(systemThemeType, false, true);
         } else {
            // Any choice other than 1 is applied as theme type 4.
            int themeType = SettingItemFragment.getTheme(this.fragment) == 1 ? 1 : 4;
            CalculatorApp calculatorApp = this.app;
            ThemeManager manager = SettingItemFragment.getThemeManager(this.fragment);
            calculatorApp.applyTheme(manager.getCurrentThemeType(), themeType, SettingItemFragment.getTheme(this.fragment), false);
         }

         Preference themePreference = this.fragment.getPreferenceManager().findPreference("pref_theme");
         // The theme map values must be Strings, because the name is cast before it becomes the
         // preference summary.
         Object themeName = SettingItemFragment.getThemeMap(this.fragment).get(SettingItemFragment.getTheme(this.fragment));
         SettingItemFragment.setThemeSummaryFor(this.fragment, themePreference, (String) themeName);
      }

      return true;
   }
}

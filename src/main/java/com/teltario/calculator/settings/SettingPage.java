package com.teltario.calculator.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.teltario.calculator.BaseActivity;
import com.teltario.calculator.R;
import com.teltario.calculator.analytics.AnalyticsHelper;

public final class SettingPage extends BaseActivity implements PreferenceFragment.OnPreferenceStartFragmentCallback {
   /**
    * Reads the haptic setting as 0 (off) or 1 (on), migrating the older int key
    * "pref_haptic_level" to the boolean "pref_haptic" on first read.
    */
   public static final int getHapticMode(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      int hapticMode = 0;
      if (preferences.contains("pref_haptic_level")) {
         // An old level of 0 becomes pref_haptic=false; any other level leaves pref_haptic
         // untouched, so it defaults to on.
         if (preferences.getInt("pref_haptic_level", 1) == 0) {
            preferences.edit().putBoolean("pref_haptic", false).apply();
         } else {
            hapticMode = 1;
         }

         // The old key is removed so the migration runs only once; later calls read pref_haptic,
         // which defaults to true.
         preferences.edit().remove("pref_haptic_level").apply();
      } else if (preferences.getBoolean("pref_haptic", true)) {
         hapticMode = 1;
      }

      return hapticMode;
   }

   public static final boolean isFloatingEnabled(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      return preferences.getBoolean("pref_float", false);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.setting_layout);
      this.setToolbarTitle(R.string.menu_setting);
      // With readAgain false, defaults are written only for keys never set, so user choices are
      // kept.
      PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
      // The snapshot taken here is compared in onDestroy to report what the user changed on this
      // screen.
      AnalyticsHelper.getInstance().snapshotSettings(this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      AnalyticsHelper.getInstance().reportSettingsChanges(this);
   }

   /**
    * Opens the fragment that a preference names (pref_about: AboutFragment) in place of the list,
    * which the layout holds and is hidden meanwhile; back returns to the list.
    */
   @Override
   public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
      getFragmentManager().beginTransaction()
              .hide(caller)
              .add(R.id.root_layout, PreferenceFragment.instantiate(this, pref.getFragment(), pref.getExtras()))
              .addToBackStack(null)
              .commit();
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
      }

      // Every menu item is reported as handled, so other items never reach the superclass.
      return true;
   }
}

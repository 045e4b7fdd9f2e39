package com.teltario.calculator.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;

import com.teltario.calculator.R;
import com.teltario.calculator.view.ThemedPreferenceFragment;

import java.util.HashMap;

/**
 * About screen that shows the installed version name in the version preference and opens the
 * license page.
 */
public final class AboutFragment extends ThemedPreferenceFragment {
   private HashMap cachedViews;
   private final String tag = AboutFragment.class.getSimpleName();

   public static final String tagOf(AboutFragment fragment) {
      return fragment.tag;
   }

   public void clearViewCache() {
      if (this.cachedViews != null) {
         this.cachedViews.clear();
      }

   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      Context context = this.getActivity().getApplicationContext();
      // Stays empty when the package lookup fails, so the summary then shows an empty string
      // rather than null.
      String versionName = "";

      String str;
      try {
         PackageManager pm = context.getPackageManager();
         str = context.getPackageName();
         // Looks up this app's own package, so NameNotFoundException is not expected in practice
         // but must still be caught.
         PackageInfo packageInfo = pm.getPackageInfo(str, 0);
         str = packageInfo.versionName;
         versionName = str;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         str = versionName;
      }

      // Runs here rather than in onCreate, so the preference inflated there must already exist;
      // findPreference returning null would throw.
      Preference versionPreference = this.findPreference(this.getResources().getString(R.string.key_version));
      versionPreference.setSummary(str);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.addPreferencesFromResource(R.xml.aboutpreference);
      // Unlike the version preference, this one is null-checked, so the screen still works if the
      // XML drops the license entry.
      Preference lic = this.getPreferenceManager().findPreference("key_license");
      if (lic != null) {
         lic.setOnPreferenceClickListener(new LicenseClickListener(lic, this));
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Cached view lookups hold views of the destroyed hierarchy, so they are dropped with it.
      this.clearViewCache();
   }
}

package com.teltario.calculator.settings;

import android.content.Intent;
import android.preference.Preference;
import android.util.Log;
import android.webkit.WebView;

final class LicenseClickListener implements Preference.OnPreferenceClickListener {
   final AboutFragment fragment;
   final Preference preference;

   LicenseClickListener(Preference preference, AboutFragment fragment) {
      this.preference = preference;
      this.fragment = fragment;
   }

   @Override
   public final boolean onPreferenceClick(Preference it) {
      try {
         // creating a WebView fails when WebView is disabled
         new WebView(this.preference.getContext());

         try {
            Intent intent = new Intent();
            intent.setClassName(this.preference.getContext(), Licenses.class.getName());
            // Single top, so repeated taps do not stack copies of the
            // license page.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.preference.getContext().startActivity(intent);
         } catch (Exception e) {
            Log.e(AboutFragment.tagOf(this.fragment), "Start license activity error");
         }
      } catch (Exception e) {
         Log.e(AboutFragment.tagOf(this.fragment), "WebView was disabled!");
      }

      return true;
   }
}

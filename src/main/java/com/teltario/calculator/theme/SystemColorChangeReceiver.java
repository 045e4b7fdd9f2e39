package com.teltario.calculator.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.calculator.tool.DeviceUtils;

public class SystemColorChangeReceiver extends BroadcastReceiver {
   /**
    * Fetched lazily in onReceive, because the receiver has no Context before that.
    */
   private ThemeManager themeManager = null;

   @Override
   public void onReceive(Context context, Intent intent) {
      if (this.themeManager == null) {
         this.themeManager = ThemeManager.getInstance(context);
      }

      if ("com.teltario.settings.SYSTEM_COLOR_CHANGE".equals(intent == null ? null : intent.getAction()) && this.themeManager.isAppStyleEnabled()) {
         int systemThemeType = this.themeManager.getSystemThemeType();
         if (DeviceUtils.isAndroidPOrLater()) {
            // On P and later, nothing is redone when a stored theme already matches the new system
            // type.
            if (this.themeManager.hasStoredTheme() && this.themeManager.getCurrentThemeType() == systemThemeType) {
               return;
            }
         } else if (systemThemeType == 8) {
            this.themeManager.syncThemeFromSettings(context, false);
         }

         this.themeManager.updateAppColor(systemThemeType, true, true);
      }

   }
}

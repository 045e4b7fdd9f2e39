package com.teltario.calculator.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.teltario.calculator.util.LogUtils;

import com.teltario.calculator.CalculatorApp;

import sdk.theme.resources.ThemeAssets;

public class ThemeChangeReceiver extends BroadcastReceiver {
   private String tag = ThemeChangeReceiver.class.getSimpleName();
   private ThemeManager themeManager = null;
   private String pkgName;
   private String publicKey;

   /**
    * Falls back to the settings app's theme colors, and resets to the default light theme whenever
    * those resources or the path are missing.
    */
   private void applyThemeFromSettings(Context context) {
      ThemeAssets themeAssets = ThemeAssets.of(context, "com.android.settings");
      if (themeAssets == null) {
         this.resetTheme(context, true);
      } else {
         String filePath = themeAssets.resolveFilePath(pkgName, publicKey);
         Resources resources = themeAssets.getResources();
         if (resources != null && filePath != null) {
            int lightStatusBarId = this.getBooleanResourceId(resources, "asus_settings_light_status_bar", "com.android.settings");
            // A missing light-status-bar bool means the theme is unusable, so the other colors are
            // not even looked up.
            if (lightStatusBarId != 0) {
               int themeColorId = resources.getIdentifier("asus_settings_theme_color", "color", "com.android.settings");
               int highlightColorId = resources.getIdentifier("asus_settings_highlight_color", "color", "com.android.settings");
               int textColorId = resources.getIdentifier("asus_settings_text_color", "color", "com.android.settings");
               int backgroundColorId = resources.getIdentifier("asus_settings_background_color", "color", "com.android.settings");

               boolean applyOk = this.applyThemeColors(context, resources, themeColorId, highlightColorId, textColorId, backgroundColorId, lightStatusBarId);
               if (applyOk) {
                  this.themeManager.updateAppColor(8, true, true);
               }

               if (!applyOk) {
                  // Colors equal to the defaults count as failure, so the reset keeps the theme's
                  // brightness flag.
                  this.resetTheme(context, resources.getBoolean(lightStatusBarId));
               }
            } else {
               this.resetTheme(context, true);
            }

         } else {
            this.resetTheme(context, true);
         }
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if (intent != null) {
         ThemeAssets themeAssets = ThemeAssets.of(context);
         String action = intent.getAction();
         if (this.themeManager == null) {
            this.themeManager = ThemeManager.getInstance(context);
         }

         // Clears the style type on every received intent, including actions not handled below.
         this.themeManager.clearStyleType();
         if ("asus.intent.action.THEME_CHANGE".equals(action)) {
            // When the app style is disabled, the reset is skipped and only an update broadcast is
            // sent.
            if (!this.themeManager.isAppStyleEnabled()) {
               ((CalculatorApp)context.getApplicationContext()).sendThemeUpdateBroadcast();
               return;
            }

            this.resetTheme(context, true);
         } else if ("com.teltario.themeapp.THEME_CHANGE".equals(action)) {
            // A theme change without a module list is ignored.
            if (intent.getStringArrayListExtra("com.teltario.themeapp.extra.MODULES") == null) {
               return;
            }

            // The package name and key are kept in fields because applyThemeFromSettings reuses
            // them for the settings theme lookup.
            this.pkgName = intent.getStringExtra("com.teltario.themeapp.extra.PACKAGE_NAME");
            this.publicKey = intent.getStringExtra("com.teltario.themeapp.extra.PUBLIC_KEY");
            String filePath = themeAssets.resolveFilePath(this.pkgName, this.publicKey);
            if (!this.themeManager.isAppStyleEnabled()) {
               ((CalculatorApp)context.getApplicationContext()).sendThemeUpdateBroadcast();
               return;
            }

            // With no theme file, the colors come from the settings app instead.
            if (TextUtils.isEmpty(filePath)) {
               LogUtils.log(this.tag, "onReceive, filePath is null or empty");
               this.applyThemeFromSettings(context);
               return;
            }

            Resources resources = themeAssets.getResources();
            if (resources != null) {
               String packageName = context.getPackageName();
               int themeColorId = resources.getIdentifier("asus_calculator_theme_color", "color", packageName);
               int highlightColorId = resources.getIdentifier("asus_calculator_highlight_color", "color", packageName);
               int textColorId = resources.getIdentifier("asus_calculator_text_color", "color", packageName);
               int backgroundColorId = resources.getIdentifier("asus_calculator_background_color", "color", packageName);
               int lightStatusBarId = this.getBooleanResourceId(resources, "asus_calculator_light_status_bar", packageName);

               boolean applyOk = this.applyThemeColors(context, resources, themeColorId, highlightColorId, textColorId, backgroundColorId, lightStatusBarId);
               if (applyOk) {
                  this.themeManager.updateAppColor(8, true, true);
                  return;
               }
            }

            // Reached when the resources are missing or the colors match the defaults, so the
            // settings theme is tried next.
            this.applyThemeFromSettings(context);
         } else if ("com.teltario.themeapp.THEME_CHANGE_DIY".equals(action)) {
            if (!this.themeManager.isAppStyleEnabled()) {
               return;
            }

            this.resetTheme(context, true);
         }

      }
   }

   private int getBooleanResourceId(Resources resources, String resName, String nameSpace) {
      return resources.getIdentifier(resName, "bool", nameSpace);
   }

   /**
    * Saves the default colors for the given brightness, then applies type 1 for light or 4 for
    * dark.
    */
   private void resetTheme(Context context, boolean enableBrightStatus) {
      this.themeManager.saveThemeColors(ThemeManager.getInstance(context).getAccentColor(context, enableBrightStatus), ThemeManager.getInstance(context).getHighlightColor(context, enableBrightStatus), ThemeManager.getInstance(context).getTextColor(context, enableBrightStatus), ThemeManager.getInstance(context).getWindowBackground(context, enableBrightStatus), enableBrightStatus);
      this.themeManager.updateAppColor(enableBrightStatus ? 1 : 4, true, true);
   }

   /**
    * Returns true and saves only when a light-status-bar bool exists and at least one of accent,
    * text or window color differs from the defaults; any color id of 0 falls back to its default.
    */
   private boolean applyThemeColors(Context context, Resources resources, int colorRes1, int colorRes2, int colorRes3, int colorRes4, int boolRes) {
      if (boolRes != 0) {
         boolean isBrightFromSettings = resources.getBoolean(boolRes);
         int themeColor = 0;
         int highlightColor = 0;
         int textColor = 0;
         int windowColor = 0;
         if (colorRes1 == 0) {
            themeColor = ThemeManager.getInstance(context).getAccentColor(context, isBrightFromSettings);
         } else {
            themeColor = resources.getColor(colorRes1, context.getTheme());
         }

         if (colorRes2 == 0) {
            highlightColor = ThemeManager.getInstance(context).getHighlightColor(context, isBrightFromSettings);
         } else {
            highlightColor = resources.getColor(colorRes2, context.getTheme());
         }

         if (colorRes3 == 0) {
            textColor = ThemeManager.getInstance(context).getTextColor(context, isBrightFromSettings);
         } else {
            textColor = resources.getColor(colorRes3, context.getTheme());
         }

         if (colorRes4 == 0) {
            windowColor = ThemeManager.getInstance(context).getWindowBackground(context, isBrightFromSettings);
         } else {
            windowColor = resources.getColor(colorRes4, context.getTheme());
         }

         int oriThemeColor = ThemeManager.getInstance(context).getAccentColor(context, isBrightFromSettings);
         int oriTextColor = ThemeManager.getInstance(context).getTextColor(context, isBrightFromSettings);
         int oriWindowColor = ThemeManager.getInstance(context).getWindowBackground(context, isBrightFromSettings);
         // Highlight is not compared, so a theme that changes only the highlight color is treated
         // as unchanged and not saved.
         if (themeColor != oriThemeColor || textColor != oriTextColor || windowColor != oriWindowColor) {
            this.themeManager.saveThemeColors(themeColor, highlightColor, textColor, windowColor, isBrightFromSettings);
            return true;
         }
      }

      return false;
   }
}

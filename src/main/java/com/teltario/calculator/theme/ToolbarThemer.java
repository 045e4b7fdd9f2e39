package com.teltario.calculator.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.device.util.AsusUiUtils;

import com.teltario.calculator.Calculator;
import com.teltario.calculator.R;
import com.teltario.calculator.currency.rate.RateConverterActivity;
import com.teltario.calculator.currency.selectcode.CodeIncreaseActivity;
import com.teltario.calculator.tool.DeviceUtils;
import com.teltario.calculator.tool.ViewStyler;
import com.teltario.calculator.unitconvert.UnitConvertActivity;
import com.teltario.calculator.floatview.OutsideTouchView;

/**
 * Applies theme colors to toolbars, or only tints the icons in the floating calculator window.
 */
public final class ToolbarThemer extends ThemeViewStyler {
   @Override
   public void applyTheme(AppCompatActivity activity, View view) {
      if (view == null) {
         return;
      }

      // A missing tag is compared as an empty string, so untagged views take the activity path.
      if ("floating_calculator".equals(view.getTag() == null ? "" : view.getTag().toString())) {
         // the floating window only gets its icons tinted
         if (view instanceof OutsideTouchView) {
            View iconBtn = view.findViewById(R.id.float_icon_btn);
            if (iconBtn != null && iconBtn.getBackground() != null) {
               // Indices 0 and 62 of themeColors must exist, or this throws.
               ViewStyler.tintDrawable(iconBtn.getBackground(), this.themeColors[0]);
            }

            ImageView iconOpen = view.findViewById(R.id.ic_open);
            if (iconOpen != null && iconOpen.getDrawable() != null) {
               ViewStyler.tintDrawable(iconOpen.getDrawable(), this.themeColors[0]);
            }

            ImageView symbol = view.findViewById(R.id.symbol);
            if (symbol != null && symbol.getDrawable() != null) {
               ViewStyler.tintDrawable(symbol.getDrawable(), this.themeColors[62]);
            }
         }
      } else if (activity != null) {
         DeviceUtils.updateStatusBarColor(activity);
         Context context = activity.getBaseContext();
         int color = this.themeColors[2];
         int toolbarTitleColor = this.themeColors[26];
         int toolbarColorFilter = this.themeColors[26];
         int navColorFilter = this.themeColors[28];
         View viewRootLayout = view.findViewById(R.id.root_layout);
         boolean isCalculator = Calculator.class.getName().equals(activity.getClass().getName());
         int menuIconRes = R.drawable.asus_ic_menu;
         Integer navIconRes;
         // The calculator shows no navigation icon and uses color 27; the unit and rate converters
         // color the root layout, and other screens color the view itself.
         if (isCalculator) {
            color = this.themeColors[27];
            // The converter and calculator layouts must contain root_layout, as it is not
            // null-checked.
            viewRootLayout.setBackgroundColor(color);
            navIconRes = null;
         } else if (!UnitConvertActivity.class.getName().equals(activity.getClass().getName()) && !RateConverterActivity.class.getName().equals(activity.getClass().getName())) {
            view.setBackgroundColor(color);
            boolean isCodeIncrease = CodeIncreaseActivity.class.getName().equals(activity.getClass().getName());
            navIconRes = isCodeIncrease ? Integer.valueOf(R.drawable.asus_ic_cancel) : Integer.valueOf(R.drawable.asus_ic_back);
            menuIconRes = isCodeIncrease ? R.drawable.asus_ic_done : R.drawable.asus_ic_trash;
         } else {
            viewRootLayout.setBackgroundColor(color);
            navIconRes = R.drawable.asus_ic_back;
         }

         if (DeviceUtils.isAndroidPOrLater()) {
            AsusUiUtils.applyStatusBarStyle(activity);
         } else {
            ThemeManager themeManager = ThemeManager.getInstance(context);
            AsusUiUtils.setLightStatusBar(activity, themeManager.isLightTheme());
         }

         Toolbar toolbar = view.findViewById(R.id.toolbar);
         toolbar.setBackgroundColor(color);
         toolbar.setTitleTextColor(toolbarTitleColor);
         toolbar.setSubtitleTextColor(navColorFilter);
         if (navIconRes != null) {
            Drawable navIcon = ContextCompat.getDrawable(context, navIconRes.intValue());
            // Auto-mirroring is turned on only under that check, so the back arrow flips for
            // layouts where it passes.
            if (AsusUiUtils.isRtl(context)) {
               navIcon.setAutoMirrored(true);
            }

            ViewStyler.tintDrawable(navIcon, toolbarColorFilter);
            toolbar.setNavigationIcon(navIcon);
         } else {
            // The navigation icon is cleared explicitly so a reused toolbar does not keep one from
            // an earlier screen.
            toolbar.setNavigationIcon((Drawable)null);
         }

         Drawable menuIcon = ContextCompat.getDrawable(context, menuIconRes);
         ViewStyler.tintDrawable(menuIcon, toolbarColorFilter);
         toolbar.setOverflowIcon(menuIcon);
      }

   }

   public ToolbarThemer(Context context) {
      super();
   }
}

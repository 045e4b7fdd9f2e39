package com.teltario.calculator.theme;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for theme stylers; themeColors must be set before applyTheme, which indexes into it.
 */
public abstract class ThemeViewStyler {
   int[] themeColors = null;
   int alphaLevel = 65;
   /** Size of themeColors: the builders fill slots 0 to 64. */
   final int colorCount = 65;

   public abstract void applyTheme(AppCompatActivity activity, View view);
}

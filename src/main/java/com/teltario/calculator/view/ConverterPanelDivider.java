/*
 * A plain frame whose background is set once to theme color 8 at construction, by both
 * constructors alike, so later theme changes don't reach it.
 */
package com.teltario.calculator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teltario.calculator.theme.ThemeManager;

public final class ConverterPanelDivider extends FrameLayout
{
  public ConverterPanelDivider(Context paramContext)
  {
    super(paramContext);
    setBackgroundColor(ThemeManager.getInstance(paramContext).getColor2(8));
  }

  public ConverterPanelDivider(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setBackgroundColor(ThemeManager.getInstance(paramContext).getColor2(8));
  }
}

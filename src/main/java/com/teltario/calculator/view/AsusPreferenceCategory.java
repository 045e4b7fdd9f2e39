/*
 * A settings category header whose title text and divider line are both painted with theme color 0
 * on every bind. Either view may be absent from the row layout, and an absent one is simply
 * skipped.
 */
package com.teltario.calculator.view;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;

public class AsusPreferenceCategory extends PreferenceCategory
{
  private View lineView;
  private TextView titleView;
  private ThemeManager theme;

  public AsusPreferenceCategory(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.theme = ThemeManager.getInstance(paramContext);
  }

  protected void onBindView(View paramView)
  {
    super.onBindView(paramView);
    this.titleView = paramView.findViewById(android.R.id.title);
    this.lineView = paramView.findViewById(R.id.line);
    if (this.titleView != null)
      ViewStyler.applyTextColor(this.titleView, this.theme.getColor2(0));
    if (this.lineView != null)
      ViewStyler.applyBackground(this.lineView, this.theme.getColor2(0));
  }
}

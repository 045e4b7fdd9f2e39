/*
 * A settings row that recolors its title and summary with theme colors 56 and 57 each time the row
 * is bound. Under theme type 8 it also tints a "go" icon with a faded summary color. The theme
 * manager is fetched once, but the views are looked up again on every bind.
 */
package com.teltario.calculator.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;

public class AsusPreference extends Preference
{
  private TextView summaryView;
  private TextView titleView;
  private ImageView goIcon;
  private ThemeManager theme;

  public AsusPreference(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.theme = ThemeManager.getInstance(paramContext);
  }

  protected void onBindView(View paramView)
  {
    super.onBindView(paramView);
    this.titleView = paramView.findViewById(android.R.id.title);
    this.summaryView = paramView.findViewById(android.R.id.summary);
    // Only under theme type 8 is the icon looked up; otherwise the field keeps what it held
    // before, which is null on a fresh preference.
    if (this.theme.getCurrentThemeType() == 8)
      this.goIcon = paramView.findViewById(R.id.icon_go);

    if (this.titleView != null)
      ViewStyler.applyTextColor(this.titleView, this.theme.getColor2(56));
    if (this.summaryView != null)
      ViewStyler.applyTextColor(this.summaryView, this.theme.getColor2(57));
    if (this.goIcon != null)
    {
      // mutate() gives this view its own drawable state, so the tint doesn't reach other views
      // sharing the same background; the tint is the summary color with factor 0.3 passed to
      // withAlpha.
      Drawable localDrawable = this.goIcon.getBackground().mutate();
      localDrawable.setTint(ViewStyler.withAlpha(this.theme.getColor2(57), 0.3F));
      this.goIcon.setBackground(localDrawable);
    }
  }
}

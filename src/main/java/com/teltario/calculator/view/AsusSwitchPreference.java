/*
 * A switch setting whose row is themed on every bind and whose switch widget reports changes
 * through SwitchCheckListener. onBindView looks up the title, summary and switch, calls
 * updateTheme, then resets the widget's state and listener. The listener offers each toggle to
 * callChangeListener and either stores the value or turns the widget back.
 */
package com.teltario.calculator.view;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;

public class AsusSwitchPreference extends SwitchPreference
{
  private TextView summaryView;
  private String tag = "AsusSwitchPreference";
  private TextView titleView;
  private ThemeManager theme;
  private Switch switchWidget;

  public AsusSwitchPreference(Context paramContext)
  {
    super(paramContext);
    this.theme = ThemeManager.getInstance(paramContext);
  }

  public AsusSwitchPreference(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.theme = ThemeManager.getInstance(paramContext);
  }

  /**
   * Needs a prior bind to have found all three views; if any one is missing, nothing is recolored.
   */
  public void updateTheme()
  {
    if ((this.titleView == null) || (this.summaryView == null) || (this.switchWidget == null))
    {
      return;
    }
    int color = this.theme.getColor2(56);
    // Title and summary each get a theme color plus a fixed second color that setTextColorStates
    // pairs with it.
    ViewStyler.setTextColorStates(this.titleView, color, -4210753);
    color = this.theme.getColor2(57);
    ViewStyler.setTextColorStates(this.summaryView, color, -2829100);
    // The switch itself is styled only under theme type 8 with a nonzero color 13; otherwise it
    // keeps its default look, while the text is still recolored.
    if ((this.theme.getCurrentThemeType() != 8) || (this.theme.getColor2(13) == 0))
      return;
    ViewStyler.styleSwitch(this.switchWidget, this.theme.getColor2(12), this.theme.getColor2(13), this.theme.getColor2(14), this.theme.getColor2(15), this.theme.getColor2(16), this.theme.getColor2(17), this.theme.getColor2(18), this.theme.getColor2(19));
  }

  /**
   * Declared here so that SwitchCheckListener, in this package, may call it.
   */
  @Override
  protected boolean callChangeListener(Object newValue)
  {
    return super.callChangeListener(newValue);
  }

  protected void onBindView(View paramView)
  {
    super.onBindView(paramView);
    this.titleView = paramView.findViewById(android.R.id.title);
    this.summaryView = paramView.findViewById(android.R.id.summary);
    this.switchWidget = paramView.findViewById(R.id.switchWidget);
    updateTheme();
    if (this.switchWidget != null)
    {
      // Drops a recycled row's listener and sets the checked state before attaching this one, so
      // restoring the stored value doesn't go through any listener and callChangeListener.
      this.switchWidget.setOnCheckedChangeListener(null);
      this.switchWidget.setChecked(isChecked());
      this.switchWidget.setOnCheckedChangeListener(new SwitchCheckListener(this));
    }
  }
}

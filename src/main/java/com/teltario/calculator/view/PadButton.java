/*
 * A keypad button that takes its text and background colors from the theme, chosen by the style
 * attribute it was inflated with. The two-argument constructor reads that style first. applyTheme
 * then maps groups of styles to theme colors and sets a ripple background using theme color 41.
 */
package com.teltario.calculator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;

@SuppressLint("AppCompatCustomView")
public final class PadButton extends Button
{
  /**
   * -1 (no attribute set) or 0 (no style attribute in it) leaves the button unstyled.
   */
  private int styleAttr = -1;

  /**
   * No attribute set here, so styleAttr stays -1 and applyTheme returns without styling.
   */
  public PadButton(Context paramContext)
  {
    super(paramContext);
    applyTheme();
  }

  public PadButton(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    // The attribute set must be non-null on this path.
    this.styleAttr = paramAttributeSet.getStyleAttribute();
    applyTheme();
  }

  private final void applyTheme()
  {
    if (-1 == this.styleAttr || 0 == this.styleAttr)
      return;
    ThemeManager localThemeManager = ThemeManager.getInstance(getContext());
    int backgroundColor = 0;
    int textColor;
    // Styles not listed fall to text color 0, which is fully transparent in ARGB. Only
    // Operator_Done sets a background: text from theme color 64 on theme color 0. Every other
    // style passes background 0.
    switch (this.styleAttr) {
      case R.style.PadButtonStyle_Advanced:
      case R.style.PadButtonStyle_Advanced_Text:
      case R.style.PadButtonStyle_Advanced_Text_Inverse:
      case R.style.PadButtonStyle_Numeric:
      case R.style.PadButtonStyle_Numeric_Float:
        textColor = localThemeManager.getColor2(1);
        break;
      case R.style.PadButtonStyle_Operator:
      case R.style.PadButtonStyle_Operator_Float:
        textColor = localThemeManager.getColor2(0);
        break;
      case R.style.PadButtonStyle_Operator_Clear:
      case R.style.PadButtonStyle_Operator_Clear_Numeric:
        textColor = localThemeManager.getColor2(39);
        break;
      case R.style.PadButtonStyle_Operator_Done:
        textColor = localThemeManager.getColor2(64);
        backgroundColor = localThemeManager.getColor2(0);
        break;
      default:
        textColor = 0;
    };

    ViewStyler.applyRippleBackground(this, backgroundColor, localThemeManager.getColor2(41));
    setTextColor(textColor);
  }
}

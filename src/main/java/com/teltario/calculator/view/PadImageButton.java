/*
 * An image keypad button that themes itself from its style attribute, as PadButton does, and also
 * redraws its icon. applyTheme picks a tint color, a background color and a target icon size for
 * each group of styles, then sets a ripple background using theme color 41. It then rasterizes the
 * current drawable, scales it, swaps in the scaled bitmap and tints it.
 */
package com.teltario.calculator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;

public final class PadImageButton extends AppCompatImageButton
{
  private int styleAttr = -1;

  public PadImageButton(Context paramContext) {
    // imageButtonStyle is passed as the default style attribute, so the normal image-button look
    // applies before theming.
    super(paramContext, null, R.attr.imageButtonStyle);

    applyTheme();
  }

  private final void applyTheme()
  {
    if (-1 == this.styleAttr || 0 == this.styleAttr)
      return;
    ThemeManager localThemeManager = ThemeManager.getInstance(getContext());
    int backgroundColor = 0;
    // Unknown styles keep iconSize 0 and their icon as it is.
    int iconSize = 0;
    int tintColor = 0;
    // For example, Operator_FloatDel takes tint color 64 and the calculator_icon_size dimension,
    // and its background stays 0.
    switch (this.styleAttr) {
    case R.style.PadButtonStyle_Advanced_Image:
    	tintColor = localThemeManager.getColor2(1);
    	iconSize = getResources().getDimensionPixelOffset(R.dimen.panel_advanced_image_size);
    	break;
    case R.style.PadButtonStyle_Operator_Done:
    	tintColor = localThemeManager.getColor2(64);
    	backgroundColor = localThemeManager.getColor2(0);
    	iconSize = getResources().getDimensionPixelOffset(R.dimen.panel_operation_text_size);
    	break;
    case R.style.PadButtonStyle_Operator:
    case R.style.PadButtonStyle_Operator_Float:
    	tintColor = localThemeManager.getColor2(0);
    	iconSize = getResources().getDimensionPixelOffset(R.dimen.panel_operation_text_size);
    	break;
    case R.style.PadButtonStyle_Operator_FloatDel:
    	tintColor = localThemeManager.getColor2(64);
    	iconSize = getResources().getDimensionPixelOffset(R.dimen.calculator_icon_size);
    	break;
    case R.style.PadButtonStyle_Operator_Clear:
    case R.style.PadButtonStyle_Operator_Clear_Numeric:
    	tintColor = localThemeManager.getColor2(39);
    	iconSize = getResources().getDimensionPixelOffset(R.dimen.panel_operation_text_size);
    }

    ViewStyler.applyRippleBackground(this, backgroundColor, localThemeManager.getColor2(41));
    // Skipped when the button has no icon or the style sets no size, so those buttons keep their
    // icon untouched.
    if (getDrawable() != null && iconSize != 0) {
      // Render the icon to a bitmap, scale it to three times the icon size, then tint it
      Drawable localDrawable = getDrawable();
      // The drawable needs positive intrinsic sizes, because Bitmap.createBitmap rejects a zero or
      // negative width or height.
      int width = localDrawable.getIntrinsicWidth();
      int height = localDrawable.getIntrinsicHeight();
      int bitmapWidth = localDrawable.getIntrinsicWidth();
      int bitmapHeight = localDrawable.getIntrinsicHeight();
      Bitmap localBitmap1 = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
      Canvas localCanvas = new Canvas(localBitmap1);
          localDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
          localDrawable.draw(localCanvas);
      int scaledSize = iconSize * 3;
      Matrix localMatrix = new Matrix();
      // One factor, taken from the width, scales both axes, so the aspect ratio holds. An icon 24
      // px wide with iconSize 20 gives scaledSize 60 and f 2.5, so a 24 by 24 icon becomes 60 by
      // 60.
      float f = (float) scaledSize / width;
          localMatrix.postScale(f, f);
      Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, 0, width, height, localMatrix, true);
          // Only the scaled copy is kept, so the unscaled bitmap is released here.
          localBitmap1.recycle();
      BitmapDrawable localBitmapDrawable = new BitmapDrawable(null, localBitmap2);
          setImageDrawable(localBitmapDrawable);
      // getDrawable now returns the new bitmap drawable, so the tint goes onto the scaled icon.
      ViewStyler.tintDrawable(getDrawable(), tintColor);
    }
  }

  public PadImageButton(Context paramContext, AttributeSet paramAttributeSet){
    super(paramContext, paramAttributeSet, R.attr.imageButtonStyle);
    // The style attribute is read before applyTheme; the one-argument constructor leaves it at -1,
    // and a missing style attribute reads 0, so both skip styling.
    this.styleAttr = paramAttributeSet.getStyleAttribute();
    applyTheme();
  }
}

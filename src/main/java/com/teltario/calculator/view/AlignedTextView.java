/*
 * Shrinks the view's top and bottom padding by part of the font's own spacing, so the glyphs sit
 * closer to the padded edges. onMeasure works out two trims from the paint's metrics before each
 * measure pass. The overridden compound-padding getters subtract those trims, so both measuring
 * and drawing see the reduced padding.
 */
package com.teltario.calculator.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.teltario.calculator.tool.FontLoader;

public class AlignedTextView extends AppCompatTextView
{
  /**
   * Trim below the text, set in onMeasure; it stays zero until the first measure pass.
   */
  private int bottomFontPadding;
  private final Rect textBounds;
  private int topFontPadding;

  public AlignedTextView(Context paramContext)
  {
    this(paramContext, null);
  }

  public AlignedTextView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, -1);
  }

  public AlignedTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);

    this.textBounds = new Rect();

    getPaint().setTypeface(FontLoader.loadTypeface("Roboto-Regular.ttf", paramContext));
    // With font padding off, the line runs from ascent to descent, and those are the lines the
    // trims in onMeasure are measured from.
    setIncludeFontPadding(false);
  }

  public int getCompoundPaddingBottom()
  {
    return super.getCompoundPaddingBottom() - this.bottomFontPadding;
  }

  public int getCompoundPaddingTop()
  {
    return super.getCompoundPaddingTop() - this.topFontPadding;
  }

  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // Trim the space above the capital height and below the descent, limited by the padding
    Paint localPaint = getPaint();
    localPaint.getTextBounds("H", 0, 1, this.textBounds);
    // Ascent and the bounds' top are both negative, so their difference is the gap above the
    // capital; for example, ascent -30 and top -22 give 8, and a top padding of 5 caps the trim at
    // 5.
    this.topFontPadding = Math.min(getPaddingTop(), (int)Math.ceil(this.textBounds.top - localPaint.ascent()));
    this.bottomFontPadding = Math.min(getPaddingBottom(), (int)Math.ceil(localPaint.descent()));
    super.onMeasure(paramInt1, paramInt2);
  }
}

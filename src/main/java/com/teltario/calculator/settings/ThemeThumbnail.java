/*
 * Draws a small calculator preview inside a RelativeLayout. The constructor inflates a display
 * strip, keypad, equal key, stroke and cover view into itself, and setters colour those parts from
 * resource ids or from ready colour ints. Resource lookups go through the static context set by
 * the constructor, so at least one thumbnail must exist before a Res setter runs.
 * bindClickListener makes the whole thumbnail clickable and records its position, and showCover
 * and hideCover switch the cover view on and off.
 */
package com.teltario.calculator.settings;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.calculator.R;

import java.lang.ref.WeakReference;

public class ThemeThumbnail extends RelativeLayout
{
  /**
   * These are static, so the last inflated thumbnail overwrites them; setSize resizes only that
   * last one's inner layout. They hold the application context and a weak reference, so a closed
   * screen is not kept alive.
   */
  private static Context context;
  /**
   * Pixel size from getDimension, truncated toward zero by the int cast (72.75 px becomes 72);
   * every new thumbnail rewrites it.
   */
  private static int thumbWidth;
  private static WeakReference<RelativeLayout> thumbnailLayout = new WeakReference<>(null);
  /**
   * Stays -1 until bindClickListener gives the thumbnail a position.
   */
  public int index = -1;
  private View mCover = null;
  private TextView mDisplay = null;
  private TextView mEqual = null;
  private TextView mKeypade = null;

  public ThemeThumbnail(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Inflating with this as the root attaches the children here, which is why the findViewById
    // calls below find them.
    LayoutInflater.from(paramContext).inflate(R.layout.themethumbnail, this);
    context = paramContext.getApplicationContext();
    thumbnailLayout = new WeakReference<>((RelativeLayout)findViewById(R.id.thumbnail));
    this.mDisplay = ((TextView)findViewById(R.id.thumb_display));
    this.mKeypade = ((TextView)findViewById(R.id.thumb_keypade));
    this.mEqual = ((TextView)findViewById(R.id.thumb_equal));
    this.mCover = findViewById(R.id.cover);
    // The cover starts hidden.
    this.mCover.setVisibility(View.GONE);
    thumbWidth = (int)context.getResources().getDimension(R.dimen.theme_thumb_w);
  }

  public static int getThumbWidth()
  {
    return thumbWidth;
  }

  public static void setSize(int paramInt)
  {
    // New params carry no layout rules, so any positioning from the XML is dropped, and width and
    // height are both paramInt pixels. The weak reference must still hold a layout when this runs.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(paramInt, paramInt);
    localLayoutParams.setMargins(0, 0, 0, 0);
    thumbnailLayout.get().setLayoutParams(localLayoutParams);
  }

  public final void bindClickListener(int paramInt, View.OnClickListener paramOnClickListener)
  {
    setOnClickListener(paramOnClickListener);
    this.index = paramInt;
  }

  public final void hideCover()
  {
    this.mCover.setVisibility(View.GONE);
  }

  public final void setDisplayColorRes(int paramInt1, int paramInt2)
  {
    // The first id colours the background and the second the text, through setDisplayColors.
    int i = ContextCompat.getColor(context, paramInt1);
    int j = ContextCompat.getColor(context, paramInt2);
    setDisplayColors(i, j);
  }

  public final void setDisplayColors(int paramInt1, int paramInt2)
  {
    this.mDisplay.setBackgroundColor(paramInt1);
    this.mDisplay.setTextColor(paramInt2);
  }

  public final void setEqualColorRes(int paramInt1, int paramInt2)
  {
    int i = ContextCompat.getColor(context, paramInt1);
    int j = ContextCompat.getColor(context, android.R.color.white);
    this.mEqual.setBackgroundColor(i);
    this.mEqual.setTextColor(j);
  }

  public final void setKeypadColorRes(int paramInt1, int paramInt2)
  {
    int i = ContextCompat.getColor(context, paramInt1);
    int j = ContextCompat.getColor(context, paramInt2);
    setKeypadColors(i, j);
  }

  public final void setKeypadColors(int paramInt1, int paramInt2)
  {
    this.mKeypade.setBackgroundColor(paramInt1);
    this.mKeypade.setTextColor(paramInt2);
  }

  public final void setStrokeColor(int paramInt)
  {
    int i = ContextCompat.getColor(context, paramInt);
    // The stroke view is looked up on every call and coloured through its background.
    findViewById(R.id.thumb_stroke).setBackgroundColor(i);
  }

  public final void showCover()
  {
    this.mCover.setVisibility(View.VISIBLE);
  }
}

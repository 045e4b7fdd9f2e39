/*
 * Click handler shared by the converter panel's ordinary keys. After feedback with code 10005 it
 * hands the view to the panel's onHandleClick. Any exception thrown there is logged under the
 * panel's TAG rather than leaving the click handler.
 */
package com.teltario.calculator.view;

import android.view.View;

import com.teltario.calculator.tool.ClickTracker;
import com.teltario.calculator.util.LogUtils;

class HandleClickListener
  implements View.OnClickListener
{
  final ConverterPanel owner;

  HandleClickListener(ConverterPanel panel)
  {
    this.owner = panel;
  }

  public void onClick(View view)
  {
    ClickTracker.getInstance(this.owner.getContext()).performFeedback(view, 10005, true);
    try
    {
      this.owner.onHandleClick(view);
      return;
    }
    catch (Exception localException)
    {
      LogUtils.log(this.owner.TAG, localException, new Object[0]);
    }
  }
}

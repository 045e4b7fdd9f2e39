/*
 * Click handler for the converter panel's done key that plays feedback with code 10005 and then
 * calls onDoneClick on the panel's action-key listener, if one is set.
 */
package com.teltario.calculator.view;

import android.view.View;

import com.teltario.calculator.tool.ClickTracker;

class DoneClickListener
  implements View.OnClickListener
{
  final ConverterPanel owner;

  DoneClickListener(ConverterPanel panel)
  {
    this.owner = panel;
  }

  public void onClick(View view)
  {
    ClickTracker.getInstance(this.owner.getContext()).performFeedback(view, 10005, true);
    if (this.owner.mUnitPanelActionKeyListener != null)
      this.owner.mUnitPanelActionKeyListener.onDoneClick();
  }
}

/*
 * Checked-change handler for AsusSwitchPreference's widget. If the preference's change listener
 * refuses the new value, it turns the widget back; otherwise it stores the value on the
 * preference.
 */
package com.teltario.calculator.view;

import android.widget.CompoundButton;

class SwitchCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AsusSwitchPreference owner;

  SwitchCheckListener(AsusSwitchPreference preference)
  {
    this.owner = preference;
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    if (!this.owner.callChangeListener(Boolean.valueOf(isChecked)))
    {
      button.setChecked(!isChecked);
      return;
    }
    this.owner.setChecked(isChecked);
  }
}

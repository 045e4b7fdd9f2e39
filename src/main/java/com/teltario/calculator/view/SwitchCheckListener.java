package com.teltario.calculator.view;

import android.widget.CompoundButton;

class SwitchCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AsusSwitchPreference owner;

  SwitchCheckListener(AsusSwitchPreference paramAsusSwitchPreference)
  {
    this.owner = paramAsusSwitchPreference;
  }

  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // A rejected change puts the switch back; that setChecked fires this listener again with the
    // old value.
    if (!this.owner.callChangeListener(Boolean.valueOf(paramBoolean)))
    {
      paramCompoundButton.setChecked(!paramBoolean);
      return;
    }
    this.owner.setChecked(paramBoolean);
  }
}

/*
 * Dismisses the dialog when its button is pressed; the adapter given to the constructor is not
 * kept.
 */
package com.teltario.calculator.currency.rate;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    CancelDialogListener(CurrencyEditAdapter presenter) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Confirms removal of one currency. It shows a toast naming the code, updates the stored priority,
 * then drops the row at the position captured when the dialog was built.
 */
package com.teltario.calculator.currency.rate;

import android.content.DialogInterface;
import android.widget.Toast;

import com.teltario.calculator.R;

class RemoveCurrencyDialogListener implements DialogInterface.OnClickListener {

    final CurrencyEditAdapter presenter;
    final String currencyCode;
    final int position;

    RemoveCurrencyDialogListener(CurrencyEditAdapter presenter, String currencyCode, int position) {
        this.presenter = presenter;
        this.currencyCode = currencyCode;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(presenter.mContext.getApplicationContext(),
                presenter.mContext.getString(R.string.remove_currency_toast, currencyCode), Toast.LENGTH_LONG).show();
        // The database is changed before the adapter row is removed.
        presenter.database.setPriority(currencyCode, -1);
        presenter.removeCurrency(this.position);
    }
}

/*
 * Opens the remove confirmation for a tapped row. It reads the holder's adapter position at click
 * time, so the position reflects moves made since binding; it can be -1 while the holder is
 * unbound.
 */
package com.teltario.calculator.currency.rate;

import android.view.View;

class CurrencyItemClickListener implements View.OnClickListener {

    final CurrencyEditAdapter presenter;

    final CurrencyEditAdapter.EditViewHolder item;

    CurrencyItemClickListener(CurrencyEditAdapter presenter, CurrencyEditAdapter.EditViewHolder item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        presenter.showRemoveDialog(this.item.getAdapterPosition());
    }

}

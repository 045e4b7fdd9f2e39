/*
 * Recolors the text of an AlertDialog's positive and negative buttons with one color once the
 * dialog is shown; ViewStyler.setButtonColor registers it as the dialog's show listener.
 */
package com.teltario.calculator.tool;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ButtonColorListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final int color;

    ButtonColorListener(AlertDialog alertDialog, int color) {
        this.dialog = alertDialog;
        this.color = color;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(this.color);
        this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(this.color);
    }
}

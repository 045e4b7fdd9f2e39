/*
 * On a dialog click, dismisses the dialog and then ends the whole process with exit status 0.
 */
package com.teltario.calculator;

import android.content.DialogInterface;

/**
 * Click action for exit app
 */
class ExitClickListener implements DialogInterface.OnClickListener {
    ExitClickListener(CtaUtils ctaUtils) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        System.exit(0);
    }
}

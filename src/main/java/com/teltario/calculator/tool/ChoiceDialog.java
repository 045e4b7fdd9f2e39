/*
 * Builds an AlertDialog with an optional positive and negative button and reports the clicked
 * button, with the dialog's message, to the context when that context implements ChoiceListener.
 */
package com.teltario.calculator.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ChoiceDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener{

    public interface ChoiceListener {
        void onChosen(int choice, String message);
    }

    private ChoiceListener listener = null;
    private String message;
    public ChoiceDialog(Context context,String title, String message, String pos_btn_txt, String neg_btn_txt){
        super(context);
        this.message = message;
        if(context instanceof ChoiceListener){
            listener = (ChoiceListener)context;
        }
        setMessage(message);
        setTitle(title);
        // A null button text leaves that button out of the dialog.
        if(pos_btn_txt != null){
            setPositiveButton(pos_btn_txt, this);
        }
        if(neg_btn_txt != null){
            setNegativeButton(neg_btn_txt, this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the DialogInterface button constant such as BUTTON_POSITIVE; with no listener a
        // click only closes the dialog.
        if(listener != null)
            listener.onChosen(which,message);
    }
}

/*
 * Sends an analytics event when the rate-us dialog is shown, reading the fragment's flags at show
 * time to decide whether to send and which style label to use.
 */
package com.uservoice.uservoicesdk.encourageus;

import android.content.DialogInterface;
import android.util.Log;

import com.uservoice.uservoicesdk.ga.GAManager;

class RecommandDialogFragmentShowListener implements DialogInterface.OnShowListener {

    final RecommandDialogFragment fragment;

    RecommandDialogFragmentShowListener(RecommandDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Nothing is sent unless the fragment enables analytics and GAManager also reports it
        // enabled.
        if (fragment.mUseGA && GAManager.isGAEnable()) {
            String labelStyle = "label_style_original";
            if (fragment.mNewStyle) {
                labelStyle = "label_style_new";
            }
            Log.d(EncourageUsUtils.TAG, "send ga {rate_us_dialog, action_view_dialog, " + labelStyle + "}");
            GAManager.sendGeneralGA(fragment.getActivity(), "UA-00000000-0", "rate_us_dialog", "action_view_dialog", labelStyle);
        }
    }
}

/*
 * Opens this app's store page so the user can rate it, and shows the rate-us dialog. encourageus
 * may first send an analytics event, then tries the Play Store app by explicit component. If that
 * fails it falls back to the https store page and then to a plain market URI. It schedules an
 * animated toast only after the first attempt succeeds.
 */
package com.uservoice.uservoicesdk.encourageus;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.uservoice.uservoicesdk.ga.GAManager;
import com.uservoice.uservoicesdk.util.HudToastAnimation;

import java.util.List;

public class EncourageUsUtils {

    public static final String TAG = "EncourageUsUtils";

    public static final boolean RATING = false;

    public static void encourageus(Context context, String packageName, boolean sendGA, boolean useNewStyle) {
        // The event is sent only when the caller asks for it and GAManager reports analytics
        // enabled; the label records which dialog style was used.
        if (sendGA && GAManager.isGAEnable()) {
            String labelStyle = "label_style_original";
            if (useNewStyle) {
                labelStyle = "label_style_new";
            }
            Log.d(TAG, "send ga {rate_us_dialog, action_rate_us_now, " + labelStyle + "}");
            GAManager.sendGeneralGA(context, "UA-00000000-0", "rate_us_dialog", "action_rate_us_now", labelStyle);
        }

        // The toast is shown only when the Play Store app was opened directly.
        boolean showToast = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // Naming the exact activity makes startActivity throw ActivityNotFoundException when
            // that app or activity is absent, which sends control to the fallbacks.
            intent.setClassName("com.android.vending","com.google.android.finsky.activities.MainActivity");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // Checking for handlers first avoids another ActivityNotFoundException from
            // startActivity.
            List webActivities = context.getPackageManager().queryIntentActivities(intent, 0);

            if (webActivities.size() == 0) {
                Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                intentMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List marketActivities = context.getPackageManager().queryIntentActivities(intentMarket, 0);
                if (marketActivities.size() == 0) {
                    Log.d(TAG, "No activity can handle this intent:" + intentMarket.toString());
                    showToast = false;
                } else {
                    context.startActivity(intentMarket);
                    showToast = false; 
                }
            } else {
                context.startActivity(intent);
                showToast = false;
            }
        }
        
        if (showToast) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            Handler h = new Handler();
            h.postDelayed(new HudToastAnimation(context), 1700);
        }
    }
    
    public static void showEncourageUsDialog(Context ctx, FragmentManager fm, String packageName, boolean useNewStyle) {
        DialogFragment dialog = RecommandDialogFragment.newInstance(packageName, false, true, useNewStyle);
        // Uses the FragmentManager's class name as the fragment tag.
        dialog.show(fm, fm.getClass().getName());

    }
}

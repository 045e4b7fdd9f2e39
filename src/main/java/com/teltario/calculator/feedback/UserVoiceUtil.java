/*
 * Opens a support article in a separate feedback app when that app is installed, enabled and at
 * least a minimum version code. Otherwise, it shows a long toast asking the user to enable it.
 * isUserVoiceAvailable exposes the same check so callers can decide whether to offer the option.
 */
package com.teltario.calculator.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import com.teltario.calculator.R;
import com.teltario.calculator.util.LogUtils;

public class UserVoiceUtil {
    private static final String userFeedbackPackageName = "com.teltario.userfeedback";
    /**
     * Installed versions with a lower versionCode are treated as if the app were absent.
     */
    private static final int requireMinVersionCode = 1520200212;

    public static void launchUserVoice(Context context) {
        try {
            // Any exception thrown while starting the activity ends in the same toast as a missing
            // app.
            if (checkUserFeedbackInstalled(context)) {
                Intent localIntent = new Intent();
                localIntent.setAction(Intent.ACTION_VIEW);
                Uri localUri = Uri.parse("asussupport://article/ekm/catalog/ZenUI-Calculator");
                localIntent.setData(localUri);
                // FeedbackReceiver hands off from a receiver's context, which can only start a new task.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(localIntent);
            } else {
                Toast.makeText(context, R.string.enable_zenFone_care_toast, Toast.LENGTH_LONG).show();
            }
        } catch (Exception localException) {
            LogUtils.log("UserVoiceUtil", localException);
            Toast.makeText(context, R.string.enable_zenFone_care_toast, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isUserVoiceAvailable(Context context) {
        return checkUserFeedbackInstalled(context);
    }

    private static boolean checkUserFeedbackInstalled(Context context) {
        boolean isInstalledEnabled = false;

        try {
            // getPackageInfo throws when the package is not installed; the catch below turns that
            // into false.
            PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(userFeedbackPackageName, 0);

            // Both a high enough versionCode and an enabled application are required; a disabled
            // app returns false.
            if ((localPackageInfo.versionCode >= requireMinVersionCode) && localPackageInfo.applicationInfo.enabled) {
                isInstalledEnabled = true;
            }
        } catch (Exception localException) {
            LogUtils.log("UserVoiceUtil", localException);
        }

        return isInstalledEnabled;
    }
}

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
     * Installed versions below this code are treated as unavailable.
     */
    private static final int requireMinVersionCode = 1520200212;

    public static void launchUserVoice(Context context) {
        String TAG = "launchUserVoice";
        Object[] arrayOfObject1 = new Object[1];
        arrayOfObject1[0] = TAG;
        try {
            // Falls back to a toast both when the package is missing or too old and when starting
            // the activity throws, e.g. when nothing handles the URI.
            if (checkUserFeedbackInstalled(context)) {
                Object[] arrayOfObject2 = new Object[2];
                arrayOfObject2[0] = "startActivity";
                arrayOfObject2[1] = "UserFeedback";
                Intent localIntent = new Intent();
                localIntent.setAction("android.intent.action.VIEW");
                Uri localUri = Uri.parse("asussupport://article/ekm/catalog/ZenUI-Calculator");
                localIntent.setData(localUri);
                // FeedbackReceiver hands off from a receiver's context, which can only start a new task.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(localIntent);
            } else {
                Object[] arrayOfObject3 = new Object[1];
                arrayOfObject3[0] = "not Response, show a Toast";
                Toast.makeText(context, R.string.enable_zenFone_care_toast, Toast.LENGTH_LONG).show();
            }
        } catch (Exception localException) {
            LogUtils.log("UserVoiceUtil", localException, new Object[0]);
            Object[] arrayOfObject4 = new Object[1];
            arrayOfObject4[0] = "not Response, show a Toast";
            Toast.makeText(context, R.string.enable_zenFone_care_toast, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isUserVoiceAvailable(Context context) {
        return checkUserFeedbackInstalled(context);
    }

    /**
     * True only if the package is installed, its versionCode is at least requireMinVersionCode,
     * and its application is enabled.
     */
    private static boolean checkUserFeedbackInstalled(Context context) {
        boolean isInstalledEnabled = false;
        String TAG = "isUserFeedbackAvailable";

        try {
            // Throws when the package is not installed; the catch then leaves the result false.
            PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(userFeedbackPackageName, 0);

            Object[] arrayOfObject1 = new Object[4];
            arrayOfObject1[0] = "versionCode";
            arrayOfObject1[1] = Integer.valueOf(localPackageInfo.versionCode);
            arrayOfObject1[2] = "enabled";
            arrayOfObject1[3] = Boolean.valueOf(localPackageInfo.applicationInfo.enabled);

            // Both the version and the enabled flag are required; a disabled but recent install
            // counts as unavailable.
            if ((localPackageInfo.versionCode >= requireMinVersionCode) && (true == localPackageInfo.applicationInfo.enabled)) {
                isInstalledEnabled = true;
            }
        } catch (Exception localException) {
            LogUtils.log("UserVoiceUtil", localException, new Object[0]);
        }

        Object[] arrayOfObject2 = new Object[2];
        arrayOfObject2[0] = TAG;
        arrayOfObject2[1] = isInstalledEnabled;
        return isInstalledEnabled;
    }
}

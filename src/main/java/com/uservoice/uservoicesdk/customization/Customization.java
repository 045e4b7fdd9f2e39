/*
 * Static helpers that check whether the package named by ASUS_SUPPORT_PACKAGE_NAME is installed
 * and open its store page, handing both jobs to Utils.
 */
package com.uservoice.uservoicesdk.customization;

import android.content.Context;

import com.uservoice.uservoicesdk.util.Utils;

public class Customization {
    private static final String ASUS_SUPPORT_PACKAGE_NAME = "com.teltario.userfeedback";

    public static boolean isAsusSupportInstalled(Context context) {
        return Utils.isPackageInstalled(ASUS_SUPPORT_PACKAGE_NAME, context);
    }

    public static void launchGooglePlayOrAsusPlayAsusSupportPage(Context context) {
        Utils.launchGooglePlayOrAsusPlayPackagePage(ASUS_SUPPORT_PACKAGE_NAME, context);
    }
}

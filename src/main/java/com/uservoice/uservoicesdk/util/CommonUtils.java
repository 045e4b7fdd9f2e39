/*
 * Static helpers for dotted version comparison, case-insensitive list lookup and removal, checking
 * whether an intent resolves to an activity, short toasts and separator splitting. A static Toast
 * is shared, so every toast call after the first reuses that instance and only swaps its text.
 */
package com.uservoice.uservoicesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    private static Toast mToast = null;

    /**
     * Compare versions in a form of *.*.*
     */
    public static int compareVersionNames(final String version1, final String version2) {
        // Starts at 1, which is returned when a segment fails to parse before any difference is
        // found, e.g. "1.x" against "1.2".
        int ret = 1;
        int value = 0;

        final String[] version1Array = version1.split("\\.");
        final String[] version2Array = version2.split("\\.");

        // Only the common prefix of segments is compared numerically, so "1.10" against "1.9"
        // gives 1.
        int size = Math.min(version1Array.length, version2Array.length);
        for (int i = 0; i < size; i++) {
            int number1 = 0;
            int number2 = 0;
            try {
                number1 = Integer.valueOf(version1Array[i]);
                number2 = Integer.valueOf(version2Array[i]);
            } catch (Exception e) {
                LogUtils.w(TAG, "compareVersionNames() - failed for (", version1, ", ", version2, ")");
                return ret;
            }

            if (number1 < number2) {
                value = -1;
                break;
            } else if (number1 > number2) {
                value = 1;
                break;
            }
        }

        // With an equal prefix and different lengths the shorter counts as lower: "1.2" against
        // "1.2.0" gives -1, and "1.2.0" against "1.2" keeps the initial 1.
        if (value != 0 || (version1Array.length == version2Array.length)) {
            ret = value;
        } else if (version1Array.length <= version2Array.length) {
            ret = -1;
        }

        return ret;
    }

    /**
     * Returns true if list contains string (ignore case)
     * 
     */
    public static boolean containsIgnoreCase(List<String> list, String string) {
        boolean ret = false;
        for (String pattern : list) {
            if (pattern.equalsIgnoreCase(string)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static boolean isActivityFound(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // A non-empty result means at least one installed activity can handle the intent.
        final List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);

        return !isCollectionEmpty(infoList);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void removeIgnoreCase(List<String> list, String string) {
        // Matches are collected first and removed after the loop, because removing from the list
        // while iterating it would throw ConcurrentModificationException.
        final List<String> itemsToRemove = new ArrayList<String>();
        for (String item : list) {
            if (item.equalsIgnoreCase(string)) {
                itemsToRemove.add(item);
            }
        }
        list.removeAll(itemsToRemove);
    }

    public static void showShortToast(Context context, int resId) {
        // The first call's context creates the shared toast; later calls ignore their context and
        // only change the text.
        if (null == mToast) {
            mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            mToast.setText(resId);
            mToast.show();
        }
    }

    public static void showShortToast(Context context, String msg) {
        if (null == mToast) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            mToast.setText(msg);
            mToast.show();
        }
    }

    public static List<String> splitAndTrimString(String string, String sep) {
        List<String> ret = new ArrayList<String>();
        // A string without the separator gives an empty list rather than one element, e.g. "a"
        // with "," gives [] and "a, b" gives ["a", "b"]; sep is treated as a regex by split.
        if (!TextUtils.isEmpty(string) && string.contains(sep)) {
            String sa[] = string.split(sep);
            for (String s : sa) {
                ret.add(s.trim());
            }
        }
        return ret;
    }
}

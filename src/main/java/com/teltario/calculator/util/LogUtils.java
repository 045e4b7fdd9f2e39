package com.teltario.calculator.util;

import android.util.Log;

/**
 * The app's logger: a tag and the parts of one message, joined by spaces.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void log(String tag, Throwable error, Object... parts) {
        Log.w(tag, join(parts), error);
    }

    public static void debug(String message) {
        Log.d("Calculator", message);
    }

    private static String join(Object[] parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            message.append(message.length() == 0 ? "" : " ").append(part);
        }
        return message.toString();
    }
}

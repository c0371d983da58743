package com.mbridge.msdk.foundation.tools;

import android.util.Log;

/** Stand-in for the Mintegral (mbridge) SDK's LogUtil: writes to Android's log. */
public final class LogUtil {

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message, Throwable error) {
        Log.d(tag, String.valueOf(message), error);
    }
}

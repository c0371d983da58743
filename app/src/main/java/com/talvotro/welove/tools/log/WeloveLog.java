package com.talvotro.welove.tools.log;

import android.util.Log;

/** The app's log: android.util.Log behind a switch. */
public class WeloveLog {

    private static boolean logEnabled = true;

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** A debug line under the app's tag. */
    public static void d(String msg) {
        d("Welove", msg);
    }

    public static void i(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    /** A warning under the app's tag. */
    public static void w(String msg) {
        w("Welove", msg);
    }

    /** A verbose line under the app's tag. */
    public static void v(String msg) {
        if (logEnabled) {
            Log.v("Welove", String.valueOf(msg));
        }
    }

    /** A verbose line under the tag. */
    public static void v(String tag, String msg) {
        if (logEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    /** An error under the app's tag. */
    public static void e(String msg) {
        e("Welove", msg);
    }

    /** An error with its cause under the app's tag. */
    public static void e(String msg, Throwable tr) {
        e("Welove", msg, tr);
    }

    public static void debug(String msg) {
        d("Welove", msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }
}

/*
 * Each level goes to android.util.Log under one tag.
 */
package sdk.ads.core.common.util;

/** Stand-in for the JD ad mediation SDK's log. */
public final class AdLog {

    private static final String TAG = "JadAd";

    private AdLog() {
    }

    public static void info(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void warn(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void error(String message) {
        android.util.Log.e(TAG, message);
    }
}

/*
 * Tells the device's maker by comparing Build.MANUFACTURER with a fixed name, ignoring letter
 * case.
 */
package com.talvotro.welove.tools;

import android.os.Build;

/** Which maker built the device. */
public class DeviceBrandUtil {

    public static boolean isOppo() {
        // Calling equalsIgnoreCase on the literal gives false, not an exception, if MANUFACTURER
        // is null.
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

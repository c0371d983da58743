/*
 * Answers two permission questions: whether a finished runtime request granted everything it asked
 * for, and whether the app holds all of the named permissions right now.
 */
package com.talvotro.welove.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True when every result of a permission request is granted (an empty result is not). */
    public static boolean isAllGranted(int[] grantResults) {
        // A null or empty result array counts as not granted, so a request that came back with no
        // answers never passes.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not held; when no permissions are passed the loop is
        // skipped and the answer is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

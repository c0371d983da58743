package com.talvotro.welove.tools.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: whether one is granted, asking for the missing ones of a set, reading the
 * answer, and telling the user how to grant a denied one in the system settings.
 */
public class PermissionManager {

    public static boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when all the permissions are granted; else asks for the missing ones (the answer comes
     * to the activity's onRequestPermissionsResult with the request code) and returns false.
     */
    public static boolean checkPermissions(String[] permissions, int requestCode, Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkSelfPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** Whether every permission of a request was granted (an empty answer: the request was cut off). */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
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

    /** Says that the app lacks the permissions and offers to open the app's system settings. */
    public static void showMissingPermissionDialog(String[] permissions, final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_missing_title)
                .setMessage(R.string.permission_missing_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.permission_open_settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .show();
    }
}

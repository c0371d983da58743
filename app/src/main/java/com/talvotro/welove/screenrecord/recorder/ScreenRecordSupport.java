package com.talvotro.welove.screenrecord.recorder;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * What the video game screen needs before it can film and record: the camera, the microphone and
 * storage. hasPermissions asks for the missing ones (request {@link #REQUEST_PERMISSIONS}).
 */
public final class ScreenRecordSupport {

    public static final int REQUEST_PERMISSIONS = 4096;

    static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private ScreenRecordSupport() {
    }

    /**
     * True when all are granted; otherwise asks the user for the missing ones (the answer comes to
     * the activity's onRequestPermissionsResult with request 4096) and returns false.
     */
    public static boolean hasPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        return false;
    }
}

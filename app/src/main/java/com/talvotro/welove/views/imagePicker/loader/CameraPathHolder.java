package com.talvotro.welove.views.imagePicker.loader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the file the camera was asked to write its photo to, in SharedPreferences so that it
 * outlives the picker's process while the camera app is in front.
 */
public class CameraPathHolder {

    private static final String PREFS = "pick_camera";
    private static final String KEY_PATH = "camera_path";

    private static CameraPathHolder instance;

    private final SharedPreferences prefs;

    private CameraPathHolder(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CameraPathHolder getInstance(Context context) {
        if (instance == null) {
            instance = new CameraPathHolder(context);
        }
        return instance;
    }

    public void setPath(String path) {
        prefs.edit().putString(KEY_PATH, path).apply();
    }

    /** The path last set, or null. */
    public String getPath() {
        return prefs.getString(KEY_PATH, null);
    }
}

package com.talvotro.welove.tools;

import android.content.Context;

import java.io.File;

/** Where the app keeps its files on the device. */
public class DiskUtil {

    /** The app's cache folder: the external one when there is one, else the internal one. */
    public static File getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}

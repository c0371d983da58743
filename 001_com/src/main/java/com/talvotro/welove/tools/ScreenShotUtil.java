package com.talvotro.welove.tools;

import android.content.Context;

import java.io.File;

/** Where pictures the app renders for sharing are kept. */
public class ScreenShotUtil {

    /**
     * The file for a rendered picture named fileName, in the "share" folder under the app's
     * external files folder (else the internal one), which the app's file provider serves; the
     * folder is made when missing. Null when the folder can't be made.
     */
    public static File getImageFileStoreDir(Context context, String fileName) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, "share");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, fileName);
    }
}

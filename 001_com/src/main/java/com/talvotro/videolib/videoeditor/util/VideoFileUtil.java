package com.talvotro.videolib.videoeditor.util;

import android.content.Context;

import java.io.File;

/** Where the video library keeps its video files. */
public class VideoFileUtil {

    /**
     * A video file under the app's external files folder (else the internal one), in the
     * sub-folder dir (such as "/tl_videos/<userId>"), named name + suffix. Folders are not made.
     */
    public static File getVideoFile(Context context, String dir, String name, String suffix) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(new File(root, dir), name + suffix);
    }
}

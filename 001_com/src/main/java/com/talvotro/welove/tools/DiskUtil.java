package com.talvotro.welove.tools;

import android.content.Context;

import com.talvotro.welove.app.AppContext;

import java.io.File;

/** Where the app keeps its files on the device. */
public class DiskUtil {

    /** The app's cache folder: the external one when there is one, else the internal one. */
    public static File getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** The local file of a video cover, by its file name (under the app's cover_video folder). */
    public static File getCoverVideoPath(String fileName) {
        File dir = new File(AppContext.get().getContext().getFilesDir(), "cover_video");
        return new File(dir, fileName);
    }

    /** The local file of a surprise video, by the surprise's id (under the app's surprise_video folder). */
    public static File getSurpriseVideoPath(String surpriseId) {
        File dir = new File(AppContext.get().getContext().getFilesDir(), "surprise_video");
        return new File(dir, surpriseId + ".mp4");
    }

    /**
     * A file for video data: under the app's external files folder (else the internal one), in
     * the sub-folder dir (such as "/sp_videos/<userId>"), named after fileName with the suffix in
     * place of its extension.
     */
    public static File getVideoDataFileStoreDir(Context context, String dir, String fileName, String suffix) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        return new File(new File(root, dir), base + suffix);
    }
}

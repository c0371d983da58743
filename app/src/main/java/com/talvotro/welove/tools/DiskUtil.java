package com.talvotro.welove.tools;

import android.content.Context;
import android.os.Environment;

import com.talvotro.welove.app.AppContext;

import java.io.File;

/** Where the app keeps its files on the device. */
public class DiskUtil {

    /** The app's cache folder: the external one when there is one, else the internal one. */
    /** Copies the file at src to dst (making dst's folder); false when it could not. */
    public static boolean copyFile(String src, String dst) {
        File to = new File(dst);
        File dir = to.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (java.io.InputStream in = new java.io.FileInputStream(src);
             java.io.OutputStream out = new java.io.FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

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

    /**
     * A picture data file: under the app's data folder, in the sub-folder dir (such as
     * "f/<userId>"), named fileName + suffix; the sub-folder is made when missing.
     */
    public static File getImageDataFileStoreDir(Context context, String dir, String fileName, String suffix) {
        File folder = new File(getDiskDataDir(context), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName + suffix);
    }

    /** Whether the data file dir/fileName + suffix (see getImageDataFileStoreDir) is there. */
    public static boolean isDataFileExists(Context context, String dir, String fileName, String suffix) {
        return new File(new File(getDiskDataDir(context), dir), fileName + suffix).exists();
    }

    /** The app's data folder for files it keeps (e.g. cover pictures): the external one when there is one, else the internal one. */
    public static File getDiskDataDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** Whether the video data file of getVideoDataFileStoreDir with these names is there. */
    public static boolean isVideoDataFileExists(Context context, String dir, String fileName, String suffix) {
        return getVideoDataFileStoreDir(context, dir, fileName, suffix).exists();
    }

    /** The folder dir of the app's data folder (see getDiskDataDir) for pictures it makes, e.g. crops. */
    public static File getImageFileStoreDir(Context context, String dir) {
        return new File(getDiskDataDir(context), dir);
    }

    /** A picture file named name + suffix in the folder dir (the folder is made when missing). */
    public static File getImageFileStorePath(File dir, String name, String suffix) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + suffix);
    }

    /** True when the shared external storage is there and writable. */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The local file of a video cover, by its file name, with its folder made when missing (see getCoverVideoPath). */
    public static File createCoverVideoFile(String fileName) {
        File file = getCoverVideoPath(fileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }

    /** The app's data folder on external storage (its files folder when there is none). */
    public static File getExternalDataDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }
}

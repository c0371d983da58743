package com.talvotro.welove.tools;

import android.content.Context;

import com.talvotro.welove.app.AppContext;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sizes of the app's folders: a game's resource folder by name (house, farm, tree) under the
 * app's files, and the size of a file or of everything in a folder, in bytes, KB, MB or GB.
 */
public class FileUtil {

    public static final int SIZE_B = 1;
    public static final int SIZE_KB = 2;
    public static final int SIZE_MB = 3;
    public static final int SIZE_GB = 4;

    /** The app's folder of that name (in its external files, else its internal files). */
    public static File getFolder(String name) {
        Context context = AppContext.get().getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, name);
    }

    /** The size of the file or of all files under the folder, in the unit, to two decimals; 0 if missing. */
    public static float getFileOrFilesSize(File file, int unit) {
        long bytes = file == null ? 0 : sizeOf(file);
        double value;
        switch (unit) {
            case SIZE_KB:
                value = bytes / 1024.0;
                break;
            case SIZE_MB:
                value = bytes / (1024.0 * 1024);
                break;
            case SIZE_GB:
                value = bytes / (1024.0 * 1024 * 1024);
                break;
            default:
                value = bytes;
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}

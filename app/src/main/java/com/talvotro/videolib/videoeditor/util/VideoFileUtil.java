package com.talvotro.videolib.videoeditor.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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

    /**
     * Copies the assets folder (and its sub-folders) into the folder at target, which is made.
     * Returns false when something could not be copied.
     */
    public static boolean copyAssetFolder(Context context, String assetFolder, String target) {
        try {
            String[] names = context.getAssets().list(assetFolder);
            new File(target).mkdirs();
            boolean ok = true;
            for (String name : names == null ? new String[0] : names) {
                String asset = assetFolder + "/" + name;
                String[] children = context.getAssets().list(asset);
                if (children != null && children.length > 0) {
                    ok &= copyAssetFolder(context, asset, new File(target, name).getPath());
                } else {
                    try (InputStream in = context.getAssets().open(asset)) {
                        Files.copy(in, new File(target, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    /** The text of a file (UTF-8), or null when it can't be read. */
    public static String readFileContent(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}

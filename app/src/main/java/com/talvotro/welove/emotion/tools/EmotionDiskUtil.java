/*
 * Resolves a packet's files under the app's private files directory. Each lookup creates the
 * packet and sub-type directories, so a returned file's parent is in place before a write; mkdirs
 * results are not checked.
 */
package com.talvotro.welove.emotion.tools;

import android.content.Context;

import java.io.File;

/**
 * Where emotion packets live on the device: files/emotion/&lt;emotionId&gt;/config.xml for a
 * packet's config and files/emotion/&lt;emotionId&gt;/&lt;subType&gt;/&lt;name&gt; for its frames.
 */
public final class EmotionDiskUtil {

    private EmotionDiskUtil() {
    }

    public static File getEmotionDir(Context context, int emotionId) {
        // Packet 12 resolves to <filesDir>/emotion/12; mkdirs also creates the emotion directory
        // when it is missing.
        File dir = new File(new File(context.getFilesDir(), "emotion"), String.valueOf(emotionId));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getEmotionConfigFile(Context context, int emotionId) {
        return new File(getEmotionDir(context, emotionId), "config.xml");
    }

    public static File getEmotionFrameFile(Context context, int emotionId, int subType, String fileName) {
        File dir = new File(getEmotionDir(context, emotionId), String.valueOf(subType));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /** Removes a packet's files. */
    public static void deleteEmotion(Context context, int emotionId) {
        delete(getEmotionDir(context, emotionId));
    }

    private static void delete(File f) {
        // listFiles gives null for a plain file, which ends the recursion; children go first
        // because File.delete fails on a non-empty directory.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}

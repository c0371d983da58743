package com.talvotro.welove.settings.background;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the chat backgrounds' pictures are kept on the device: one file "<id>.jpg" per
 * background in the app's chat_bg folder, the user's own picture being id 0.
 */
public class BackgroundImageLocator {

    private static final String TAG = "BackgroundImageLocator";
    /** The file id of the user's own background. */
    public static final int CUSTOM_ID = 0;

    /** The folder of the background pictures (made if missing). */
    public static File getBackgroundDir(Context context) {
        File dir = new File(context.getFilesDir(), "chat_bg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The picture file of a background (it may not exist yet). */
    public static File getBackgroundFile(Context context, int id) {
        return new File(getBackgroundDir(context), id + ".jpg");
    }

    /** Stores the user's own background picture; false if it could not be written. */
    public static boolean saveCustomBackground(Bitmap bitmap, Context context) {
        File file = getBackgroundFile(context, CUSTOM_ID);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            WeloveLog.w(TAG, "custom background not saved: " + e);
            return false;
        }
    }
}

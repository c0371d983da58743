package com.talvotro.welove.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvotro.welove.settings.background.BackgroundImageLocator;

import java.io.File;

/**
 * The user's own chat background picture: scaling it for a view, and keeping it on the device as
 * the custom background file of {@link BackgroundImageLocator} (the file the chat shows for
 * background 40001).
 */
public class ChatBgImageUtil {

    private ChatBgImageUtil() {
    }

    /**
     * The bitmap scaled to cover width x height (keeping its proportions) and cut to that size
     * around its centre; null for a null bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int scaledWidth = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
    }

    /** Keeps the bitmap as the custom background; false if it could not be written. */
    public static boolean saveCustomBg(Bitmap bitmap, Context context) {
        return bitmap != null && BackgroundImageLocator.saveCustomBackground(bitmap, context);
    }

    /** The custom background's file, or null when none was saved. */
    public static File getCustomBgFile(Context context) {
        File file = BackgroundImageLocator.getBackgroundFile(context, BackgroundImageLocator.CUSTOM_ID);
        return file.exists() ? file : null;
    }

    /**
     * The custom background decoded with its longest side at most about maxSide pixels (halved
     * while larger), or null when none was saved.
     */
    public static Bitmap loadCustomBg(Context context, int maxSide) {
        File file = getCustomBgFile(context);
        if (file == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}

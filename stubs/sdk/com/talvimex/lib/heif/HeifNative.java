// Stand-in for the talvimex HEIF codec library (com.talvimex.lib.heif): the native decoder. This
// stand-in decodes with the platform's own image decoder instead of the native codec.
package com.talvimex.lib.heif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Decodes a HEIF file to RGBA pixels. */
public class HeifNative {

    /**
     * Decodes the file, scaled down so its longer side is at most maxSize, to RGBA_8888 bytes
     * (width x height x 4); size receives the decoded width and height.
     */
    public static byte[] scaleAndDecodeHeif2RGBA(String path, HeifSize size, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && longer > maxSize) {
            float scale = maxSize / (float) longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        size.setWidth(bitmap.getWidth());
        size.setHeight(bitmap.getHeight());
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}

package com.talvotro.welove.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses a picture (given by its Uri text) to a JPEG in the app's cache: scaled down to fit
 * the given width and height, then saved at the highest quality that keeps it under the given
 * size in KB (down to quality 30). compressImage does it at once and answers the path (the
 * source's path when nothing could be made); starCompress does it in the background and tells
 * the listener (with the cookie) on the main thread.
 */
public class ImageCompressor {

    /** Hears a background compression. */
    public interface CompressListener {
        void onCompressStart();

        void onCompressEnd(CompressResult result, Object cookie);
    }

    /** How a compression ended: status 0 made outPath, else failed (srcPath is the source). */
    public static class CompressResult {
        private final int status;
        private final String srcPath;
        private final String outPath;

        CompressResult(int status, String srcPath, String outPath) {
            this.status = status;
            this.srcPath = srcPath;
            this.outPath = outPath;
        }

        public int getStatus() {
            return status;
        }

        public String getSrcPath() {
            return srcPath;
        }

        public String getOutPath() {
            return outPath;
        }
    }

    private final Context context;
    private CompressListener listener;
    private Object cookie;

    private ImageCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A compressor; listener and cookie belong to the one returned. */
    public static ImageCompressor getInstance(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor withListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageCompressor withCookie(Object cookie) {
        this.cookie = cookie;
        return this;
    }

    /** Compresses in the background; the listener hears the result on the main thread. */
    public void starCompress(final String uri, final int maxWidth, final int maxHeight, final int maxSizeKb) {
        if (listener != null) {
            listener.onCompressStart();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final CompressResult result = compress(uri, maxWidth, maxHeight, maxSizeKb);
            main.post(() -> {
                if (listener != null) {
                    listener.onCompressEnd(result, cookie);
                }
            });
        }, "image-compress").start();
    }

    /** Compresses now; the JPEG's path, or the source's path when none was made. */
    public String compressImage(String uri, int maxWidth, int maxHeight, int maxSizeKb) {
        CompressResult result = compress(uri, maxWidth, maxHeight, maxSizeKb);
        return result.getStatus() == 0 ? result.getOutPath() : result.getSrcPath();
    }

    private CompressResult compress(String uri, int maxWidth, int maxHeight, int maxSizeKb) {
        String srcPath = UriUtil.getAbsoluteFilePath(context, Uri.parse(uri));
        if (srcPath == null || !new File(srcPath).exists()) {
            return new CompressResult(1, srcPath, null);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return new CompressResult(2, srcPath, null);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return new CompressResult(2, srcPath, null);
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int rotation = ImageUtil.getRotation(srcPath);
        if (rotation != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (maxSizeKb > 0 && out.size() > maxSizeKb * 1024 && quality > 30) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File dir = new File(context.getCacheDir(), "compressed");
        dir.mkdirs();
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        File outFile = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + maxSizeKb + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            out.writeTo(fos);
        } catch (IOException e) {
            return new CompressResult(3, srcPath, null);
        }
        return new CompressResult(0, srcPath, outFile.getAbsolutePath());
    }
}

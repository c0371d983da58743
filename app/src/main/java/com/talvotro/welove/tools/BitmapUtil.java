package com.talvotro.welove.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmap decoding helpers. */
public class BitmapUtil {

    /** Decodes a resource, sub-sampled by powers of two while it stays at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** Saves the bitmap as a JPEG named fileName in the app's cache folder; returns its path, or null when it can't. */
    public static String saveShareBitmapToLocalAndGetPath(android.content.Context context, Bitmap bitmap, String fileName) {
        java.io.File file = new java.io.File(DiskUtil.getDiskCacheDir(context), fileName);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Writes the bitmap to the file at path in the format; false when it could not be written. */
    public static boolean saveBitmapToLocal(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            return bitmap.compress(format, 90, out);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Saves the bitmap as a JPEG in the phone's gallery, in the app's album (Pictures/<welove_album>);
     * when showResult, tells the user whether it was saved. Returns true when it was.
     */
    public static boolean saveImageToWeloveAlbum(android.content.Context context, Bitmap bitmap, boolean showResult) {
        boolean saved = false;
        String albumName = ResourceUtil.getStr(com.talvotro.welove.R.string.welove_album);
        String fileName = "welove_" + System.currentTimeMillis() + ".jpg";
        if (context != null && bitmap != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH,
                        android.os.Environment.DIRECTORY_PICTURES + java.io.File.separator + albumName);
                android.content.ContentResolver resolver = context.getContentResolver();
                android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (java.io.OutputStream out = resolver.openOutputStream(uri)) {
                        saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    } catch (java.io.IOException e) {
                        saved = false;
                    }
                    if (!saved) {
                        resolver.delete(uri, null, null);
                    }
                }
            } else {
                java.io.File dir = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_PICTURES), albumName);
                java.io.File file = new java.io.File(dir, fileName);
                if (dir.exists() || dir.mkdirs()) {
                    try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    } catch (java.io.IOException e) {
                        saved = false;
                    }
                }
                if (saved) {
                    context.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            android.net.Uri.fromFile(file)));
                }
            }
        }
        if (showResult) {
            ResourceUtil.showMsg(saved ? com.talvotro.welove.R.string.photo_saved_to_album
                    : com.talvotro.welove.R.string.save_photo_failed);
        }
        return saved;
    }

    /** A picture's width and height in pixels. */
    public static class BitmapSize {
        private final int width;
        private final int height;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** The size of the picture file (read from its header only), or null when it is no picture. */
    public static BitmapSize getBitmapSize(String path) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new BitmapSize(options.outWidth, options.outHeight);
    }

    /** Decodes a picture file scaled down by powers of two to at least reqWidth x reqHeight; null when it is none. */
    public static Bitmap loadScaledDownBitmap(String path, int reqWidth, int reqHeight) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap cut to the oval (a circle for a square bitmap) that fills it; outside is transparent. */
    /** The bitmap decoded from the picture file at path, turned upright by the file's EXIF orientation. */
    public static Bitmap getCorrectRotateBitmap(String path, Bitmap bitmap) {
        int rotation = ImageUtil.getRotation(path);
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getOvalBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(output);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /** The bitmap turned by degrees about its centre. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

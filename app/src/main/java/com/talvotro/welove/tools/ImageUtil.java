package com.talvotro.welove.tools;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/** Small helpers for local image files. */
public class ImageUtil {

    /** Whether the path names an existing file. */
    public static boolean isLocalFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The clockwise rotation (0, 90, 180, 270) the photo's EXIF orientation asks for. */
    public static int getRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** A width and height in pixels. */
    public static class ImageSize {
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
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

    /** The screen's size in pixels. */
    public static ImageSize getScreenSize() {
        android.util.DisplayMetrics metrics = com.talvotro.welove.app.AppContext.getInstance().getContext()
                .getResources().getDisplayMetrics();
        return new ImageSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Saves the picture at the URL (or path) to the phone's gallery, in the app's album; the user
     * is told whether it worked.
     */
    /** Saves the picture an ImageView shows into the Welove album of the host's gallery. */
    public static void saveImage2Gallery(android.widget.ImageView imageView) {
        android.graphics.drawable.Drawable drawable = imageView == null ? null : imageView.getDrawable();
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            BitmapUtil.saveImageToWeloveAlbum(imageView.getContext(),
                    ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap(), true);
        }
    }

    public static void saveImage2Gallery(String url, final android.app.Activity activity) {
        java.util.List<String> urls = com.talvotro.welove.tools.ProxyServerUtils.getImageUrls(url);
        com.talvotro.welove.tools.imageLoader.ImageLoader.getInstance().displayImage(urls,
                urls.isEmpty() ? url : urls.get(0), null, null,
                new com.talvotro.welove.tools.imageLoader.ImageLoadingListener() {
                    @Override
                    public void onLoadingWillStart(java.util.List<String> list, String selectedUrl, android.view.View view,
                                                   Object tag) {
                    }

                    @Override
                    public void onLoadingComplete(java.util.List<String> list, String selectedUrl, android.view.View view,
                                                  android.graphics.Bitmap loadedImage, Object tag) {
                        BitmapUtil.saveImageToWeloveAlbum(activity, loadedImage, true);
                    }

                    @Override
                    public void onLoadingFailed(java.util.List<String> list, String selectedUrl, android.view.View view,
                                                Object tag) {
                        BitmapUtil.saveImageToWeloveAlbum(activity, null, true);
                    }

                    @Override
                    public void onLoadingCancelled(java.util.List<String> list, String selectedUrl, android.view.View view,
                                                   Object tag) {
                    }

                    @Override
                    public void onLoadingPublishing(java.util.List<String> list, String selectedUrl, android.view.View view,
                                                    long current, long total, Object tag) {
                    }
                });
    }

    /**
     * Shows the bitmap (bitmapWidth x bitmapHeight) in the image view through a matrix: turned as
     * the photo at path asks (a local file's EXIF; a URL is not turned) and scaled to cover
     * targetWidth x targetHeight, centred.
     */
    public static void rotateImageView(String path, android.widget.ImageView imageView, int bitmapWidth, int bitmapHeight,
                                       int targetWidth, int targetHeight) {
        int rotation = isLocalFileExist(path) ? getRotation(path) : 0;
        boolean turned = rotation == 90 || rotation == 270;
        int shownWidth = turned ? bitmapHeight : bitmapWidth;
        int shownHeight = turned ? bitmapWidth : bitmapHeight;
        if (shownWidth <= 0 || shownHeight <= 0) {
            return;
        }
        float scale = Math.max(targetWidth / (float) shownWidth, targetHeight / (float) shownHeight);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(rotation, bitmapWidth / 2f, bitmapHeight / 2f);
        matrix.postTranslate((shownWidth - bitmapWidth) / 2f, (shownHeight - bitmapHeight) / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate((targetWidth - shownWidth * scale) / 2f, (targetHeight - shownHeight * scale) / 2f);
        imageView.setImageMatrix(matrix);
    }
}

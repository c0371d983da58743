package com.talvotro.welove.tools.imageloaders.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;

import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;

import java.util.Collections;
import java.util.List;

/**
 * Shows pictures from the web in image views, on top of the app's {@link ImageLoader}: a
 * placeholder while loading, an error picture when the load fails.
 */
public class ImageLoaderManager {

    private static ImageLoaderManager instance;

    public static synchronized ImageLoaderManager get() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    /**
     * Shows the picture at the URL cut to a circle with a ring of the border width (pixels) and
     * colour (a colour resource) around it; the placeholder shows until it arrives, the error
     * picture when it can't be had.
     */
    public void displayCircleImage(String url, ImageView imageView, final int placeholderRes, final int errorRes,
                                   final int borderWidth, final int borderColorRes) {
        imageView.setImageResource(placeholderRes);
        final int borderColor = ResourceUtil.getColor(borderColorRes);
        ImageLoader.getInstance().displayImage(Collections.singletonList(url), url, imageView, null,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingWillStart(List<String> urls, String selectedUrl, View view, Object tag) {
                    }

                    @Override
                    public void onLoadingFailed(List<String> urls, String selectedUrl, View view, Object tag) {
                        ((ImageView) view).setImageResource(errorRes);
                    }

                    @Override
                    public void onLoadingComplete(List<String> urls, String selectedUrl, View view, Bitmap loadedImage,
                                                  Object tag) {
                        ((ImageView) view).setImageBitmap(circle(loadedImage, borderWidth, borderColor));
                    }

                    @Override
                    public void onLoadingCancelled(List<String> urls, String selectedUrl, View view, Object tag) {
                    }

                    @Override
                    public void onLoadingPublishing(List<String> urls, String selectedUrl, View view, long current,
                                                    long total, Object tag) {
                    }
                }, null);
    }

    /** The middle square of the picture as a circle, with a ring of the colour around it. */
    private static Bitmap circle(Bitmap source, int borderWidth, int borderColor) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float radius = size / 2f;

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix shift = new android.graphics.Matrix();
        shift.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        Paint picture = new Paint(Paint.ANTI_ALIAS_FLAG);
        picture.setShader(shader);
        canvas.drawCircle(radius, radius, radius - borderWidth, picture);

        if (borderWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(borderWidth);
            ring.setColor(borderColor);
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, ring);
        }
        return out;
    }
}

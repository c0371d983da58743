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
import java.util.function.UnaryOperator;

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
        final int borderColor = ResourceUtil.getColor(borderColorRes);
        display(url, imageView, placeholderRes, errorRes, loaded -> circle(loaded, borderWidth, borderColor));
    }

    /**
     * Shows the picture at the URL or local path; the placeholder shows until it arrives, the
     * error picture when it can't be had.
     */
    public void displayImage(String url, ImageView imageView, final int placeholderRes, final int errorRes) {
        display(url, imageView, placeholderRes, errorRes, loaded -> loaded);
    }

    /** Shows the picture, made into the shape first; the placeholder until it arrives, the error picture when it can't be had. */
    private void display(String url, ImageView imageView, final int placeholderRes, final int errorRes,
                         final UnaryOperator<Bitmap> shape) {
        imageView.setImageResource(placeholderRes);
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
                        ((ImageView) view).setImageBitmap(shape.apply(loadedImage));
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

    /**
     * Shows the loader's picture (its URLs in turn) in the view, sized to the loader's width and
     * height: its placeholder while loading, its error picture when it can't be had; the listener,
     * if any, hears the steps and then shows the picture itself.
     */
    public void displayImage(final com.talvotro.welove.tools.imageloaders.base.ImageLoader loader,
                             final ImageView imageView, final ImageLoadingListener listener) {
        if (loader.getPlaceHolderId() != 0) {
            imageView.setImageResource(loader.getPlaceHolderId());
        }
        ImageLoader.getInstance().displayImage(loader.getUrls(), loader.getUrl(), imageView, options(loader),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingWillStart(List<String> urls, String selectedUrl, View view, Object tag) {
                        if (listener != null) {
                            listener.onLoadingWillStart(urls, selectedUrl, view, tag);
                        }
                    }

                    @Override
                    public void onLoadingFailed(List<String> urls, String selectedUrl, View view, Object tag) {
                        if (loader.getErroHolderId() != 0) {
                            imageView.setImageResource(loader.getErroHolderId());
                        }
                        if (listener != null) {
                            listener.onLoadingFailed(urls, selectedUrl, view, tag);
                        }
                    }

                    @Override
                    public void onLoadingComplete(List<String> urls, String selectedUrl, View view, Bitmap loadedImage,
                                                  Object tag) {
                        imageView.setImageBitmap(loadedImage);
                        if (listener != null) {
                            listener.onLoadingComplete(urls, selectedUrl, view, loadedImage, tag);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(List<String> urls, String selectedUrl, View view, Object tag) {
                        if (listener != null) {
                            listener.onLoadingCancelled(urls, selectedUrl, view, tag);
                        }
                    }

                    @Override
                    public void onLoadingPublishing(List<String> urls, String selectedUrl, View view, long current,
                                                    long total, Object tag) {
                        if (listener != null) {
                            listener.onLoadingPublishing(urls, selectedUrl, view, current, total, tag);
                        }
                    }
                }, null);
    }

    /**
     * As displayImage, and the download listener hears the start, the progress (0..1), the picture
     * (to keep it) or the failure.
     */
    public void displayWithDownloadImage(com.talvotro.welove.tools.imageloaders.base.ImageLoader loader,
                                         ImageView imageView,
                                         final com.talvotro.welove.net.http.callback.download.ImageDownloadListener listener) {
        displayImage(loader, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingWillStart(List<String> urls, String selectedUrl, View view, Object tag) {
                listener.onStart();
            }

            @Override
            public void onLoadingFailed(List<String> urls, String selectedUrl, View view, Object tag) {
                listener.onFailure(new java.io.IOException("The picture could not be loaded: " + selectedUrl));
            }

            @Override
            public void onLoadingComplete(List<String> urls, String selectedUrl, View view, Bitmap loadedImage,
                                          Object tag) {
                listener.onSuccess(loadedImage);
            }

            @Override
            public void onLoadingCancelled(List<String> urls, String selectedUrl, View view, Object tag) {
                listener.onCancel();
            }

            @Override
            public void onLoadingPublishing(List<String> urls, String selectedUrl, View view, long current,
                                            long total, Object tag) {
                if (total > 0) {
                    listener.onProgress((float) current / total);
                }
            }
        });
    }

    /**
     * As displayImage, and the progress listener hears the start, the bytes so far of the total,
     * then complete, cancel or the error.
     */
    public void displayImageWithProgress(com.talvotro.welove.tools.imageloaders.base.ImageLoader loader,
                                         ImageView imageView,
                                         final com.talvotro.welove.rxnetwork.base.callback.download.ProgressListener listener) {
        displayImage(loader, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingWillStart(List<String> urls, String selectedUrl, View view, Object tag) {
                listener.onStart();
            }

            @Override
            public void onLoadingFailed(List<String> urls, String selectedUrl, View view, Object tag) {
                listener.onError(new java.io.IOException("The picture could not be loaded: " + selectedUrl));
            }

            @Override
            public void onLoadingComplete(List<String> urls, String selectedUrl, View view, Bitmap loadedImage,
                                          Object tag) {
                listener.onComplete();
            }

            @Override
            public void onLoadingCancelled(List<String> urls, String selectedUrl, View view, Object tag) {
                listener.onCancel();
            }

            @Override
            public void onLoadingPublishing(List<String> urls, String selectedUrl, View view, long current,
                                            long total, Object tag) {
                if (total > 0) {
                    listener.onProgress(current, total);
                }
            }
        });
    }

    private static com.talvotro.welove.tools.imageLoader.ImageDisplayOptions options(
            com.talvotro.welove.tools.imageloaders.base.ImageLoader loader) {
        return new com.talvotro.welove.tools.imageLoader.ImageDisplayOptions.Builder()
                .setImageWidth(loader.getWidth())
                .setImageHeight(loader.getHeight())
                .build();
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

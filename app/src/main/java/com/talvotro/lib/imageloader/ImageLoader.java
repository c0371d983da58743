package com.talvotro.lib.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.talvotro.lib.imageloader.config.SingleConfig;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's image loader: a fluent request (load or url, then options, then into a view) that
 * decodes a local file ("file://" or a path) or fetches an http(s) picture off the main thread and
 * shows it in the view; until then, and when it fails, the view shows the placeholder.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    private String url;
    private int placeholder;
    private int displayMode;
    private int error;
    private int width;
    private int height;
    private RequestListener listener;

    public static ImageLoader getInstance() {
        return new ImageLoader();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    /** A new request (as getInstance). */
    public static ImageLoader create() {
        return new ImageLoader();
    }

    /**
     * Tells the listener (a Glide RequestListener) how the load into a view ended: onResourceReady
     * with the picture, or onLoadFailed; on the main thread.
     */
    public ImageLoader listener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Loads the picture afresh, not from a cache: what every request of this loader does, as it
     * keeps no cache (so a file written again under the same name shows its new content).
     */
    public ImageLoader skipCache() {
        return this;
    }

    /** Loads the picture into a Bitmap for the callback instead of into a view. */
    public void intoBitmap(final SingleConfig.ImageCallback callback) {
        callback.onLoadStarted(null);
        final String source = url;
        if (source == null || source.isEmpty()) {
            callback.onLoadFailed(null);
            return;
        }
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = decode(source);
            MAIN.post(() -> {
                if (bitmap != null) {
                    callback.onResourceReady(bitmap, null);
                } else {
                    callback.onLoadFailed(null);
                }
            });
        });
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /** Kind of transformation (1 = rounded corners); the picture is shown as it is. */
    public ImageLoader transform(int type) {
        return this;
    }

    /** Corner radius in pixels; the picture is shown as it is. */
    public ImageLoader cornerRadius(int radius) {
        return this;
    }

    /** How the picture fills the view: 1 crops it to fill the view, else it is shown whole. */
    public ImageLoader displayMode(int mode) {
        this.displayMode = mode;
        return this;
    }

    /** The same as transform (1 = rounded corners). */
    public ImageLoader shape(int type) {
        return transform(type);
    }

    /** The same as cornerRadius. */
    public ImageLoader radius(int radius) {
        return cornerRadius(radius);
    }

    /** Asks for the picture as an animation when it is a GIF; it is drawn by the same loader. */
    public ImageLoader asGif() {
        return this;
    }

    /** The loader's usual look: cropped to fill the view. */
    public ImageLoader withDefaultOptions() {
        return centerCrop();
    }

    /** Crops the picture to fill the view. */
    public ImageLoader centerCrop() {
        return displayMode(1);
    }

    /** What the view shows when the picture can't be had. */
    public ImageLoader error(int resId) {
        this.error = resId;
        return this;
    }

    /** Sizes the view to width x height pixels to show the picture. */
    public ImageLoader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public void into(final ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (displayMode == 1) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (width > 0 && height > 0 && view.getLayoutParams() != null) {
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
        }
        final String source = url;
        // the view's tag names its latest source, so a load still running for an earlier one is dropped
        view.setTag(source);
        if (source == null || source.isEmpty()) {
            return;
        }
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = decode(source);
            if (bitmap != null || error != 0 || listener != null) {
                MAIN.post(() -> {
                    if (!source.equals(view.getTag())) {
                        return;
                    }
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    } else if (error != 0) {
                        view.setImageResource(error);
                    }
                    tellListener(source, bitmap, view);
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void tellListener(String source, Bitmap bitmap, ImageView view) {
        if (listener == null) {
            return;
        }
        if (bitmap != null) {
            DataSource dataSource = source.startsWith("http") ? DataSource.REMOTE : DataSource.LOCAL;
            listener.onResourceReady(new BitmapDrawable(view.getResources(), bitmap), source, null, dataSource, true);
        } else {
            listener.onLoadFailed(null, source, null, true);
        }
    }

    private static Bitmap decode(String source) {
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                try (Response response = client().newCall(new Request.Builder().url(source).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return null;
                    }
                    InputStream in = response.body().byteStream();
                    return BitmapFactory.decodeStream(in);
                }
            }
            String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            WeloveLog.w(TAG, "can't load " + source + ": " + e);
            return null;
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}

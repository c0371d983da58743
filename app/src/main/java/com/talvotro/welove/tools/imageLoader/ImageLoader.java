package com.talvotro.welove.tools.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.talvotro.welove.net.NetworkRequester;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads an image for a view in the background: from a web address (http/https) or a file on the
 * device (a path or a file:// URI). The selected URL is tried first, then the other URLs of the
 * list, until one gives a picture. The listener hears each step on the main thread; without a
 * listener, an ImageView gets the picture itself. A view given another image before the first one
 * arrives gets only the newer one (the older load is reported as cancelled).
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The newest load of each view; touched on the main thread only. */
    private final Map<View, Object> newestLoads = new WeakHashMap<>();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void displayImage(List<String> urls, String selectedUrl, View view, ImageDisplayOptions options,
                             ImageLoadingListener listener) {
        displayImage(urls, selectedUrl, view, options, listener, null);
    }

    /** Loads the image for the view (call on the main thread); tag is handed back to the listener. */
    public void displayImage(final List<String> urls, final String selectedUrl, final View view,
                             final ImageDisplayOptions options, final ImageLoadingListener listener, final Object tag) {
        final Object load = new Object();
        if (view != null) {
            newestLoads.put(view, load);
        }
        if (listener != null) {
            listener.onLoadingWillStart(urls, selectedUrl, view, tag);
        }
        final List<String> order = new ArrayList<>();
        if (selectedUrl != null && !selectedUrl.isEmpty()) {
            order.add(selectedUrl);
        }
        if (urls != null) {
            for (String url : urls) {
                if (url != null && !url.isEmpty() && !order.contains(url)) {
                    order.add(url);
                }
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                for (String url : order) {
                    byte[] bytes = read(url, urls, selectedUrl, view, listener, tag);
                    bitmap = bytes == null ? null : decode(bytes, options);
                    if (bitmap != null) {
                        break;
                    }
                }
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(load, loaded, urls, selectedUrl, view, listener, tag);
                    }
                });
            }
        });
    }

    /** The single-image form: loads the image at the URI (web or device) for the view. */
    public void displayImage(String uri, String key, View view, ImageDisplayOptions options,
                             ImageLoadingListener listener, Object tag) {
        displayImage(java.util.Collections.singletonList(uri), uri, view, options, listener, tag);
    }

    public void displayImage(String uri, String key, View view, ImageDispalyOptions options,
                             ImageLoadingListener listener) {
        displayImage(uri, key, view, options, listener, null);
    }

    /** The single-image form with the older options class (width and height only). */
    public void displayImage(String uri, String key, View view, ImageDispalyOptions options,
                             ImageLoadingListener listener, Object tag) {
        ImageDisplayOptions displayOptions = options == null ? null : new ImageDisplayOptions.Builder()
                .setImageWidth(options.getImageWidth()).setImageHeight(options.getImageHeight()).build();
        displayImage(uri, key, view, displayOptions, listener, tag);
    }

    /** Loads a picture file on the device (a path or file:// URI) for the view; key names it. */
    public void displayLocalImage(String path, String key, View view, ImageDisplayOptions options,
                                  ImageLoadingListener listener, Object tag) {
        displayImage(path, key, view, options, listener, tag);
    }

    private void finish(Object load, Bitmap bitmap, List<String> urls, String selectedUrl, View view,
                        ImageLoadingListener listener, Object tag) {
        if (view != null) {
            if (newestLoads.get(view) != load) {
                if (listener != null) {
                    listener.onLoadingCancelled(urls, selectedUrl, view, tag);
                }
                return;
            }
            newestLoads.remove(view);
        }
        if (listener == null) {
            if (bitmap != null && view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        } else if (bitmap != null) {
            listener.onLoadingComplete(urls, selectedUrl, view, bitmap, tag);
        } else {
            listener.onLoadingFailed(urls, selectedUrl, view, tag);
        }
    }

    /** The bytes at the address, or null when they cannot be read. */
    private byte[] read(String url, final List<String> urls, final String selectedUrl, final View view,
                        final ImageLoadingListener listener, final Object tag) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Request request = new Request.Builder().url(url).get().build();
            try (Response response = NetworkRequester.client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                final long total = body.contentLength();
                InputStream in = body.byteStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    if (listener != null) {
                        final long current = out.size();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoadingPublishing(urls, selectedUrl, view, current, total, tag);
                            }
                        });
                    }
                }
                return out.toByteArray();
            } catch (IOException | IllegalArgumentException e) {
                return null;
            }
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Decodes the picture, at no more than about the options' size; null when it is no picture. */
    private static Bitmap decode(byte[] bytes, ImageDisplayOptions options) {
        BitmapFactory.Options decode = new BitmapFactory.Options();
        if (options != null && (options.getImageWidth() > 0 || options.getImageHeight() > 0)) {
            decode.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
            int width = options.getImageWidth();
            int height = options.getImageHeight();
            int sample = 1;
            while ((width <= 0 || decode.outWidth / (sample * 2) >= width)
                    && (height <= 0 || decode.outHeight / (sample * 2) >= height)) {
                sample *= 2;
            }
            decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
    }
}

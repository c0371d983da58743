package com.talvotro.welove.emotion.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (execute with {url, local path}) on a thread of its own: the listener hears
 * the progress (file size and bytes so far) on that thread, and success (the local path) or
 * failure on the main thread, each with the cookie given at creation; after cancel, nothing.
 */
public class BinaryDataDownloader {

    /** Hears how a download goes. */
    public interface DownloadStatusListener {
        void downloadSucceed(String fileName, Context context, Object cookie);

        void downloadFailed(String fileName, Context context, Object cookie);

        void downloading(int fileSize, int downloadedSize, Object cookie);
    }

    private final Context context;
    private final Object cookie;
    private DownloadStatusListener listener;
    private volatile boolean cancelled;

    public BinaryDataDownloader(Context context, Object cookie) {
        this.context = context;
        this.cookie = cookie;
    }

    public void setListener(DownloadStatusListener listener) {
        this.listener = listener;
    }

    /** Stops the download: the listener hears nothing more. */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }

    public void execute(final String[] urlAndPath) {
        final String path = urlAndPath[1];
        new Thread(() -> {
            boolean ok = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urlAndPath[0]).openConnection();
                int size = connection.getContentLength();
                File file = new File(path);
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int done = 0;
                    for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (listener != null) {
                            listener.downloading(size, done, cookie);
                        }
                    }
                }
                ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                ok = false;
            }
            final boolean succeeded = ok;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener == null || cancelled) {
                    return;
                }
                if (succeeded) {
                    listener.downloadSucceed(path, context, cookie);
                } else {
                    listener.downloadFailed(path, context, cookie);
                }
            });
        }, "binary-download").start();
    }
}

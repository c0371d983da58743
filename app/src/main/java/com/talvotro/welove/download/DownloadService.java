package com.talvotro.welove.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files (e.g. theme packages) in the background for the screens bound to it. Each
 * download carries task ids; the listeners registered under their keys hear its progress, its end
 * and its failure on the main thread. A file is complete only once fully written.
 */
public class DownloadService extends Service {

    /** Hears the downloads, on the main thread. */
    public interface DownloadListener {
        void onDownloadComplete(String[] taskIds);

        void onDownloadFailed(String[] taskIds);

        void onDownloadProgress(long currentSize, long totalSize, String[] taskIds);
    }

    /** The binder a bound screen gets: the service itself. */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private final DownloadBinder binder = new DownloadBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, DownloadListener> listeners = new LinkedHashMap<>();
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addDownloadListener(String key, DownloadListener listener) {
        listeners.put(key, listener);
    }

    public void removeDownloadListener(String key) {
        listeners.remove(key);
    }

    /** Downloads url into target (replacing it once complete); the listeners hear of it under taskIds. */
    public void download(final String url, final File target, final String... taskIds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(target.getPath() + ".part");
                target.getParentFile().mkdirs();
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    long current = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            current += n;
                            final long done = current;
                            post(l -> l.onDownloadProgress(done, total, taskIds));
                        }
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("Cannot keep " + target);
                    }
                    post(l -> l.onDownloadComplete(taskIds));
                } catch (IOException e) {
                    part.delete();
                    post(l -> l.onDownloadFailed(taskIds));
                }
            }
        }, "download").start();
    }

    private interface Event {
        void tell(DownloadListener listener);
    }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> current = new ArrayList<>(listeners.values());
                for (DownloadListener listener : current) {
                    event.tell(listener);
                }
            }
        });
    }
}

/*
 * Fetches each resource on a pool thread, streaming the body into a ".part" file beside the target
 * and renaming it into place, then applies the size and MD5 checks. URLs are tried in list order,
 * and only an exception from fetch moves on to the next one; a failed check ends the download.
 * Progress, success and failure are posted to the main looper. The tasks map ties each resource id
 * to its Future so that cancel can interrupt the worker.
 */
package com.talvotro.welove.tools.resdownloader;

import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.net.NetworkRequester;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads resources (ResInfo) to their local files on a worker thread, trying each URL in turn,
 * and checks the file's size and MD5 when the options ask (both by default). The listener hears
 * the progress, the success or the failure on the main thread, with the tag given at the start.
 * A download can be cancelled by its resource id.
 */
public class ResDownloader {

    /**
     * Codes given to resDownloadFailed. ERROR_NETWORK comes once every URL has thrown during
     * fetch; its description is the last exception's message, or "no url" when the list is null or
     * empty. ERROR_SIZE and ERROR_MD5 come from the checks after a fetch completes.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_SIZE = 2;
    public static final int ERROR_MD5 = 3;
    public static final int ERROR_FILE = 4;

    /** Hears a download's progress, success or failure. */
    public interface ResDownloaderListener {
        void resDownloadSuccess(ResInfo resInfo, Object tag);

        void resDownloadFailed(ResInfo resInfo, int errorCode, String errorDescription, Object tag);

        /**
         * totalSize is the body's content length as OkHttp reports it, which is -1 when the server
         * sends none; currentSize counts the bytes written so far.
         */
        void resDownloadProgress(ResInfo resInfo, long currentSize, long totalSize, Object tag);
    }

    /** Which checks a finished download gets. */
    public static class DownloadOptions {
        private boolean needMd5Validation = true;
        private boolean needSizeValidation = true;

        public void setNeedMd5Validation(boolean needMd5Validation) {
            this.needMd5Validation = needMd5Validation;
        }

        public void setNeedSizeValidation(boolean needSizeValidation) {
            this.needSizeValidation = needSizeValidation;
        }

        public boolean isNeedMd5Validation() {
            return needMd5Validation;
        }

        public boolean isNeedSizeValidation() {
            return needSizeValidation;
        }
    }

    /**
     * Shared by every instance that never calls setMaxDownloadConcurrency, so at most two of their
     * downloads run at once and the rest wait in its queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One entry per resource id. A second start with the same id overwrites the entry, so cancel
     * then reaches only the newest Future. Entries leave on success, on failure or on cancel.
     */
    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<>();
    private ResDownloaderListener listener;
    private ExecutorService executor = EXECUTOR;

    /** Runs this downloader's jobs on their own pool of at most n at a time. */
    public void setMaxDownloadConcurrency(int n) {
        // The shared pool is never shut down here because other instances use it. A private pool
        // from an earlier call is shut down, which lets its queued and running jobs finish but
        // takes no new ones. An n below 1 is raised to 1.
        ExecutorService old = executor;
        executor = Executors.newFixedThreadPool(Math.max(1, n));
        if (old != EXECUTOR) {
            old.shutdown();
        }
    }

    public void setListener(ResDownloaderListener listener) {
        this.listener = listener;
    }

    /** Downloads with both checks. */
    public void startDownload(ResInfo resInfo, Object tag) {
        startDownload(resInfo, new DownloadOptions(), tag);
    }

    public void startDownload(final ResInfo resInfo, final DownloadOptions options, final Object tag) {
        Future<?> task = executor.submit(() -> download(resInfo, options, tag));
        // A null id gets no entry, so that download cannot be cancelled.
        if (resInfo.getResId() != null) {
            tasks.put(resInfo.getResId(), task);
        }
    }

    /** Stops the download of the resource; its listener hears nothing more. */
    public void cancel(String resId) {
        if (resId == null) {
            return;
        }
        Future<?> task = tasks.remove(resId);
        if (task != null) {
            // Passing true interrupts the worker thread, and download, fetch and fail check that
            // flag and return without posting. Callbacks already posted before the interrupt still
            // run on the main thread.
            task.cancel(true);
        }
    }

    private void download(ResInfo resInfo, DownloadOptions options, Object tag) {
        File target = new File(resInfo.getLocalPath());
        File dir = target.getParentFile();
        // Creates missing parent folders so that fetch can open the .part file; if mkdirs fails,
        // that shows up there as an IOException.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String failure = "no url";
        if (resInfo.getUrls() != null) {
            for (String url : resInfo.getUrls()) {
                // An interrupt inside fetch surfaces as an InterruptedIOException, which is caught
                // below as one more failed URL. This check then ends the job before the next URL
                // is tried.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                try {
                    fetch(url, target, resInfo, tag);
                } catch (IOException | IllegalArgumentException e) {
                    failure = String.valueOf(e.getMessage());
                    continue;
                }
                // A size of 0 or less skips the check. For example, a size of 1000 with a 998-byte
                // file deletes the file and reports "size 998 != 1000".
                if (options.isNeedSizeValidation() && resInfo.getSize() > 0 && target.length() != resInfo.getSize()) {
                    long actual = target.length();
                    target.delete();
                    fail(resInfo, ERROR_SIZE, "size " + actual + " != " + resInfo.getSize(), tag);
                    return;
                }
                // md5 yields lower-case hex, and equalsIgnoreCase also accepts an upper-case
                // value. If the file cannot be read, md5 gives null, which counts as a mismatch.
                if (options.isNeedMd5Validation() && resInfo.getMd5() != null
                        && !resInfo.getMd5().equalsIgnoreCase(md5(target))) {
                    target.delete();
                    fail(resInfo, ERROR_MD5, "md5 mismatch", tag);
                    return;
                }
                // Catches a cancel that arrives after the last read, so a cancelled job does not
                // report success.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                tasks.remove(String.valueOf(resInfo.getResId()));
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.resDownloadSuccess(resInfo, tag);
                    }
                });
                return;
            }
        }
        fail(resInfo, ERROR_NETWORK, failure, tag);
    }

    private void fetch(String url, File target, final ResInfo resInfo, final Object tag) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = NetworkRequester.client().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body throws, so download moves on to the next URL with
            // "HTTP <code>" as the failure text.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            final long total = body.contentLength();
            // Until the rename, the target path is untouched, so an interrupted transfer never
            // leaves a partial target.
            File part = new File(target.getPath() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                // Each read returns at most 8192 bytes, so a 20000-byte body posts at least three
                // progress calls (for example 8192, 16384 and 20000). current is a copy of done
                // because the lambda needs an effectively final value.
                while ((n = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final long current = done;
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.resDownloadProgress(resInfo, current, total, tag);
                        }
                    });
                }
            }
            // The old target is removed first so that renameTo does not run into an existing file.
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        }
    }

    private void fail(final ResInfo resInfo, final int code, final String description, final Object tag) {
        // An interrupted job stays silent; cancel has already removed its map entry.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        tasks.remove(String.valueOf(resInfo.getResId()));
        mainHandler.post(() -> {
            if (listener != null) {
                listener.resDownloadFailed(resInfo, code, description, tag);
            }
        });
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps the leading zero and prints a negative byte as its unsigned value, so
                // 0x0f gives "0f" and -1 gives "ff". The 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

// Stand-in for the Qiniu SDK's uploader (com.qiniu.android.storage.UploadManager): put() sends the
// file's bytes to the configured upload host with the key, token and x: variables, on a thread of
// its own, and reports each block sent and answers on the main thread as the SDK does.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

public final class UploadManager {

    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config == null ? new Configuration.Builder().build() : config;
    }

    /** Uploads the file at filePath under key; completion hears the status and the JSON answer. */
    public void put(String filePath, String key, String token, UpCompletionHandler completion,
                    UploadOptions options) {
        // The checkCrc flag in the options is never read here, whereas the SDK verifies a CRC32 of
        // the upload when it is set.
        final UploadOptions opts = options == null ? new UploadOptions(null, null, false, null, null) : options;
        new Thread(() -> {
            int status;
            String error = null;
            JSONObject response = null;
            try {
                // The cancel signal is checked once here, before the file is read, while the SDK
                // also checks it as blocks are sent, so a cancel that comes later has no effect in
                // this stub.
                if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                    status = -2;
                    error = "cancelled by user";
                } else {
                    byte[] data = Files.readAllBytes(new File(filePath).toPath());
                    // The whole file is read into memory and posted as one raw body with key,
                    // token and variables in the query string, unlike the SDK, which sends a
                    // multipart form and can split large files into resumable blocks.
                    StringBuilder url = new StringBuilder(config.upUrl())
                            .append("?key=").append(URLEncoder.encode(key, "UTF-8"))
                            .append("&token=").append(URLEncoder.encode(token, "UTF-8"));
                    for (Map.Entry<String, String> e : opts.params.entrySet()) {
                        url.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
                    c.setConnectTimeout(config.connectTimeout * 1000);
                    c.setReadTimeout(config.responseTimeout * 1000);
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type",
                            opts.mimeType == null ? "application/octet-stream" : opts.mimeType);
                    c.setFixedLengthStreamingMode(data.length);
                    try (OutputStream out = c.getOutputStream()) {
                        // as the SDK does, each block sent is reported on the main thread (sent / size)
                        for (int sent = 0, n; sent < data.length; sent += n) {
                            n = Math.min(32 * 1024, data.length - sent);
                            out.write(data, sent, n);
                            final double part = (double) (sent + n) / data.length;
                            if (opts.progressHandler != null && part < 1) {
                                new Handler(Looper.getMainLooper()).post(() -> opts.progressHandler.progress(key, part));
                            }
                        }
                    }
                    status = c.getResponseCode();
                    InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                    String body = in == null ? "{}" : read(in);
                    response = new JSONObject(body);
                    if (status != 200) {
                        error = response.optString("error", null);
                    }
                    if (opts.progressHandler != null && status == 200) {
                        new Handler(Looper.getMainLooper()).post(() -> opts.progressHandler.progress(key, 1.0));
                    }
                }
            } catch (Exception e) {
                status = -1;
                error = e.toString();
            }
            final ResponseInfo info = new ResponseInfo(status, error);
            final JSONObject answer = response != null ? response : new JSONObject();
            new Handler(Looper.getMainLooper()).post(() -> completion.complete(key, info, answer));
        }, "qiniu-upload").start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

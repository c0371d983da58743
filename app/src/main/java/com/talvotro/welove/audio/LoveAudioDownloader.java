package com.talvotro.welove.audio;

import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file (a voice message, an APK) into a folder, reporting progress to its listener.
 * downFile blocks, so it runs off the main thread; setCancel stops it between two reads.
 */
public class LoveAudioDownloader {

    private static final String TAG = "LoveAudioDownloader";

    /** Hears the progress of a download. */
    public interface DownloaderListener {

        /** fileSize: the whole file in bytes (0 when unknown); downSize: the bytes so far. */
        void downloadDataSize(int fileSize, int downSize);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final DownloaderListener listener;
    private volatile boolean cancel;
    private String filePath;

    public LoveAudioDownloader(DownloaderListener listener) {
        this.listener = listener;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** Where the last download was written. */
    public String filePath() {
        return filePath;
    }

    /**
     * Downloads url to dir/fileName. Returns 0 when the file is complete, -1 on an error, 1 when
     * it was cancelled (a partial file is deleted).
     */
    public int downFile(String url, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            WeloveLog.e(TAG, "cannot create " + dir);
            return -1;
        }
        File file = new File(folder, fileName);
        filePath = file.getAbsolutePath();
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                WeloveLog.e(TAG, "download failed: " + response.code() + " " + url);
                return -1;
            }
            int fileSize = (int) body.contentLength();
            int downSize = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (cancel) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    downSize += n;
                    if (listener != null) {
                        listener.downloadDataSize(fileSize, downSize);
                    }
                }
            }
            if (cancel) {
                file.delete();
                return 1;
            }
            return 0;
        } catch (IOException e) {
            WeloveLog.e(TAG, "download failed: " + url, e);
            file.delete();
            return -1;
        }
    }
}

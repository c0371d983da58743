/*
 * Runs voice downloads one at a time. fetch starts the service with an intent, onStartCommand
 * hands its extras to a single-thread executor, and download makes a blocking OkHttp call there.
 * The outcome is posted to the main thread. There it goes to the listener a bound screen set, or,
 * when none is set, into a static list that getPendingFetchResults drains. That list is static, so
 * results outlive the service instance that produced them.
 */
package com.talvotro.welove.chat.fetch.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.chat.fetch.AudioFetchListener;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The download queue of voice messages: fetch(ctx, userId, audioId, url) queues one; a worker
 * thread downloads each in turn and tells the bound screen's AudioFetchListener (on the main
 * thread), or keeps the result for getPendingFetchResults while no screen listens.
 */
public class ChatAudioFetchQueueService extends Service {

    /**
     * onStartCommand ignores intents that carry any other action.
     */
    public static final String ACTION_FETCH = "com.talvotro.welove.chat.fetch.service.fetch.audio";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_AUDIO_ID = "audio_id";
    public static final String EXTRA_URL = "url";

    /** Fetch failed: no answer (-1), or the server's HTTP status. */
    public static final int ERROR_NETWORK = -1;

    /**
     * Guarded by locking on itself. Results are added on the main thread and drained by
     * getPendingFetchResults from whichever thread calls it.
     */
    private static final List<AudioFetchResult> pendingResults = new ArrayList<>();

    private final IBinder binder = new AudioFetchBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so queued downloads run strictly in the order their intents arrived.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Read on the main thread when a result is delivered. While it is null, results collect in
     * pendingResults.
     */
    private AudioFetchListener fetchListener;

    /** The binder handed to bound screens. */
    public class AudioFetchBinder extends Binder {
        /**
         * A bound screen uses this to reach setFetchListener.
         */
        public ChatAudioFetchQueueService getService() {
            return ChatAudioFetchQueueService.this;
        }
    }

    /** One fetch's outcome: type 0 done (with the bytes), else the error code. */
    public static class AudioFetchResult {
        /**
         * For example, a 404 answer gives type 404, and an exception gives ERROR_NETWORK.
         */
        private final int type;
        private final long userId;
        private final long audioId;
        private final long totalSize;
        private final byte[] audioData;

        public AudioFetchResult(int type, long userId, long audioId, long totalSize, byte[] audioData) {
            this.type = type;
            this.userId = userId;
            this.audioId = audioId;
            this.totalSize = totalSize;
            this.audioData = audioData;
        }

        public int getType() {
            return type;
        }

        public long getUserId() {
            return userId;
        }

        public long getAudioId() {
            return audioId;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public byte[] getAudioData() {
            return audioData;
        }
    }

    /** Queues the download of a voice message. */
    public static void fetch(Context context, long userId, long audioId, String url) {
        Intent intent = new Intent(context, ChatAudioFetchQueueService.class);
        intent.setAction(ACTION_FETCH);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_AUDIO_ID, audioId);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    /** The results no screen heard yet (taken: the list is emptied), or null when there are none. */
    public static List<AudioFetchResult> getPendingFetchResults() {
        // Copies and clears under the same lock that add uses, so each result ends up in exactly
        // one drained list.
        synchronized (pendingResults) {
            if (pendingResults.isEmpty()) {
                return null;
            }
            List<AudioFetchResult> list = new ArrayList<>(pendingResults);
            pendingResults.clear();
            return list;
        }
    }

    /**
     * Passing null makes later results queue in pendingResults again.
     */
    public void setFetchListener(AudioFetchListener listener) {
        this.fetchListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_FETCH.equals(intent.getAction())) {
            // Missing extras default to 0.
            final long userId = intent.getLongExtra(EXTRA_USER_ID, 0L);
            final long audioId = intent.getLongExtra(EXTRA_AUDIO_ID, 0L);
            final String url = intent.getStringExtra(EXTRA_URL);
            worker.execute(() -> download(userId, audioId, url));
        }
        // The system does not restart the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Downloads already queued still run, but no new ones are accepted.
        worker.shutdown();
        super.onDestroy();
    }

    private void download(long userId, long audioId, String url) {
        AudioFetchResult result;
        // try-with-resources closes the Response and its body, whatever path is taken.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                byte[] data = response.body().bytes();
                // totalSize is the byte count actually read. For example, a 12000-byte body gives
                // 12000.
                result = new AudioFetchResult(0, userId, audioId, data.length, data);
            } else {
                // Any other answer reports response.code() as the type, with size 0 and no bytes.
                result = new AudioFetchResult(response.code(), userId, audioId, 0, null);
            }
        } catch (Exception e) {
            WeloveLog.e("audio fetch failed: " + url, e);
            // Any exception, including one from building the request from the url, becomes
            // ERROR_NETWORK.
            result = new AudioFetchResult(ERROR_NETWORK, userId, audioId, 0, null);
        }
        final AudioFetchResult done = result;
        // The choice between listener and pending list is made when this runs on the main thread.
        // A listener set after the download finished but before delivery still gets the result.
        mainHandler.post(() -> {
            // Read once into a local, so the null check and the call see the same listener.
            AudioFetchListener listener = fetchListener;
            if (listener == null) {
                synchronized (pendingResults) {
                    pendingResults.add(done);
                }
            } else if (done.getType() == 0) {
                listener.onAudioFetchFinished(done.getUserId(), done.getAudioId(), done.getTotalSize(), done.getAudioData());
            } else {
                listener.onAudioFetchFailed(done.getUserId(), done.getAudioId(), done.getTotalSize(), done.getType());
            }
        });
    }
}

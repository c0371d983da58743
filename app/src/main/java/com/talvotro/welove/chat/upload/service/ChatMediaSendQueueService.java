/*
 * Uploads chat photos and videos one at a time on a single worker thread, then hands each finished
 * one to the message send queue as a type 0 ChatSendItem. For each ChatRecord in an ACTION_SEND
 * intent, process checks the local file and saves the item to the chat history. It then uploads a
 * video's thumbnail, uploads the file in 64 KB parts and reports each step through report. report
 * always posts to the main thread. There the current ChatMediaSendListener hears the result, or,
 * with no listener, every result except progress goes into the static pendingResults list that
 * getPendingMediaResults drains. The actual message send and its success callback happen in
 * ChatMessageSendQueueService.
 */
package com.talvotro.welove.chat.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.chat.data.ChatDataSource;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.network.ChatSender;
import com.talvotro.welove.chat.network.response.ChatSendResult;
import com.talvotro.welove.chat.upload.ChatItemConverter;
import com.talvotro.welove.chat.upload.task.model.ChatSendItem;
import com.talvotro.welove.chat.upload.task.ChatMediaSendListener;
import com.talvotro.welove.pair.record.ChatRecord;
import com.talvotro.welove.push.service.ServiceForeground;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The send queue of the chat's photos (feed type 8) and videos (28): on a worker thread it uploads
 * each file in parts (a video's thumbnail first), telling the bound screen's ChatMediaSendListener
 * how far it got, then sends the message with the file's url. While no screen listens, the results
 * wait in a shared list (getPendingMediaResults).
 * Actions: ACTION_SEND with EXTRA_SEND_ITEMS (ArrayList of ChatRecord); ACTION_LOAD (the queue
 * lives in memory: nothing stored to queue again).
 */
public class ChatMediaSendQueueService extends Service {

    public static final String ACTION_SEND = "com.talvotro.welove.chat.media.upload.service.send.chat";
    public static final String ACTION_LOAD = "com.talvotro.welove.chat.media.load.upload.service.send.chat";
    /**
     * Read with getSerializableExtra and cast, so the value must be a serializable List of
     * ChatRecord, such as an ArrayList.
     */
    public static final String EXTRA_SEND_ITEMS = "INTENT_EXTRA_KEY_CHAT_MEDIA_SEND_ITEMS";

    /** Result types: 0 queued, 1 not queued, 2 progress, 3 failed, 4 upload finished. */
    public static final int RESULT_CREATED = 0;
    public static final int RESULT_CREATE_FAILED = 1;
    /**
     * Progress results carry no sizes of their own: report takes the total and sent counts as
     * extra arguments. Progress is the one type dropped rather than kept when no listener is
     * bound.
     */
    public static final int RESULT_PROGRESS = 2;
    public static final int RESULT_FAILED = 3;
    public static final int RESULT_FINISHED = 4;

    /** The size of one uploaded part. */
    private static final int PART_SIZE = 64 * 1024;

    /**
     * Static, so results outlive both the screen and this service instance within the process.
     * report and getPendingMediaResults both synchronize on the list itself.
     */
    private static final ArrayList<MediaSendResult> pendingResults = new ArrayList<>();

    /**
     * Returned from every onBind so a bound screen can reach this instance and set its listener.
     */
    private final IBinder binder = new MediaQueueBinder();
    /**
     * All listener callbacks and pendingResults additions go through this main-thread handler, in
     * the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread: media items upload strictly one after another in the order their tasks were
     * queued, and process never runs alongside itself.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final ChatDataSource dataSource = new ChatDataSource();
    /**
     * Read only inside report's posted runnables on the main thread; null means results are parked
     * in pendingResults.
     */
    private ChatMediaSendListener mediaSendListener;

    /** The binder handed to bound screens. */
    public class MediaQueueBinder extends Binder {
        public ChatMediaSendQueueService getService() {
            return ChatMediaSendQueueService.this;
        }
    }

    /** What happened to one photo or video (type: one of the RESULT_ values). */
    public static class MediaSendResult {
        private final int type;
        private final ChatRecord chatRecord;
        private final String clientId;
        private final boolean forResend;
        private final int errorCode;
        private final int failType;

        /**
         * forResend reaches the listener only with RESULT_CREATED. errorCode matters only for
         * create-failed and failed, and failType only for failed.
         */
        public MediaSendResult(int type, ChatRecord chatRecord, String clientId, boolean forResend, int errorCode,
                               int failType) {
            this.type = type;
            this.chatRecord = chatRecord;
            this.clientId = clientId;
            this.forResend = forResend;
            this.errorCode = errorCode;
            this.failType = failType;
        }

        public int getType() {
            return type;
        }

        public ChatRecord getChatRecord() {
            return chatRecord;
        }

        public String getClientId() {
            return clientId;
        }

        public boolean isForResend() {
            return forResend;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public int getFailType() {
            return failType;
        }

        @Override
        public String toString() {
            return "MediaSendResult{type=" + type + ", cid=" + clientId + ", error=" + errorCode + ", fail=" + failType + "}";
        }
    }

    /** The results no screen heard yet (taken: the list is emptied), or null when there are none. */
    public static ArrayList<MediaSendResult> getPendingMediaResults() {
        // Copying and clearing under one lock hands each parked result out exactly once; callers
        // must handle the null returned for an empty list.
        synchronized (pendingResults) {
            if (pendingResults.isEmpty()) {
                return null;
            }
            ArrayList<MediaSendResult> list = new ArrayList<>(pendingResults);
            pendingResults.clear();
            return list;
        }
    }

    /**
     * Also applies to results already posted but not yet run, because report reads the field when
     * its runnable runs.
     */
    public void setMediaSendListener(ChatMediaSendListener listener) {
        this.mediaSendListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start command, before any work is queued.
        ServiceForeground.start(this, 0x5a03);
        // START_STICKY can restart the service with a null intent, which queues nothing.
        if (intent != null && ACTION_SEND.equals(intent.getAction())) {
            @SuppressWarnings("unchecked")
            List<ChatRecord> records = (List<ChatRecord>) intent.getSerializableExtra(EXTRA_SEND_ITEMS);
            if (records != null) {
                for (final ChatRecord record : records) {
                    // Each record becomes its own task with forResend false, so one failing record
                    // does not stop the rest.
                    worker.execute(() -> process(record, false));
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Tasks already queued still run after shutdown; no new ones are accepted.
        worker.shutdown();
        super.onDestroy();
    }

    private void process(ChatRecord record, boolean forResend) {
        String clientId = record.getClientId();
        // A null path and a missing file are treated alike: create-failed with error code 0,
        // nothing saved and nothing uploaded.
        File file = record.getLocalPath() == null ? null : new File(record.getLocalPath());
        if (file == null || !file.exists()) {
            report(new MediaSendResult(RESULT_CREATE_FAILED, record, clientId, forResend, 0, 0), 0, 0);
            return;
        }
        BaseItem item = ChatItemConverter.toBaseItem(record);
        // Saved before any upload, so a record whose upload later fails is already in the history
        // when markSent flags it.
        dataSource.saveItems(Collections.singletonList(item));
        report(new MediaSendResult(RESULT_CREATED, record, clientId, forResend, 0, 0), 0, 0);
        try {
            // Only a video (feed type 28) with an origin path gets a thumbnail, uploaded first as
            // type 29 without progress. A missing thumbnail file throws from FileInputStream and
            // fails the whole item before the video is sent.
            if (record.getFeedType() == 28 && record.getOriginPath() != null) {
                ChatSendResult thumb = upload(record, new File(record.getOriginPath()), 29, false);
                record.setThumbUrl(thumb.getUrl());
            }
            // The answer to the last part supplies the media id and url set on the record.
            ChatSendResult media = upload(record, file, record.getFeedType(), true);
            record.setMediaId(media.getMediaId());
            record.setRemoteUrl(media.getUrl());
            // Finished covers the upload only; the feed itself has not been sent yet.
            report(new MediaSendResult(RESULT_FINISHED, record, clientId, forResend, 0, 0), 0, 0);

            // the feed goes out through the message queue, which tells the screen when it is sent
            ChatSendItem feed = new ChatSendItem();
            // Type 0 makes the message queue's sendMessage store the record again, report it
            // through ChatSendListener and deliver it.
            feed.setType(0);
            feed.setChatRecord(record);
            // Started as ChatMessageSendQueueService with the base class's action and extra key,
            // which that subclass inherits; the item travels as a serialized ArrayList.
            startService(new Intent(this, ChatMessageSendQueueService.class).setAction(ChatSendQueueService.ACTION_SEND)
                    .putExtra(ChatSendQueueService.EXTRA_SEND_ITEMS, new ArrayList<>(Collections.singletonList(feed))));
        } catch (IOException | RuntimeException e) {
            WeloveLog.e("chat media send failed: " + record, e);
            // An ApiException carries the server's code; anything else, such as an IOException
            // from the file or connection, becomes ERROR_NETWORK (-1).
            int code = e instanceof ApiException ? ((ApiException) e).getCode() : ChatSendQueueService.ERROR_NETWORK;
            // Marks the stored item with state 2, the value every failure path passes, and with
            // the record's own time formatted in the server's zone.
            dataSource.markSent(record.getUserId(), clientId, 0L,
                    DateUtil.formatTime(new Date(record.getTime()), 5, TimeZoneUtil.getServerTimeZone()), 2);
            // Fail type 1 is used for every failure from this method.
            report(new MediaSendResult(RESULT_FAILED, record, clientId, forResend, code, 1), 0, 0);
        }
    }

    /** Uploads the file in parts; each part's progress goes to the listener when told to. */
    private ChatSendResult upload(ChatRecord record, File file, int mediaType, boolean progress) throws IOException {
        // Taken once up front; the running count reaching it decides which part is flagged as the
        // last.
        int total = (int) file.length();
        int sent = 0;
        long part = 0;
        ChatSendResult answer = null;
        byte[] buffer = new byte[PART_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            do {
                int length = 0;
                int n;
                // Fills the buffer completely unless the stream ends, so every part but the last
                // is exactly PART_SIZE bytes.
                while (length < buffer.length && (n = in.read(buffer, length, buffer.length - length)) > 0) {
                    length += n;
                }
                sent += length;
                // Example: a 150000-byte file goes up as parts 0, 1 and 2 of 65536, 65536 and
                // 18928 bytes, with end true only on part 2. An empty file sends a single empty
                // part 0 marked end.
                boolean end = sent >= total;
                // The buffer is refilled for the next part right after this call returns; length
                // says how many of its bytes belong to this part.
                answer = ChatSender.uploadPart(record.getClientId(), mediaType, part++, end, buffer, length);
                if (progress) {
                    // Progress always reports forResend false and the running totals, for example
                    // 131072 of 150000 after part 1.
                    report(new MediaSendResult(RESULT_PROGRESS, record, record.getClientId(), false, 0, 0), total, sent);
                }
                if (end) {
                    break;
                }
            } while (true);
        }
        // The server's answer to the final part.
        return answer;
    }

    private void report(final MediaSendResult result, final int totalSize, final int transferred) {
        mainHandler.post(() -> {
            ChatMediaSendListener listener = mediaSendListener;
            if (listener == null) {
                // A returning screen therefore gets only created, create-failed, finished and
                // failed results, never progress.
                if (result.getType() != RESULT_PROGRESS) {
                    synchronized (pendingResults) {
                        pendingResults.add(result);
                    }
                }
                return;
            }
            switch (result.getType()) {
                case RESULT_CREATED:
                    listener.onMediaSendTaskCreated(result.getChatRecord(), result.getClientId(), result.isForResend());
                    break;
                case RESULT_CREATE_FAILED:
                    // The error code here is always 0, since process builds create-failed results
                    // with 0.
                    listener.onMediaSendTaskCreateFailed(result.getClientId(), result.getErrorCode());
                    break;
                case RESULT_PROGRESS:
                    listener.onMediaSendProgress(result.getClientId(), totalSize, transferred,
                            result.getChatRecord().getFeedType());
                    break;
                case RESULT_FINISHED:
                    listener.onMediaUploadFinished(result.getClientId());
                    break;
                default:
                    // Reached by RESULT_FAILED, the only type process builds that is not matched
                    // above.
                    listener.onMediaSendFailed(result.getClientId(), result.getErrorCode(), result.getFailType());
                    break;
            }
        });
    }
}

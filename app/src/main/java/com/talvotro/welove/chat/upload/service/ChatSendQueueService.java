/*
 * Runs a chat send queue as a started and bound service. Each ChatSendItem becomes one task on a
 * single worker thread, so items run in the order they were queued. process routes a task by its
 * type to the message, voice-packet or read-receipt path, which call ChatSender and record
 * outcomes in ChatDataSource. Every outcome goes through report, which posts to the main thread
 * and calls the bound ChatSendListener, or with none set keeps it in a static list for
 * getPendingResults.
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
import com.talvotro.welove.chat.upload.task.ChatSendListener;
import com.talvotro.welove.chat.upload.task.model.ChatSendItem;
import com.talvotro.welove.pair.record.ChatRecord;
import com.talvotro.welove.push.service.ServiceForeground;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat's send queue: a started and bound service that sends its ChatSendItems one after the
 * other on a worker thread (messages, voice packets, read receipts) and tells the bound screen's
 * ChatSendListener how each goes (on the main thread). While no screen listens, the results wait
 * in a shared list that the screen takes with getPendingResults when it comes back.
 * Actions: ACTION_SEND with EXTRA_SEND_ITEMS (ArrayList of ChatSendItem); ACTION_LOAD with
 * EXTRA_LOAD_TASK_TYPE (0 messages, 1 read receipts): the subclass queues the stored tasks of that kind.
 */
public abstract class ChatSendQueueService extends Service {

    /**
     * onStartCommand understands these two actions; any other action only puts the service in the
     * foreground.
     */
    public static final String ACTION_SEND = "com.talvotro.welove.chat.upload.service.send.chat";
    public static final String ACTION_LOAD = "com.talvotro.welove.chat.upload.service.load.task";
    /**
     * The extra is read back with getSerializableExtra and cast to a list, so senders must put a
     * serializable list such as an ArrayList of ChatSendItem.
     */
    public static final String EXTRA_SEND_ITEMS = "INTENT_EXTRA_KEY_CHAT_SEND_ITEMS";
    public static final String EXTRA_LOAD_TASK_TYPE = "INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE";

    /** Result types, as ChatSendListener's callbacks. */
    public static final int RESULT_CREATED = 0;
    public static final int RESULT_UPDATED = 1;
    public static final int RESULT_CREATE_FAILED = 2;
    public static final int RESULT_SENT = 3;
    /**
     * Only this type carries a real error code; every other report passes 0.
     */
    public static final int RESULT_SEND_FAILED = 4;

    /** No answer from the server (no connection). */
    public static final int ERROR_NETWORK = -1;

    /**
     * The list is static, so it outlives a service instance and is shared by both subclasses. It
     * is guarded by its own monitor because report adds to it on the main thread while
     * getPendingResults may run on any thread.
     */
    private static final List<SendResult> pendingResults = new ArrayList<>();

    private final IBinder binder = new SendQueueBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With one thread, tasks run strictly in submission order, so a voice message's packets build
     * up in audioParts one after another.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The bytes of the voice messages whose packets are going up, by client id. */
    private final Map<String, ByteArrayOutputStream> audioParts = new HashMap<>();
    /**
     * report reads this on the main thread when a result is delivered; if it is null, results go
     * to pendingResults.
     */
    private ChatSendListener sendListener;
    protected final ChatDataSource dataSource = new ChatDataSource();

    /** The binder handed to bound screens. */
    public class SendQueueBinder extends Binder {
        public ChatSendQueueService getService() {
            return ChatSendQueueService.this;
        }
    }

    /** What happened to one task (type: one of the RESULT_ values). */
    public static class SendResult {
        private final int type;
        private final ChatSendItem sendItem;
        private final boolean forResend;
        private final int errorCode;

        public SendResult(int type, ChatSendItem sendItem, boolean forResend, int errorCode) {
            this.type = type;
            this.sendItem = sendItem;
            this.forResend = forResend;
            this.errorCode = errorCode;
        }

        public int getType() {
            return type;
        }

        public ChatSendItem getSendItem() {
            return sendItem;
        }

        public boolean isForResend() {
            return forResend;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /** The results no screen heard yet (taken: the list is emptied), or null when there are none. */
    public static List<SendResult> getPendingResults() {
        synchronized (pendingResults) {
            if (pendingResults.isEmpty()) {
                return null;
            }
            // Copying and clearing under one lock means a result added meanwhile lands in exactly
            // one take.
            List<SendResult> list = new ArrayList<>(pendingResults);
            pendingResults.clear();
            return list;
        }
    }

    public void setSendListener(ChatSendListener listener) {
        this.sendListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command does this first, with the subclass's notice id.
        ServiceForeground.start(this, foregroundId());
        // The intent is null when the system restarts this sticky service; then nothing is queued.
        if (intent != null) {
            if (ACTION_SEND.equals(intent.getAction())) {
                @SuppressWarnings("unchecked")
                List<ChatSendItem> items = (List<ChatSendItem>) intent.getSerializableExtra(EXTRA_SEND_ITEMS);
                if (items != null) {
                    enqueue(items, false);
                }
            } else if (ACTION_LOAD.equals(intent.getAction())) {
                final int taskType = intent.getIntExtra(EXTRA_LOAD_TASK_TYPE, 0);
                // Loading runs on the worker, off the main thread, so whatever it enqueues runs
                // behind the tasks already waiting.
                worker.execute(() -> loadTasks(taskType));
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    /** The notice id this queue shows while in the foreground. */
    protected abstract int foregroundId();

    /** Queues the stored tasks of the kind (0 messages, 1 read receipts); runs on the worker thread. */
    protected abstract void loadTasks(int taskType);

    /** Queues the items; each is sent in turn. */
    public void enqueue(final List<ChatSendItem> items, final boolean forResend) {
        // Each item gets its own task, so a failure caught in process for one item does not stop
        // the items behind it.
        for (final ChatSendItem item : items) {
            worker.execute(() -> process(item, forResend));
        }
    }

    private void process(ChatSendItem item, boolean forResend) {
        try {
            switch (item.getType()) {
                case 0:
                    sendMessage(item, forResend);
                    break;
                case 1:
                    sendAudioPacket(item, forResend);
                    break;
                case 2:
                    sendReadReceipts(item, forResend);
                    break;
                default:
                    report(RESULT_CREATE_FAILED, item, forResend, 0);
                    break;
            }
        } catch (RuntimeException e) {
            WeloveLog.e("chat send failed: " + item, e);
            // An ApiException keeps the server's code; any other runtime failure is reported as
            // ERROR_NETWORK (-1).
            int code = e instanceof ApiException ? ((ApiException) e).getCode() : ERROR_NETWORK;
            ChatRecord record = item.getChatRecord();
            // Read receipts carry no record, so for them only the failure is reported. Otherwise
            // the partial audio is dropped and the stored row is marked with state 2 and feed id
            // 0, where deliver passes state 3 and the server's feed id.
            if (record != null) {
                audioParts.remove(record.getClientId());
                dataSource.markSent(record.getUserId(), record.getClientId(), 0L,
                        DateUtil.formatTime(new Date(record.getTime()), 5, TimeZoneUtil.getServerTimeZone()), 2);
            }
            report(RESULT_SEND_FAILED, item, forResend, code);
        }
    }

    /**
     * The record is stored before the network call, so if deliver fails, the catch in process has
     * a stored row to mark.
     */
    private void sendMessage(ChatSendItem item, boolean forResend) {
        ChatRecord record = item.getChatRecord();
        if (record == null) {
            report(RESULT_CREATE_FAILED, item, forResend, 0);
            return;
        }
        store(record);
        report(RESULT_CREATED, item, forResend, 0);
        deliver(item, forResend);
    }

    private void sendAudioPacket(ChatSendItem item, boolean forResend) {
        ChatRecord record = item.getChatRecord();
        if (record == null) {
            report(RESULT_CREATE_FAILED, item, forResend, 0);
            return;
        }
        String clientId = record.getClientId();
        ByteArrayOutputStream bytes = audioParts.get(clientId);
        // Only the first packet seen for a client id, or packet index 0, starts empty bytes,
        // stores the record and reports RESULT_CREATED. A voice message resent from its start
        // therefore begins afresh.
        if (bytes == null || item.getPacketIndex() == 0) {
            bytes = new ByteArrayOutputStream();
            audioParts.put(clientId, bytes);
            store(record);
            report(RESULT_CREATED, item, forResend, 0);
        }
        byte[] data = item.getData();
        if (data != null) {
            // Bytes are appended in arrival order. For example, packets of 100 and then 120 bytes
            // leave 220 bytes in the buffer after the second.
            bytes.write(data, 0, data.length);
        }
        // Each packet is uploaded with its index and end flag; a packet with no data uploads zero
        // bytes.
        ChatSendResult part = ChatSender.uploadPart(clientId, 18, item.getPacketIndex(), item.isEnd(), data,
                data == null ? 0 : data.length);
        // The record holds every byte so far, so each RESULT_UPDATED carries the audio up to this
        // packet.
        record.setAudioData(bytes.toByteArray());
        report(RESULT_UPDATED, item, forResend, 0);
        // Only the last packet's answer supplies the media id and url; the finished message is
        // then sent like any other.
        if (item.isEnd()) {
            audioParts.remove(clientId);
            record.setMediaId(part.getMediaId());
            record.setRemoteUrl(part.getUrl());
            deliver(item, forResend);
        }
    }

    private void sendReadReceipts(ChatSendItem item, boolean forResend) {
        List<String> clientIds = item.getClientIds();
        // With nothing to acknowledge, the task is reported as create failed without calling the
        // server.
        if (clientIds == null || clientIds.isEmpty()) {
            report(RESULT_CREATE_FAILED, item, forResend, 0);
            return;
        }
        report(RESULT_CREATED, item, forResend, 0);
        // The stored messages are marked read only if the server call returns; a throw skips to
        // the catch in process.
        ChatSender.read(clientIds);
        dataSource.markRead(UserSession.getInstance().getPartnerId(), clientIds, 1);
        report(RESULT_SENT, item, forResend, 0);
    }

    /** Sends the item's message and, once the server has it, stores its feed id and time. */
    private void deliver(ChatSendItem item, boolean forResend) {
        ChatRecord record = item.getChatRecord();
        ChatSendResult answer = ChatSender.send(record);
        record.setFeedId(answer.getFeedId());
        Date time = DateUtil.parseTime(answer.getTime(), TimeZoneUtil.getServerTimeZone());
        // If the server's time cannot be parsed, the record keeps its own time.
        if (time != null) {
            record.setTime(time.getTime());
        }
        dataSource.markSent(record.getUserId(), record.getClientId(), answer.getFeedId(),
                DateUtil.formatTime(new Date(record.getTime()), 5, TimeZoneUtil.getServerTimeZone()), 3);
        report(RESULT_SENT, item, forResend, 0);
    }

    /** Keeps the message in the chat history as sending. */
    private void store(ChatRecord record) {
        BaseItem item = ChatItemConverter.toBaseItem(record);
        // If the converter gives no item, nothing is saved, yet the task is still reported
        // created.
        if (item != null) {
            dataSource.saveItems(Collections.singletonList(item));
        }
    }

    private void report(final int type, final ChatSendItem item, final boolean forResend, final int errorCode) {
        // Results are posted in the order they were produced, so a voice message is heard as
        // created, updated per packet, then sent.
        mainHandler.post(() -> {
            ChatSendListener listener = sendListener;
            if (listener == null) {
                synchronized (pendingResults) {
                    pendingResults.add(new SendResult(type, item, forResend, errorCode));
                }
                return;
            }
            switch (type) {
                case RESULT_CREATED:
                    listener.onChatSendTaskCreated(item, forResend);
                    break;
                case RESULT_UPDATED:
                    listener.onChatSendTaskUpdated(item, forResend);
                    break;
                case RESULT_CREATE_FAILED:
                    listener.onChatSendTaskCreateFailed(item, forResend);
                    break;
                case RESULT_SENT:
                    listener.onChatSentSuccess(item, forResend);
                    break;
                default:
                    listener.onChatSentFailed(item, forResend, errorCode);
                    break;
            }
        });
    }
}

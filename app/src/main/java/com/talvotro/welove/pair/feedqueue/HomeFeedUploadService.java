/*
 * Background service that uploads queued feed tasks one at a time in FIFO order, keeping their
 * state in FeedStore. onCreate reloads stored tasks with status 0, and onStartCommand turns a
 * serialized PairMessage list into new tasks. processQueue marks the head as status 1, saves it,
 * and starts its upload through processTask. The request reports back to this service, and each
 * callback acts on whatever task is at the head of the queue. On success the task is recorded and
 * dequeued. On failure it is retried after a growing delay or dropped, and the service stops
 * itself once the queue is empty. Bound clients reach the instance through LocalBinder to register
 * an UploadListener.
 */
package com.talvotro.welove.pair.feedqueue;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.model.receive.ChatPhotoReceive;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.request.RequestResult;
import com.talvotro.welove.pair.FeedStore;
import com.talvotro.welove.pair.model.PairMessage;
import com.talvotro.welove.pair.model.TaskRecord;
import com.talvotro.welove.pair.model.TaskRecord.PairFeedData;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.TimerTask;

public class HomeFeedUploadService extends Service implements RequestListener {

    /**
     * The value under this key must be a Serializable List of PairMessage; the cast in
     * onStartCommand is unchecked.
     */
    public static String EXTRA_FEED_TASKS = "INTENT_EXTRA_KEY_FEED_TASKS";

    /**
     * Binder used for clients
     */
    private LocalBinder binder = new LocalBinder();

    /**
     * Task queue
     */
    public final Queue<FeedTask2> feedQueue = new LinkedList<FeedTask2>();

    /**
     * Single slot: setListener replaces any earlier listener, and both callback sites skip it when
     * null.
     */
    private UploadListener listener;

    @Override
    public void onCreate() {
        //获取所有任务状态为未完成的任务
        List<FeedTask2> undoneTasks = null;
        FeedStore feedStore = new FeedStore(getApplicationContext());
        // Status 0 marks a waiting task. Tasks left at status 1 by a started upload are not
        // reloaded here.
        undoneTasks = feedStore.queryTasks(" WHERE task_status=? ", new String[]{String.valueOf(0)});
        //任务状态为未完成的任务,直接放入任务队列开始执行.
        if (undoneTasks != null && !undoneTasks.isEmpty()) {
            for (FeedTask2 task : undoneTasks) {
                if (task != null) {
                    enqueue(task);
                }
            }

            // Only the head is examined, so a single call starts at most one upload.
            processQueue();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int startCommandResult = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // getSerializableExtra gives null when the extra is absent, which skips straight to
            // the empty-queue check.
            @SuppressWarnings("unchecked")
            List<PairMessage> undoneTasks = (List<PairMessage>) intent.getSerializableExtra(EXTRA_FEED_TASKS);
            if (undoneTasks != null && !undoneTasks.isEmpty()) {

                List<FeedTask2> tasks = new ArrayList<FeedTask2>();
                FeedStore feedStore = new FeedStore(getApplicationContext());
                for (PairMessage pairMessage : undoneTasks) {
                    // createTask may yield null; such entries are filtered out when enqueuing
                    // below.
                    FeedTask2 feedTask = feedStore.createTask(pairMessage);
                    tasks.add(feedTask);
                }

                for (FeedTask2 task : tasks) {
                    if (task != null) {
                        enqueue(task);
                    }
                }
            }

            //冗错判断，以防前面防止的任务出现异常
            if (!feedQueue.isEmpty()) {
                // This may run while an upload is in flight; processQueue then does nothing,
                // because the head's status is already 1 rather than 0.
                processQueue();
            } else {
                stopSelf();
            }
        }

        return startCommandResult;
    }


    /**
     * Sets the callback listener for this operation.
     *
     * @param listener The Listener implementation.
     */
    public final void setListener(final UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Enqueues a task request.
     */
    private FeedTask2 enqueue(FeedTask2 request) {
        // There is no duplicate check, so the same task added by onCreate and onStartCommand sits
        // in the queue twice.
        feedQueue.offer(request);

        return request;
    }


    /**
     * Processes the queue.
     */
    private void processQueue() {
        FeedTask2 undoTask = feedQueue.peek();
        // Only a head at status 0 is started; a head at status 1 is waiting for a request
        // callback.
        boolean isUndoTask = undoTask != null && undoTask.getStatus() == 0;
        if (isUndoTask) {
            //检查网络状态
            FeedTask2 task = feedQueue.peek();

                // Offline, the head stays at status 0 and is tried again only when onStartCommand
                // or a retry timer calls processQueue.
                if (NetworkUtil.isConnectionAvailable()) {

                if (task != null) {
                    // Status 1 is saved before the upload starts, so a restart's status-0 query in
                    // onCreate does not pick the task up again.
                    task.setStatus(1);
                    saveTask(task);
                    FeedStore feedStore = new FeedStore(getApplicationContext());
                    TaskRecord tr = feedStore.getTaskRecord(task.getTaskId());
                    if (tr != null) {
                        // processTask only starts an asynchronous request; the outcome arrives
                        // through the RequestListener methods below.
                        processTask(tr);
                    } else {
                        // 任务记录不存在，移出队列后处理下一个
                        pollHead();
                        feedStore.removeTask(task.getTaskId());
                        processQueue();
                    }

                }
            }

        } else {
            feedQueue.peek();
        }
    }

    private void processTask(TaskRecord task) {
        // Only type 8 starts a request. Any other type gets no callback, so its task stays at the
        // head with status 1.
        switch (task.getType()) {
            case 8:
                PairFeedData bgData = (PairFeedData) task;
                ChatBgRequest request = new ChatBgRequest();
                // Request type 3 is the case that onRequestSucceed handles.
                request.setRequestType(3);
                request.setListener(this);
                Extension ext = new Extension();
                ext.setCid(bgData.getClientId());
                request.uploadPhoto(getApplicationContext(), bgData.getImageUri(), ext);
                break;
            default:
                break;

        }
    }

    /**
     * Takes out and returns the element at the head of the queue.
     */
    private FeedTask2 pollHead() {
        // poll already yields null on an empty queue, so this returns the removed head or null.
        return feedQueue == null || feedQueue.isEmpty() ? null : feedQueue.poll();
    }

    /**
     * 保存任务
     */
    private void saveTask(FeedTask2 task){
        FeedStore feedStore = new FeedStore(getApplicationContext());
        // Persists the task's current status and retry count so both survive a restart.
        feedStore.updateTask(task);

    }

    @Override
    public void onRequestSucceed(RequestResult result, int requestType, Object extra) {

        String tid = null;
        long serverTime = 0L;
        Date time = null;
        String showTime = null;
        // Peek without removal: the finished upload is assumed to belong to the head, since only
        // one runs at a time.
        FeedTask2 task = feedQueue.peek();
        if (task != null) {
            tid = task.getTaskId();
            FeedStore feedStore = new FeedStore(getApplicationContext());
            switch (requestType) {
                case 3:
                    ChatPhotoReceive bgReceive = (ChatPhotoReceive) result;
                    serverTime = bgReceive.getRecordId();
                    // The time string is parsed in the server zone, then formatted for display in
                    // the client zone with style 2.
                    time = DateUtil.parseTime(bgReceive.getTime(), TimeZoneUtil.getServerTimeZone());
                    showTime = DateUtil.formatTime(time, 2, TimeZoneUtil.getClientTimeZone());
                    feedStore.updatePhotoUrls(tid, bgReceive.getPhotoUrl(), bgReceive.getLargeUrl()); //更新url,重新upload时，用此处理url
                    break;
            }

            if (listener != null) {
                listener.onTaskCompleted(tid, serverTime, time, showTime);
            }
            // For request types other than 3, serverTime stays 0 and time stays null, so 0 is
            // stored as the time.
            feedStore.markTaskDone(task, serverTime, time == null ? 0L : time.getTime());
            pollHead();
            // Order: mark done, dequeue, then delete the stored task, before moving on to the next
            // head.
            feedStore.removeTask(task.getTaskId());
            //冗错判断，以防前面防止的任务出现异常
            if (!feedQueue.isEmpty()) {
                processQueue();
            } else {
                stopSelf();
            }

        }

    }

    /**
     * Progress events are ignored.
     */
    @Override
    public void onUploading(int requestType, int current, int total, Object extra, Object other) {

    }

    @Override
    public void onRequestFailed(RequestResult result, int requestType, Object extra) {
        // Request failure and lost network share one retry path.
        retryOrDrop();
    }

    @Override
    public void onNetworkUnavailable(int requestType, int errorType, Object extra) {
        retryOrDrop();
    }

    /**
     * 重试或取消任务
     */
    private void retryOrDrop() {
        FeedTask2 failTask = feedQueue.peek();
        if (failTask != null) {
            // Retries continue while the stored count is at most 6, and each retry adds one. A
            // task starting at 0 is therefore retried seven times, and a failure at count 7 drops
            // it.
            if (failTask.getRetryCount() <= 6) {
                // Resetting to status 0 lets processQueue start the task again when the timer
                // fires.
                failTask.setStatus(0);
                saveTask(failTask);
                //等待2次指数后再触发
                final int retryCounts = failTask.getRetryCount() + 1;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {

                        //冗错判断，以防前面防止的任务出现异常
                        if (!feedQueue.isEmpty()) {
                            // Runs on the main thread and uses whatever task is at the head then.
                            FeedTask2 task = feedQueue.peek();
                            task.setRetryCount(retryCounts);
                            saveTask(task);
                            processQueue();
                        } else {
                            stopSelf();
                        }

                    }
                };

                // The TimerTask is used only as a Runnable here; it is posted to the main thread's
                // Handler, not to a Timer.
                Handler timer = new Handler(Looper.getMainLooper());
                // The delay is 2·n² seconds for retry n: n=1 waits 2 s, n=3 waits 18 s, n=7 waits
                // 98 s.
                timer.postDelayed(task, ((retryCounts * retryCounts) << 1) * 1000);

            } else {
                //丢弃
                FeedStore feedStore = new FeedStore(getApplicationContext());
                // The task is marked failed, removed from queue and store, and only then reported
                // to the listener by id.
                feedStore.markTaskFailed(failTask);
                pollHead();
                feedStore.removeTask(failTask.getTaskId());
                if (listener != null) {
                    listener.onTaskDropped(failTask.getTaskId());
                }
                //冗错判断，以防前面防止的任务出现异常
                if (!feedQueue.isEmpty()) {
                    processQueue();
                } else {
                    stopSelf();
                }
            }

        }
    }

    /**
     * Upload result listener.
     */
    public interface UploadListener {

        /**
         * Called after the upload succeeds, but before the task leaves the queue and store.
         */
        void onTaskCompleted(String tid, long serverTime, Date time, String showTime);

        /**
         * 任务被丢弃
         * @param tid
         */
        void onTaskDropped(String tid);

    }


    /**
     * Local Binder for communication with bound clients.
     */
    public final class LocalBinder extends Binder {
        /**
         * Holds the outer service instance, so getService hands bound clients the very object that
         * runs the queue.
         */
        private HomeFeedUploadService service = HomeFeedUploadService.this;

        /**
         * Gets the service.
         *
         * @return The service instance.
         */
        public final HomeFeedUploadService getService() {
            return service;
        }
    }
}

/*
 * Uploads queued photos one at a time, driven by start commands with the actions "add", "delete"
 * and "resend". The head of uploadTasks is the task in flight: uploadPhoto sends it, success
 * removes it and moves on to the next, and failure schedules a retry on a single-thread executor
 * that posts back to the main thread. isUploading and waitingRetry record whether an upload is
 * running or a retry is pending, and cancelledCids silences callbacks for tasks deleted
 * mid-upload. Bound clients reach the service through LocalBinder and receive progress, success
 * and failure through registered listeners. The service stops itself once the queue is empty or a
 * task runs out of attempts.
 */
package com.talvotro.welove.life.newlife;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.media.upload.FileUploader;
import com.talvotro.welove.media.upload.ImageUploadCallback;
import com.talvotro.welove.media.upload.QiniuUploadConfig;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.timeline.upload.ImageUploadTask;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NewLifeUpLoadPhotoService extends Service {

    /**
     * Static, so it can be read without binding. It is set when a task is sent and cleared when
     * the queue empties, the network is unavailable or a task is given up.
     */
    public static boolean isUploading;
    /**
     * True while a scheduled retry is pending. isUploading stays true meanwhile, which is how
     * enqueueTasks and deleteTaskByCid tell a pending retry from a running upload.
     */
    private boolean waitingRetry;
    /**
     * FIFO queue; index 0 is the task being uploaded or waiting for its retry.
     */
    public ArrayList<ImageUploadTask> uploadTasks = new ArrayList<ImageUploadTask>();

    private LocalBinder binder = new LocalBinder();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private FileUploader uploader;
    /**
     * Latest start id. stopSelf with it stops the service only if no newer start command has
     * arrived since.
     */
    private int startId;
    /**
     * Used only to wait out retry delays; the send itself is posted to the main thread.
     */
    private ScheduledExecutorService retryExecutor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> retryFuture;

    /**
     * Cids of tasks deleted while uploading. It is created lazily and never cleared, so callbacks
     * for those cids are ignored for the rest of the service's life.
     */
    private List<String> cancelledCids;

    /**
     * Keyed by the registration key; registerUploadListener accepts only one key, so at most one
     * listener is held.
     */
    private Map<String, UploadListener> uploadListeners = new HashMap<>();

    public interface UploadListener {
        public void onTasksChanged();

        public void onSucceed(String cid, long time, Photo photo);

        /**
         * status is 2 when no network is available and 3 once a task has used all its attempts.
         */
        public void onFailed(String cid, long time, int status);

        public void onProgress(String cid, double percent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        WeloveLog.d("ImageUploadService", "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WeloveLog.d("ImageUploadService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so nothing is queued and the start id is not recorded.
        if (intent == null) {
            WeloveLog.d("ImageUploadService", "onStartCommand, intent is null!");

        } else {
            this.startId = startId;

            if ("add".equals(intent.getAction())) {
                ArrayList<ImageUploadTask> newTasks = (ArrayList<ImageUploadTask>) intent.getSerializableExtra("IMAGE_UPLOAD_MODELS");
                enqueueTasks(newTasks);
            } else if ("delete".equals(intent.getAction())) {
                String cid = intent.getStringExtra("IMAGE_UPLOAD_CID");
                deleteTaskByCid(cid);
            } else if ("resend".equals(intent.getAction())) {
                ImageUploadTask resendTask = (ImageUploadTask) intent.getSerializableExtra("IMAGE_UPLOAD_MODELS");
                resetTasks(resendTask);
            } else {
                WeloveLog.d("ImageUploadService", "invalid action: " + intent.getAction());
                stopSelf(-1);
            }
        }

        // The default result can lead the system to restart the service with a null intent, the
        // case handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }

    private void enqueueTasks(ArrayList<ImageUploadTask> newTasks) {
        WeloveLog.d("ImageUploadService", "sendNewUploadTasks");
        // Listeners are told about the change before any sending starts.
        uploadTasks.addAll(newTasks);
        if (uploadListeners.size() != 0) {
            for (UploadListener listener : uploadListeners.values()) {
                listener.onTasksChanged();
            }
        }

        // Idle means no upload is running and no retry is pending, so the head of the queue, which
        // may be one of the new tasks, is sent now.
        if (!isUploading) {
            WeloveLog.d("ImageUploadService", "send task immediately!");
            sendNextTask();
        } else {
            //如果当前正在等待重试，会取消当前的等待时间，3秒后发送图片任务
            if (waitingRetry) {
                WeloveLog.d("ImageUploadService", "cancel wait time ,send task immediately!");
                // For example a 45-second backoff after the ninth failed attempt shrinks to 3
                // seconds; the head's attempt count is not reset.
                cancelScheduledRetry();
                scheduleRetry(3);
            } else {
                WeloveLog.d("ImageUploadService", "image is uploading ,waiting here!");
            }
        }
    }

    private void deleteTaskByCid(String cid) {

        WeloveLog.d("ImageUploadService", "deleteUploadTaskByCid cid:" + cid);
        ImageUploadTask deleteTask = null;
        // Scans the whole list; if several tasks share a cid, the last match is the one deleted.
        for (ImageUploadTask model : uploadTasks) {
            if (cid.equals(model.getCid())) {
                deleteTask = model;
            }
        }

        if (deleteTask != null) {
            //如果在等待重试，这张图片直接移除，开始发送下一张
            if (waitingRetry) {
                WeloveLog.d("ImageUploadService", "the service is waiting resend, delete image direct!");
                // The pending retry is cancelled first so it cannot fire later, and removeTask
                // then sends whatever is now at the head.
                cancelScheduledRetry();
                removeTask(deleteTask);
            } else {
                WeloveLog.d("ImageUploadService", "the service is uploading");
                // Index 0 is the task currently in the uploader, so only a match there needs the
                // cancelled mark.
                if (uploadTasks.get(0).getCid().equals(deleteTask.getCid())) {
                    //要删除的图片正在上传 ,标记cid，上传完之后不通知前端，直接开始发送下一张
                    WeloveLog.d("ImageUploadService", "the delete image is uploading, what can i do ?");
                    addCancelledCid(cid);
                    removeTask(deleteTask);
                } else {
                    //要删除的图片没有正在上传，直接移除，不发送。继续发送下一张
                    WeloveLog.d("ImageUploadService", "the delete image not uploading, delete direct!");
                    // No sendNextTask here, because the upload in flight will reach removeTask or
                    // scheduleRetry on its own.
                    uploadTasks.remove(deleteTask);
                }
            }
        } else {
            WeloveLog.d("ImageUploadService", "the delete image cannot find, maybe had uploaded!");
        }
    }

    // 上传最早队列中的照片
    private void sendNextTask() {
        // An empty queue resets both flags and stops the service, so the next "add" starts sending
        // right away.
        if (uploadTasks.size() > 0) {
            WeloveLog.d("ImageUploadService", "begin sendToUploadingTask, size:" + uploadTasks.size());
            final ImageUploadTask task = uploadTasks.get(0);

            if (!NetworkUtil.isConnectionAvailable()) {
                if (isCancelled(task.getCid())) {
                    return;
                }
                if (uploadListeners.size() != 0) {
                    for (UploadListener listener : uploadListeners.values()) {
                        // Status 2 means no network; no retry is scheduled here, so the next add
                        // or resend sends again.
                        listener.onFailed(task.getCid(), task.getTime(), 2);
                    }
                }

                isUploading = false;
            } else {

                // Each send counts as an attempt before the upload starts: the first send raises
                // the count from 0 to 1 and the tenth from 9 to 10. After that this branch is no
                // longer taken until a resend resets the count to 0.
                if (task.getRetryCount() < 10) {
                    isUploading = true;
                    // Clearing waitingRetry here is what ends the pending-retry state when a
                    // scheduled retry fires.
                    waitingRetry = false;
                    task.setRetryCount(task.getRetryCount() + 1);
                    uploadPhoto(task);

                } else {
                    if (isCancelled(task.getCid())) {
                        return;
                    }
                    if (uploadListeners.size() != 0) {
                        for (UploadListener listener : uploadListeners.values()) {
                            listener.onFailed(task.getCid(), task.getTime(), 3);
                        }
                    } else {
                        onAllUploadsDone();
                    }
                    isUploading = false;
                    waitingRetry = false;
                    // The failed task stays in uploadTasks, and the service stops unless a newer
                    // start command has arrived.
                    stopSelf(startId);
                }
            }
        } else {
            WeloveLog.d("ImageUploadService", "checkLinkedList is empty! stop service");
            isUploading = false;
            waitingRetry = false;
            uploadTasks.clear();
            stopSelf(startId);
        }
    }

    private void onAllUploadsDone() {

    }

    private void uploadPhoto(final ImageUploadTask task) {
        // Created on first use and kept for every later task, so cancelled tags set on it carry
        // over.
        if (uploader == null) {
            QiniuUploadConfig config = new QiniuUploadConfig.QiniuUploadConfigBuilder().connectTimeout(10).responseTimeout(60).build();
            uploader = new FileUploader(config);
        }
        // Tags the upload with the task's cid; each callback below reads its cid back from obj.
        uploader.setTag(task.getCid());
        // Paths containing ".gif" also pass the original path and use the "lifeGIF" type; other
        // images pass null and "life".
        uploader.upload(0L, null, task.getUploadPath(), task.getOriginalPath().contains(".gif") ? task.getOriginalPath() : null, task.getUploadParam(), 0, task.getOriginalPath().contains(".gif") ? "lifeGIF" : "life", new ImageUploadCallback() {

            @Override
            public void uploadSucceed(String path, long picId, int width, int height, String tinyUrl, String mainUrl,
                                      String largeUrl, String hugeUrl, String originUrl, Object obj) {
                WeloveLog.d("ImageUploadService", "upload photo succeed, photoId is " + picId + ", url is " + largeUrl + " , path is " + path);

                Photo photo = new Photo();
                photo.setPhotoId(picId);
                photo.setWidth(width);
                photo.setHeight(height);
                photo.setTinyUrl(tinyUrl);
                photo.setMainUrl(mainUrl);
                photo.setLargeUrl(largeUrl);
                photo.setHugeUrl(hugeUrl);
                photo.setAddTime(System.currentTimeMillis());
                String cid = (String) obj;
                photo.setcId(cid);
                photo.setPath(path);

                // A cancelled cid skips both the listeners and removeTask, because deleteTaskByCid
                // already removed that task and moved on.
                if (isCancelled(cid)) {
                    return;
                }
                if (uploadListeners.size() != 0) {
                    for (UploadListener listener : uploadListeners.values()) {
                        listener.onSucceed(cid, task.getTime(), photo);
                    }
                }

                // Listeners hear about the success before the task leaves the queue, and
                // removeTask then starts the next one.
                removeTask(task);
            }

            @Override
            public void uploadFailed(String msg, Object obj) {
                String cid = (String) obj;
                WeloveLog.d("ImageUploadService", "upload photo failed, image cid is " + cid + " errMsg is " + msg);
                // The count was raised before this attempt, so 10 here means the tenth attempt has
                // just failed.
                if (task.getRetryCount() >= 10) {
                    if (isCancelled(cid)) {
                        return;
                    }
                    if (uploadListeners.size() != 0) {
                        for (UploadListener listener : uploadListeners.values()) {
                            listener.onFailed(cid, task.getTime(), 3);
                        }
                    } else {
                        onAllUploadsDone();
                    }
                    isUploading = false;
                    waitingRetry = false;
                    stopSelf(startId);
                } else {
                    // The wait grows with the square of the attempt count, using integer division:
                    // 5 seconds after attempt 1, 9 after attempt 3 and 45 after attempt 9. The
                    // retry calls sendNextTask, which sends the same head again.
                    int timeGap = 5 + task.getRetryCount() * task.getRetryCount() / 2;
                    scheduleRetry(timeGap);
                }
            }

            @Override
            public void progress(String key, double percent, Object obj) {
                String cid = (String) obj;
                WeloveLog.d("ImageUploadService", "uploading photo , key is " + key + " cid is " + cid + " percent:" + percent);
                // Deleted tasks send no progress, so a removed photo does not appear to advance.
                if (isCancelled(cid)) {
                    return;
                }
                if (uploadListeners.size() != 0) {
                    WeloveLog.d("ImageUploadService", "uploadListenersMap.size() " + uploadListeners.size());
                    for (UploadListener listener : uploadListeners.values()) {
                        listener.onProgress(cid, percent);
                    }
                }
            }
        }, true);
    }

    /**
     * Every path that finishes a task goes through here, so removal always triggers the next send.
     */
    private void removeTask(ImageUploadTask task) {
        WeloveLog.d("ImageUploadService", "removeModel, cid: " + task.getCid());
        uploadTasks.remove(task);
        sendNextTask();
    }

    private void scheduleRetry(int nextSendTimeSecond) {
        WeloveLog.d("ImageUploadService", "resendImageUploadTask, nextSendTime:" + nextSendTimeSecond);
        // After onDestroy the executor is shut down; a late upload failure schedules nothing.
        if (retryExecutor.isShutdown()) {
            return;
        }
        waitingRetry = true;
        // The delay runs on the executor thread, but the send is posted to the main looper, so it
        // runs on the main thread like the start commands do.
        retryFuture = retryExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // cancelScheduledRetry sets retryFuture to null, so a run already posted
                        // before the cancel does nothing.
                        if (retryFuture != null) {
                            sendNextTask();
                            retryFuture = null;
                        }
                    }
                });
            }
        }, nextSendTimeSecond, TimeUnit.SECONDS);
    }

    private void cancelScheduledRetry() {
        WeloveLog.d("ImageUploadService", "cancelExecuteFuture");
        if (retryFuture != null) {
            // Interrupts the wait if it has not finished; a run already posted to the main thread
            // is stopped by the null check above instead.
            retryFuture.cancel(true);
            retryFuture = null;
        }
    }

    /**
     * Keeps the uploader's cancelled tags in step with this list; before the uploader exists, the
     * list is only kept here.
     */
    private void addCancelledCid(String cid) {
        if (cancelledCids == null) {
            cancelledCids = new ArrayList<>();
        }

        cancelledCids.add(cid);

        if (uploader != null) {
            uploader.setCancelledTags(cancelledCids);
        }
    }

    /**
     * Linear scan that returns false when nothing has been cancelled yet.
     */
    private boolean isCancelled(String cid) {
        boolean cancelled = false;
        if (cancelledCids != null) {
            for (String id : cancelledCids) {
                if (cid.equals(id)) {
                    cancelled = true;
                }
            }
        }
        return cancelled;
    }

    /**
     * Resend replaces the whole queue with this one task at count 0, dropping any other queued
     * tasks; a null task stops the service instead.
     */
    private void resetTasks(ImageUploadTask task) {
        WeloveLog.d("ImageUploadService", "loadImageUploadTasksAndResetFirstImageTask");
        uploadTasks.clear();
        if (task != null) {
            task.setRetryCount(0);
            uploadTasks.add(task);
            sendNextTask();
        } else {
            stopSelf(startId);
            WeloveLog.d("ImageUploadService", "no task in db");
        }
    }

    /**
     * Only the key "NewLifePostActivity" is accepted, and an existing listener under that key is
     * kept rather than replaced.
     */
    public void registerUploadListener(String cid, UploadListener listener) {
        if (cid.equals("NewLifePostActivity")) {
            if (uploadListeners != null) {
                UploadListener currentListener = uploadListeners.get(cid);
                if (currentListener == null) {
                    uploadListeners.put(cid, listener);
                    WeloveLog.d("ImageUploadService", "registerUploadListener current uploadListenersMap size: " + uploadListeners.size());
                }
            }
        } else {
            WeloveLog.d("ImageUploadService", "register message listener failed. Invalid packet type: " + cid);
        }
    }

    /**
     * Removes a listener under any key; unknown keys are ignored.
     */
    public void unregisterUploadListener(String cid) {
        if (uploadListeners != null) {
            UploadListener currentListener = uploadListeners.get(cid);
            if (currentListener != null) {
                uploadListeners.remove(cid);
                WeloveLog.d("ImageUploadService", "unregisterUploadListener current uploadListenersMap size: " + uploadListeners.size());
            }
        }
    }

    /**
     * Gives clients in the same process direct access to the service instance, for registering
     * listeners.
     */
    public class LocalBinder extends Binder {
        public NewLifeUpLoadPhotoService getService() {
            return NewLifeUpLoadPhotoService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending retry is cancelled before the executor shuts down; scheduleRetry checks
        // isShutdown, so later failures schedule nothing.
        cancelScheduledRetry();
        retryExecutor.shutdownNow();
        if (uploadListeners != null) {
            uploadListeners.clear();
            // An empty map is kept, so any upload callback that arrives after destroy finds no
            // listeners.
            uploadListeners = new HashMap<>();
        }
    }
}

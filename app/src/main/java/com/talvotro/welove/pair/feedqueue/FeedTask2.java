package com.talvotro.welove.pair.feedqueue;

/**
 * An upload task of the old pair chat as the queue of HomeFeedUploadService holds it: the task id
 * (the feed's client id), its feed type, status (0 waiting, 1 uploading, 2 done, 3 failed) and how
 * often it has been retried.
 */
public class FeedTask2 {

    private String taskId;
    private int feedType;
    private int status;
    private int retryCount;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}

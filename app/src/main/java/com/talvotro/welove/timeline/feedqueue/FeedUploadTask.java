package com.talvotro.welove.timeline.feedqueue;

/**
 * A row of the timeline's upload queue (table tluploadfeedqueue): the task id, the client id of the
 * feed to post, its status and how often it has been retried.
 */
public class FeedUploadTask {

    private int taskId;
    private String cid;
    private int taskStatus;
    private int retryTime;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }
}

package com.talvotro.welove.timeline.feedqueue;

/**
 * The stored record of a feed waiting to be posted: its row id and the feed's client id.
 */
public class FeedTaskRecord {

    private long taskId;
    private String clientId;

    public FeedTaskRecord(long taskId, String clientId) {
        this.taskId = taskId;
        this.clientId = clientId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}

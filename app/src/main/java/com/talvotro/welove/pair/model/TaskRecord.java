package com.talvotro.welove.pair.model;

import java.util.Date;

/**
 * A record of the old pair chat that an upload task works on: the task's id (the feed's client id)
 * and the feed type that decides how it is sent (8: a photo). The kinds of record are nested.
 */
public class TaskRecord {

    private String taskId;
    private int type;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A chat feed as the chat list shows it and the upload service sends it: the local picture
     * (imageUri) with its size, the author, alignment, send state and shown time. Its feed type is
     * the record's type.
     */
    public static class PairFeedData extends TaskRecord {

        private String clientId;
        private String imageUri;
        private int width;
        private int height;
        private int align;
        private int sendState;
        private long userId;
        private String displayTime;

        public int getFeedType() {
            return getType();
        }

        public void setFeedType(int feedType) {
            setType(feedType);
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
            setTaskId(clientId);
        }

        public String getImageUri() {
            return imageUri;
        }

        public void setImageUri(String imageUri) {
            this.imageUri = imageUri;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getAlign() {
            return align;
        }

        public void setAlign(int align) {
            this.align = align;
        }

        public int getSendState() {
            return sendState;
        }

        public void setSendState(int sendState) {
            this.sendState = sendState;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getDisplayTime() {
            return displayTime;
        }

        public void setDisplayTime(String displayTime) {
            this.displayTime = displayTime;
        }
    }

    /**
     * A message of the chat history kept on the device as the history search shows it: its author,
     * whether the user sent it (direction 1) or the partner did (0), its time and its text (for a
     * message that is no text, a short label of its kind). The record's type is the feed type.
     */
    public static class ChatTextItem extends TaskRecord {

        private long userId;
        private int direction;
        private Date time;
        private String text;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        /** 1: the user sent it; 0: the partner did. */
        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}

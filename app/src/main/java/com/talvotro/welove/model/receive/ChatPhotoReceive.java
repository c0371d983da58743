package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

/**
 * The answer to a chat photo upload: the chat record the photo became (its record id and time, in
 * the server's time zone) and the URLs of the stored picture.
 */
public class ChatPhotoReceive extends BaseReceive {

    private long recordId;
    private String time;
    private String photoUrl;
    private String largeUrl;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }
}

package com.talvotro.welove.chat.network.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * The answer to sending a chat message or a part of a media upload: the new feed's id and server
 * time (once the message is stored), the media's id and url (once its file is whole).
 */
public class ChatSendResult extends BaseResult {

    private long feedId;
    private String time;
    private long mediaId;
    private String url;

    public long getFeedId() {
        return feedId;
    }

    public String getTime() {
        return time;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getUrl() {
        return url;
    }
}

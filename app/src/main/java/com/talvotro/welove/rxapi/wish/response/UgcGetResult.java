package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.model.receive.wish.Photo;
import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * Answer of fetching one wish: its maker, photo (or null), text, time (server zone), realize
 * (1 came true) and the partner's reply type.
 */
public class UgcGetResult extends BaseResult {

    private long userId;
    private Photo photo;
    private String text;
    private String time;
    private int realize;
    private int replySubType;

    public long getUserId() {
        return userId;
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public int getRealize() {
        return realize;
    }

    public int getReplySubType() {
        return replySubType;
    }}

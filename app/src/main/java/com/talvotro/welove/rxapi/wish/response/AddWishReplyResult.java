package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of replying to a wish: the reply's id and time (server zone). */
public class AddWishReplyResult extends BaseResult {

    private long replyId;
    private String time;

    public long getReplyId() {
        return replyId;
    }

    public String getTime() {
        return time;
    }}

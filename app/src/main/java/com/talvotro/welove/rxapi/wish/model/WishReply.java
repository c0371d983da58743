package com.talvotro.welove.rxapi.wish.model;

/** One reply to a wish: who replied, the reply type (50002-50007) and its time (server zone). */
public class WishReply {

    private long userId;
    private int subType;
    private String time;

    public long getUserId() {
        return userId;
    }

    public int getSubType() {
        return subType;
    }

    public String getTime() {
        return time;
    }}

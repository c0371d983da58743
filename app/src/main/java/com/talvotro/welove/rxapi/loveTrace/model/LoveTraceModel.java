package com.talvotro.welove.rxapi.loveTrace.model;

/**
 * One record of the partner's love trace: its id (the paging cursor), when it happened
 * (milliseconds since the epoch), what the partner did (its type, e.g. 1 = came online) and the
 * type's extra text.
 */
public class LoveTraceModel {

    private long rId;
    private long rTime;
    private int rType;
    private String ext;

    public long getrId() {
        return rId;
    }

    public long getrTime() {
        return rTime;
    }

    public int getrType() {
        return rType;
    }

    public String getExt() {
        return ext;
    }
}

package com.talvotro.welove.model.send;

import com.talvotro.welove.api.BaseSend;

/**
 * The parameters of Weibo's mutual-follow (bilateral) friend list: app key (source), the user's
 * Weibo token and uid, page size and page, and whether statuses are trimmed (1).
 */
public class SinaBilateralSend extends BaseSend {

    private String source;
    private long uid;
    private int count;
    private int page;
    private int trimStatus;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTrimStatus() {
        return trimStatus;
    }

    public void setTrimStatus(int trimStatus) {
        this.trimStatus = trimStatus;
    }
}

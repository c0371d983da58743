/*
 * Holds a long feedId and an int day on top of an ApiRequest built from a given url; both fields
 * are read and set only through plain accessors and stay zero until set.
 */
package com.talvotro.welove.group.api.model.send;

import com.talvotro.welove.api.ApiRequest;

public class GroupForbidSend extends ApiRequest {

    private long feedId;
    private int day;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public GroupForbidSend(String url) {
        super(url);
    }
}

package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.api.ApiRequest;

/**
 * Asks for a page of the timeline: feeds newer than beginTime or older than endTime (server
 * time strings; either may be unset), from start on, at most count; albumMode 1 lists only photo feeds.
 */
public class TimelineFeedListSend extends ApiRequest {

    private String beginTime;
    private String endTime;
    private Integer start;
    private Integer count;
    private Integer albumMode;

    public TimelineFeedListSend(String requestUrl) {
        super(requestUrl);
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getAlbumMode() {
        return albumMode;
    }

    public void setAlbumMode(int albumMode) {
        this.albumMode = albumMode;
    }
}

package com.talvotro.welove.model.receive.alarm;

import java.util.List;

/**
 * One person's sleep on one day: the total sleep time in milliseconds and its intervals.
 */
public class RecordInfo {

    private long time;
    private List<RecordInfoDetail> detail;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<RecordInfoDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<RecordInfoDetail> detail) {
        this.detail = detail;
    }
}

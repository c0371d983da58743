package com.talvotro.welove.model.send.alarm;

import com.talvotro.welove.api.BaseSend;

/**
 * A page of the couple's sleep records (/v5/clock/record/list): the day the page starts before
 * (yyyy-MM-dd; null for the first page, which starts with today), how many days it covers and
 * the phone's time zone offset in milliseconds, by which the server cuts the days.
 */
public class AlarmRecordListSend extends BaseSend {

    private String date;
    private Integer count;
    private long offset;

    public AlarmRecordListSend(String path) {
        super(path);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}

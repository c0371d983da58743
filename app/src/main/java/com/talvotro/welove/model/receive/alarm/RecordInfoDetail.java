package com.talvotro.welove.model.receive.alarm;

/**
 * One sleep interval: when it began (epoch milliseconds) and how long it lasted (milliseconds).
 * Intervals sort by their begin time, earliest first.
 */
public class RecordInfoDetail implements Comparable<RecordInfoDetail> {

    private long begin;
    private long gap;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getGap() {
        return gap;
    }

    public void setGap(long gap) {
        this.gap = gap;
    }

    @Override
    public int compareTo(RecordInfoDetail other) {
        return Long.compare(begin, other.begin);
    }
}

package com.talvotro.welove.ad;

/** How often an ad was shown in one ad slot and when it was shown last. */
public class AdRecord {

    private final int count;
    private final long lastShowTime;

    public AdRecord(int count, long lastShowTime) {
        this.count = count;
        this.lastShowTime = lastShowTime;
    }

    public int getCount() {
        return count;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }
}

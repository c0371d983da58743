package com.talvotro.welove.rxapi.missyou.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * Answer of v5/missyou/send and v5/missyou/info: how often I said "miss you", how often the
 * partner said it, how many of the partner's ones are new to me and when the last one came (ms).
 */
public class MissYouResult extends BaseResult {

    private int sentCount;
    private int receivedCount;
    private int unread;
    private long lastReceivedTime;

    public int getSentCount() {
        return sentCount;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    public int getUnread() {
        return unread;
    }

    public long getLastReceivedTime() {
        return lastReceivedTime;
    }
}

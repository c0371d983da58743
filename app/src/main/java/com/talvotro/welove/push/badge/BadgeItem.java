package com.talvotro.welove.push.badge;

/**
 * A badge counter: its badge type (1 the timeline), counter type (10001 new feeds, 10002 new
 * comments, 10003 new timeline info), the space and user it belongs to, the count and status.
 */
public class BadgeItem {
    private int badgeType;
    private int counterType;
    private long loveSpaceId;
    private long userId;
    private int count;
    private int status;

    public int getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public int getCounterType() {
        return counterType;
    }

    public void setCounterType(int counterType) {
        this.counterType = counterType;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

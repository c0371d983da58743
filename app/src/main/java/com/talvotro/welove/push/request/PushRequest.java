package com.talvotro.welove.push.request;

/**
 * A push made on the device itself (e.g. the daily game reminder): its category and push type,
 * the user and love space it is for, how many notices it counts and its priority.
 */
public class PushRequest {

    private int category;
    private int pushType;
    private long userId;
    private long spaceId;
    private int count;
    private int priority;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}

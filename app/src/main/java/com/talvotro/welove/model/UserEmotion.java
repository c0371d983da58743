package com.talvotro.welove.model;

/**
 * One emotion packet a user has: its packet (emotion) id, its category id (the key of its tab in
 * the chat's emoticon panel), name and state flag (FLAG_DOWNLOADED once its files are on the
 * device).
 */
public class UserEmotion {

    public static final int FLAG_NEW = 1;
    public static final int FLAG_DOWNLOADING = 2;
    public static final int FLAG_DOWNLOADED = 3;

    private long userId;
    private int emotionId;
    private int categoryId;
    private String name;
    private int flag;
    private long time;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(int emotionId) {
        this.emotionId = emotionId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

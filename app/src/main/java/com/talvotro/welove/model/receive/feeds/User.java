package com.talvotro.welove.model.receive.feeds;

/**
 * A user named by a chat feed page (the sender of its feeds): id, nickname, avatar URL and gender
 * (0 female, 1 male).
 */
public class User {

    private long userId;
    private String nickName;
    private String headUrl;
    private int gender;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}

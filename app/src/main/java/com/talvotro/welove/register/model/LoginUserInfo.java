package com.talvotro.welove.register.model;

/** The user who logged in on this device, by welove user id. */
public class LoginUserInfo {

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

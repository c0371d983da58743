package com.talvotro.welove.model.receive;

/** A Weibo user suggested for an @-mention: uid and nickname. */
public class SinaAtUser {

    private long uid;
    private String nickname;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}

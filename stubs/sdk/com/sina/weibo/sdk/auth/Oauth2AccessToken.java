package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's Oauth2AccessToken (no registry serves the SDK): the token a Weibo
 * authorization gives, with the user's uid and when the token expires.
 */
public class Oauth2AccessToken {

    private final String token;
    private final String uid;
    private final long expiresTime;

    public Oauth2AccessToken(String token, String uid, long expiresTime) {
        this.token = token;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    /** When the token expires, in milliseconds since the epoch. */
    public long getExpiresTime() {
        return expiresTime;
    }
}

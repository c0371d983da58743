package com.talvotro.welove.thirdparty;

/**
 * One platform's sign-in as ThirdPlatformManager keeps it: the token, the user's uid and openId on
 * that platform, when the token expires, whether it is the main account, and whether it is linked
 * to the welove account and used for the current login.
 */
public class PlatformAuthInfo {

    String platform;
    String token;
    String tokenSecret;
    String uid;
    String openId;
    /** The token's lifetime in seconds, as the platform gave it. */
    String expireIn;
    /** When the token expires: from the platform's answer, or as the server gave it for a linked account. */
    long expireTime;
    int mainAccount;
    int authExpire;
    boolean connected;
    boolean loggedIn;

    /** "qq", "weibo" or "wechat". */
    public String getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getExpireIn() {
        return expireIn;
    }
}

package com.talvotro.welove.account;

/**
 * A platform account (QQ, Weibo, WeChat) the user shares through: its user id on the platform
 * (uid, also its openId), the access token and how long it lasts (seconds, as text), and whether
 * the token was already handed to the welove server.
 */
public class ShareAccount {

    private String uid;
    private String openId;
    private String token;
    private String expires;
    private boolean tokenSynced;

    public ShareAccount(String uid, String openId, String token, String expires, boolean tokenSynced) {
        this.uid = uid;
        this.openId = openId;
        this.token = token;
        this.expires = expires;
        this.tokenSynced = tokenSynced;
    }

    public String getUid() {
        return uid;
    }

    /** The user's id on the platform for sharing: the openId, else the uid. */
    public String getOpenId() {
        return openId != null ? openId : uid;
    }

    public String getToken() {
        return token;
    }

    /** The same as getToken. */
    public String getAccessToken() {
        return token;
    }

    /** The token's lifetime in seconds, as text. */
    public String getExpires() {
        return expires;
    }

    /** The same as getExpires. */
    public String getExpiresIn() {
        return expires;
    }

    public boolean isTokenSynced() {
        return tokenSynced;
    }

    public void setTokenSynced(boolean tokenSynced) {
        this.tokenSynced = tokenSynced;
    }
}

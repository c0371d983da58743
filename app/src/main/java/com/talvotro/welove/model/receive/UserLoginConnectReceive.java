package com.talvotro.welove.model.receive;

/**
 * One platform account (QQ, Weibo, WeChat) linked to the welove account, as a login answer lists
 * it: its token and uid, whether it is the main account, when its token expires and whether the
 * platform authorisation has expired.
 */
public class UserLoginConnectReceive {

    private String platform;
    private String token;
    private String platformUid;
    private int mainAccount;
    private long expireTime;
    private int authExpire;

    public String getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public int getMainAccount() {
        return mainAccount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getAuthExpire() {
        return authExpire;
    }
}

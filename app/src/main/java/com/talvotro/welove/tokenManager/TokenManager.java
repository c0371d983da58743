package com.talvotro.welove.tokenManager;

import com.talvotro.welove.thirdparty.ThirdPlatformManager;

/** The platforms' sign-in tokens the app keeps. */
public class TokenManager {

    private static TokenManager instance;

    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    /** Drops the platform's token ("wechat", "qq", "weibo") so that it is asked for again. */
    public void resetToken(String platform) {
        ThirdPlatformManager.getInstance().expireToken(platform);
    }
}

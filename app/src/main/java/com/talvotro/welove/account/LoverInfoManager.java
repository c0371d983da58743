package com.talvotro.welove.account;

import com.talvotro.welove.session.UserSession;

/** The partner's profile, as the screens ask for it (read from the UserSession). */
public class LoverInfoManager {

    private static LoverInfoManager instance;

    /** The logged-in user's access token, or null. */
    public String getAccessToken() {
        return com.talvotro.welove.session.UserSession.getInstance().getAccessToken();
    }

    public static synchronized LoverInfoManager getInstance() {
        if (instance == null) {
            instance = new LoverInfoManager();
        }
        return instance;
    }

    /** The partner's profile (user id 0 before pairing). */
    public UserSession.UserProfile getLover() {
        return UserSession.getInstance().getLover();
    }
}

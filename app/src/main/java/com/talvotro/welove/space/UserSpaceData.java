package com.talvotro.welove.space;

import com.talvotro.welove.session.UserSession;

/** The logged-in user's love space as the upload screens read it: me, my partner, the space. */
public class UserSpaceData {

    private static final UserSpaceData INSTANCE = new UserSpaceData();

    public static UserSpaceData getInstance() {
        return INSTANCE;
    }

    public long getUserId() {
        return UserSession.getInstance().getUserId();
    }

    public long getLoveSpaceId() {
        return UserSession.getInstance().getLoveSpaceId();
    }

    /** The partner's profile. */
    public UserSession.UserProfile getPeerUser() {
        return UserSession.getInstance().getLover();
    }
}

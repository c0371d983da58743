package com.talvotro.welove.user;

import com.talvotro.welove.session.UserSession;

/** The logged-in user and the love space, as the screens ask for them (read from the UserSession). */
public class UserManager {

    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** The user's own profile. */
    public UserSession.UserProfile getCurrentUser() {
        return UserSession.getInstance().getCurrentProfile();
    }

    /** The love space's id, 0 before pairing. */
    public long getSpaceId() {
        return UserSession.getInstance().getLoveSpaceId();
    }
}

package com.talvotro.welove.preferences;

import com.talvotro.welove.session.UserSession;

/**
 * The name under which the cover reaches the session (own and partner's profile, cover): it hands
 * out the one {@link UserSession}.
 */
public final class UserPreferences {

    private UserPreferences() {
    }

    public static UserSession getInstance() {
        return UserSession.getInstance();
    }
}

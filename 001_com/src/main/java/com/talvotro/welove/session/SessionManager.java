package com.talvotro.welove.session;

/**
 * The name under which most screens reach the session: it hands out the one {@link UserSession}.
 */
public final class SessionManager {

    private SessionManager() {
    }

    public static UserSession getInstance() {
        return UserSession.getInstance();
    }
}

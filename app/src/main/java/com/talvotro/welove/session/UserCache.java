package com.talvotro.welove.session;

import java.util.List;

/** Keeps the profiles of the users an answer named (the couple), for the screens that show them. */
public class UserCache {

    public static void saveUsers(List<UserSession.UserProfile> users) {
        if (users == null) {
            return;
        }
        for (UserSession.UserProfile user : users) {
            if (user == null || user.getUserId() == 0) {
                continue;
            }
            if (user.getUserId() == UserSession.getInstance().getUserId()) {
                UserSession.getInstance().saveUserProfile(user);
            } else {
                UserSession.getInstance().addProfile(user);
            }
        }
    }
}

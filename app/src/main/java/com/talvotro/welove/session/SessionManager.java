package com.talvotro.welove.session;

/**
 * The session as the QQ love space screens name it: the same stored session as UserSession (token,
 * expiry, love space, profiles), with the members seen as SpaceUserInfo.
 */
public class SessionManager extends UserSession {

    private static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** One member of the love space. */
    public static class SpaceUserInfo extends UserSession.UserProfile {
    }

    /** A copy of the user's own stored profile; change it and hand it to setSpaceUserInfo. */
    public SpaceUserInfo getSpaceUserInfo() {
        return copy(getCurrentProfile());
    }

    /** Stores the user's own profile. */
    public void setSpaceUserInfo(SpaceUserInfo info) {
        saveUserProfile(info);
    }

    /** Stores the profile of the other member of the space (the partner). */
    public void addSpaceUser(SpaceUserInfo info) {
        addProfile(info);
    }

    /** Stores the user's own id, keeping the rest of the profile. */
    public void setUserId(long userId) {
        UserProfile profile = getCurrentProfile();
        profile.setUserId(userId);
        saveUserProfile(profile);
    }

    /** The user's own stored profile. */
    public UserProfile getSelfUser() {
        return getCurrentProfile();
    }

    /** The partner's stored profile (user id 0 before pairing). */
    public UserProfile getLoverUser() {
        return getLover();
    }

    private static SpaceUserInfo copy(UserProfile profile) {
        SpaceUserInfo info = new SpaceUserInfo();
        info.setUserId(profile.getUserId());
        info.setUserName(profile.getUserName());
        info.setHeadUrl(profile.getHeadUrl());
        info.setPhotoId(profile.getPhotoId());
        info.setGender(profile.getGender());
        info.setEmotion(profile.getEmotion());
        info.setPhoneNumber(profile.getPhoneNumber());
        info.setCoverUrl(profile.getCoverUrl());
        info.setBirthday(profile.getBirthday());
        info.setChatBackgroundUrl(profile.getChatBackgroundUrl());
        return info;
    }
}

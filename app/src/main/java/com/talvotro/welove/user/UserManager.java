package com.talvotro.welove.user;

import android.text.TextUtils;

import com.talvotro.welove.R;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.log.WeloveLog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;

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

    /** The logged-in user's id (as getUid). */
    public long getUserId() {
        return getUid();
    }

    /** The logged-in user's id. */
    public long getUid() {
        return UserSession.getInstance().getUserId();
    }

    /** The partner's user id, 0 before pairing. */
    public long getPeerUid() {
        return UserSession.getInstance().getPartnerId();
    }

    /** The partner's profile as the session holds it. */
    public UserSession.UserProfile getPeerUserInfo() {
        return UserSession.getInstance().getLover();
    }

    /** The couple's pictures as the session holds them. */
    public CoupleInfo getCoupleInfo() {
        return new CoupleInfo(UserSession.getInstance().getLover());
    }

    /**
     * The default head picture of a member of the love space by gender (the male or female one);
     * the user's own gender decides for an unknown id.
     */
    public int getDefaultAvatarRes(long userId) {
        UserSession.UserProfile lover = UserSession.getInstance().getLover();
        UserSession.UserProfile profile = lover != null && lover.getUserId() == userId ? lover : getCurrentUser();
        return profile != null && profile.isMale() ? R.drawable.male_head_loading : R.drawable.female_head_loading;
    }

    /**
     * How many days the couple has been together, counting the day they got together as day 1;
     * 0 when it is not known.
     */
    public int getTogetherDays() {
        LocalDate start = getTogetherDate();
        return start == null ? 0 : (int) ChronoUnit.DAYS.between(start, LocalDate.now()) + 1;
    }

    /** The day the couple got together: the space's together date, else the day it opened; null if unknown. */
    public LocalDate getTogetherDate() {
        UserSession session = UserSession.getInstance();
        if (!TextUtils.isEmpty(session.getTogether())) {
            try {
                return LocalDate.parse(session.getTogether());
            } catch (DateTimeParseException e) {
                WeloveLog.w("UserManager", "together date " + session.getTogether() + " is not a date");
            }
        }
        if (!TextUtils.isEmpty(session.getOpenTime())) {
            try {
                return Instant.ofEpochSecond(Long.parseLong(session.getOpenTime()))
                        .atZone(ZoneId.systemDefault()).toLocalDate();
            } catch (NumberFormatException e) {
                WeloveLog.w("UserManager", "open time " + session.getOpenTime() + " is not a time");
            }
        }
        return null;
    }

    /** How often the couple went home together in the game, as the server last reported it. */
    public int getGoHomeCount() {
        return UserSession.getInstance().getCount("go_home_count");
    }

    /** How often the couple played the farm, as the server last reported it. */
    public int getFarmCount() {
        return UserSession.getInstance().getCount("farm_count");
    }

    /** How many photos the couple's album holds, as the server last reported it. */
    public int getPhotoCount() {
        return UserSession.getInstance().getCount("photo_count");
    }

    /** How many records the couple's time line holds, as the server last reported it. */
    public int getRecordCount() {
        return UserSession.getInstance().getCount("record_count");
    }

    /** The couple as the session holds it: the partner's head picture (empty when not known). */
    public static class CoupleInfo {

        private final UserSession.UserProfile peer;

        CoupleInfo(UserSession.UserProfile peer) {
            this.peer = peer;
        }

        public String getPeerAvatar() {
            return peer == null || peer.getHeadUrl() == null ? "" : peer.getHeadUrl();
        }
    }

    private SpaceUser self;
    private SpaceUser partner;

    /** A member of the love space as the timeline reads it; refresh reloads it from the session. */
    public static class SpaceUser extends UserSession.UserProfile {
        private final boolean lover;

        SpaceUser(boolean lover) {
            this.lover = lover;
            refresh();
        }

        /** Reloads the member's profile from the session. */
        public void refresh() {
            UserSession session = UserSession.getInstance();
            UserSession.UserProfile source = lover ? session.getLover() : session.getCurrentProfile();
            setUserId(source.getUserId());
            setUserName(source.getUserName());
            setHeadUrl(source.getHeadUrl());
            setBirthday(source.getBirthday());
            setPhotoId(source.getPhotoId());
            setGender(source.getGender());
            setEmotion(source.getEmotion());
            setPhoneNumber(source.getPhoneNumber());
            setCoverUrl(source.getCoverUrl());
        }
    }

    /** The user (kept; refresh it to reload). */
    public synchronized SpaceUser getSelf() {
        if (self == null) {
            self = new SpaceUser(false);
        }
        return self;
    }

    /** The partner (kept; refresh it to reload). */
    public synchronized SpaceUser getPartner() {
        if (partner == null) {
            partner = new SpaceUser(true);
        }
        return partner;
    }

    /** The user's profile, as the session holds it now. */
    public SpaceUser getSelfUser() {
        SpaceUser user = getSelf();
        user.refresh();
        return user;
    }

    /** The partner's profile, as the session holds it now. */
    public SpaceUser getPeerUser() {
        SpaceUser user = getPartner();
        user.refresh();
        return user;
    }

    /** The same as getPeerUser. */
    public SpaceUser getPartnerUser() {
        return getPeerUser();
    }

    public long getSelfUserId() {
        return getUid();
    }

    public long getCurrentUserId() {
        return getUid();
    }

    public long getLoveSpaceId() {
        return getSpaceId();
    }

    /** The same as getTogetherDays. */
    public int getLastingDays() {
        return getTogetherDays();
    }

    /** How many wishes the couple has, as last counted (the one count AccountManager keeps). */
    public int getWishCount() {
        return AccountManager.getInstance().getWishCount();
    }

    public void setWishCount(int count) {
        AccountManager.getInstance().setWishCount(count);
    }

    /** The head picture of a member of the love space ("" when unknown). */
    public String getAvatarUrl(long userId) {
        UserSession session = UserSession.getInstance();
        UserSession.UserProfile profile = session.getLover().getUserId() == userId ? session.getLover() : session.getCurrentProfile();
        return profile.getUserId() == userId && profile.getHeadUrl() != null ? profile.getHeadUrl() : "";
    }

    /** The same as getDefaultAvatarRes. */
    public int getDefaultAvatar(long userId) {
        return getDefaultAvatarRes(userId);
    }

    /** The partner's details that the user may set on this device (the partner's phone number). */
    public LoverInfo getLoverInfo() {
        return new LoverInfo();
    }

    /** Writes the partner's details into the session. */
    public static class LoverInfo {
        public void setPhoneNumber(String phoneNumber) {
            UserSession session = UserSession.getInstance();
            UserSession.UserProfile lover = session.getLover();
            lover.setPhoneNumber(phoneNumber);
            session.addProfile(lover);
        }

        public String getPhoneNumber() {
            return UserSession.getInstance().getLover().getPhoneNumber();
        }
    }
}

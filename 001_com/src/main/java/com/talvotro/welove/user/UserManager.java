package com.talvotro.welove.user;

import com.talvotro.welove.R;
import com.talvotro.welove.session.UserSession;

import java.time.LocalDate;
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
     * How many days the couple has been together, counting the day they got together as day 1
     * (the space's together date, "yyyy-MM-dd"); 0 when it is not known.
     */
    public int getTogetherDays() {
        String together = UserSession.getInstance().getTogether();
        if (together == null || together.isEmpty()) {
            return 0;
        }
        try {
            return (int) ChronoUnit.DAYS.between(LocalDate.parse(together), LocalDate.now()) + 1;
        } catch (DateTimeParseException e) {
            return 0;
        }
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
}

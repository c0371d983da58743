package com.talvotro.welove.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/**
 * The logged-in user's session: access token and its expiry, the love space, and the profiles of
 * the user and the partner, kept in SharedPreferences.
 */
public class UserSession {

    private static final String PREFS = "user_session";

    private static UserSession instance;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /** One member of the love space. */
    public static class UserProfile {
        private long userId;
        private String userName;
        private String headUrl;
        private long photoId;
        private int gender;
        private int emotion;
        private String phoneNumber;
        private String coverUrl;
        private String birthday;
        private String chatBackgroundUrl;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /** The same as getHeadUrl. */
        public String getAvatarUrl() {
            return getHeadUrl();
        }

        /** The same as getUserName. */
        public String getName() {
            return getUserName();
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        /** The birthday as the profile shows it ("yyyy-MM-dd"), null when not known. */
        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public long getPhotoId() {
            return photoId;
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        /** Gender 1 is male. */
        public boolean isMale() {
            return gender == 1;
        }

        public boolean isFemale() {
            return !isMale();
        }

        public int getEmotion() {
            return emotion;
        }

        public void setEmotion(int emotion) {
            this.emotion = emotion;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        /** The name the partner sees (the user name). */
        public String getNickName() {
            return userName;
        }

        /** The user's own chat background picture (chat background 40001), or null. */
        public String getChatBackgroundUrl() {
            return chatBackgroundUrl;
        }

        public void setChatBackgroundUrl(String chatBackgroundUrl) {
            this.chatBackgroundUrl = chatBackgroundUrl;
        }
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getAccessToken() {
        return prefs().getString("access_token", null);
    }

    public void setAccessToken(String accessToken) {
        prefs().edit().putString("access_token", accessToken).apply();
    }

    /** When the access token expires, in milliseconds since the epoch. */
    public long getExpireTime() {
        return prefs().getLong("expire_time", 0);
    }

    public void setExpireTime(long expireTime) {
        prefs().edit().putLong("expire_time", expireTime).apply();
    }

    public long getLoveSpaceId() {
        return prefs().getLong("love_space_id", 0);
    }

    public void setLoveSpaceId(long loveSpaceId) {
        prefs().edit().putLong("love_space_id", loveSpaceId).apply();
    }

    public String getLoveSpaceName() {
        return prefs().getString("love_space_name", null);
    }

    public void setLoveSpaceName(String name) {
        prefs().edit().putString("love_space_name", name).apply();
    }

    public long getMaleId() {
        return prefs().getLong("male_id", 0);
    }

    public void setMaleId(long maleId) {
        prefs().edit().putLong("male_id", maleId).apply();
    }

    public long getFemaleId() {
        return prefs().getLong("female_id", 0);
    }

    public void setFemaleId(long femaleId) {
        prefs().edit().putLong("female_id", femaleId).apply();
    }

    public String getCoverUrl() {
        return prefs().getString("cover_url", null);
    }

    public void setCoverUrl(String coverUrl) {
        prefs().edit().putString("cover_url", coverUrl).apply();
    }

    public String getWish() {
        return prefs().getString("wish", null);
    }

    public void setWish(String wish) {
        prefs().edit().putString("wish", wish).apply();
    }

    public String getAnniversary() {
        return prefs().getString("anniversary", null);
    }

    public void setAnniversary(String anniversary) {
        prefs().edit().putString("anniversary", anniversary).apply();
    }

    public String getTogether() {
        return prefs().getString("together", null);
    }

    public void setTogether(String together) {
        prefs().edit().putString("together", together).apply();
    }

    public String getOpenTime() {
        return prefs().getString("open_time", null);
    }

    public void setOpenTime(String openTime) {
        prefs().edit().putString("open_time", openTime).apply();
    }

    public String getVerifiedPhone() {
        return prefs().getString("verified_phone", null);
    }

    public void setVerifiedPhone(String verifiedPhone) {
        prefs().edit().putString("verified_phone", verifiedPhone).apply();
    }

    public long getUserId() {
        return getCurrentProfile().getUserId();
    }

    /** The user's own profile, as saved by saveUserProfile. */
    /** The user's own profile (as getCurrentProfile). */
    public UserProfile getUser() {
        return getCurrentProfile();
    }

    public UserProfile getCurrentProfile() {
        return readProfile("me_");
    }

    public void saveUserProfile(UserProfile profile) {
        writeProfile("me_", profile);
    }

    /** The partner's profile, or one with user id 0 before pairing. */
    public UserProfile getLover() {
        return readProfile("lover_");
    }

    /** Stores the partner's profile. */
    public void addProfile(UserProfile profile) {
        writeProfile("lover_", profile);
    }

    public long getPartnerId() {
        return getLover().getUserId();
    }

    /** The partner's user id (as getPartnerId). */
    public long getOtherUserId() {
        return getPartnerId();
    }

    /** The user's own profile (as getCurrentProfile). */
    public UserProfile getCurrentUser() {
        return getCurrentProfile();
    }

    /** The game whose guide is due (ABGameItemAdapter.NONE: none). */
    public int getGuideGameType() {
        return prefs().getInt("guide_game_type", 0);
    }

    public void setGuideGameType(int type) {
        prefs().edit().putInt("guide_game_type", type).apply();
    }

    /** The user's own phone number, null when none is bound. */
    public String getPhoneNumber() {
        return getCurrentProfile().getPhoneNumber();
    }

    /** Binds the phone number to the user's own profile (kept with it). */
    public void setPhoneNumber(String phoneNumber) {
        UserProfile profile = getCurrentProfile();
        profile.setPhoneNumber(phoneNumber);
        saveUserProfile(profile);
    }

    /** The local file of the cover picture, "" or null when it is not downloaded. */
    public String getCoverPath() {
        return prefs().getString("cover_path", null);
    }

    public void setCoverPath(String coverPath) {
        prefs().edit().putString("cover_path", coverPath).apply();
    }

    /** How many anniversaries the love space keeps. */
    public int getAnniversaryCount() {
        return prefs().getInt("anniversary_count", 0);
    }

    /** A count of the love space as the server last reported it (e.g. "photo_count"); 0 before. */
    public int getCount(String name) {
        return prefs().getInt(name, 0);
    }

    public void setCount(String name, int count) {
        prefs().edit().putInt(name, count).apply();
    }

    /** Forgets the whole session (log out, kick out). */
    public void clear() {
        prefs().edit().clear().apply();
    }

    private UserProfile readProfile(String prefix) {
        SharedPreferences p = prefs();
        UserProfile profile = new UserProfile();
        profile.setUserId(p.getLong(prefix + "user_id", 0));
        profile.setUserName(p.getString(prefix + "user_name", null));
        profile.setHeadUrl(p.getString(prefix + "head_url", null));
        profile.setPhotoId(p.getLong(prefix + "photo_id", 0));
        profile.setGender(p.getInt(prefix + "gender", 0));
        profile.setEmotion(p.getInt(prefix + "emotion", 0));
        profile.setPhoneNumber(p.getString(prefix + "phone_number", null));
        profile.setCoverUrl(p.getString(prefix + "cover_url", null));
        profile.setChatBackgroundUrl(p.getString(prefix + "chat_bg_url", null));
        profile.setBirthday(p.getString(prefix + "birthday", null));
        return profile;
    }

    private void writeProfile(String prefix, UserProfile profile) {
        prefs().edit()
                .putLong(prefix + "user_id", profile.getUserId())
                .putString(prefix + "user_name", profile.getUserName())
                .putString(prefix + "head_url", profile.getHeadUrl())
                .putLong(prefix + "photo_id", profile.getPhotoId())
                .putInt(prefix + "gender", profile.getGender())
                .putInt(prefix + "emotion", profile.getEmotion())
                .putString(prefix + "phone_number", profile.getPhoneNumber())
                .putString(prefix + "cover_url", profile.getCoverUrl())
                .putString(prefix + "chat_bg_url", profile.getChatBackgroundUrl())
                .putString(prefix + "birthday", profile.getBirthday())
                .apply();
    }
}

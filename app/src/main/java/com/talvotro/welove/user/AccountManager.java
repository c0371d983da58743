package com.talvotro.welove.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.account.ShareAccount;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.thirdparty.PlatformAuthInfo;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;

/**
 * Per-account data: the game entrances last fetched and when, the life home's cached banners, the
 * wish count, small caches by key; and the user's and the partner's profiles and the love space,
 * read from the session (UserSession) under the names the screens use (my/self/current user,
 * lover/peer/partner user).
 */
public class AccountManager {

    private static final String PREFS = "account_data";
    private static AccountManager instance;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The game entrances' last answer, as text ("" when none). */
    public String getEntrancesCache() {
        return prefs().getString("entrances_cache", "");
    }

    public void setEntrancesCache(String cache) {
        prefs().edit().putString("entrances_cache", cache).apply();
    }

    /** When the game entrances were last fetched. */
    public long getEntrancesUpdateTime() {
        return prefs().getLong("entrances_update_time", 0);
    }

    public void setEntrancesUpdateTime(long time) {
        prefs().edit().putLong("entrances_update_time", time).apply();
    }

    /** Whether sending a surprise video asks the user to confirm first. */
    public boolean needSurpriseConfirm() {
        return prefs().getBoolean("surprise_confirm", false);
    }

    public void setNeedSurpriseConfirm(boolean confirm) {
        prefs().edit().putBoolean("surprise_confirm", confirm).apply();
    }

    /** A profile as the screens read it: the session's profile with its name as getName. */
    public static class UserProfile extends UserSession.UserProfile {

        private int coverType;

        /** The kind of cover the user chose (e.g. 40001: an own picture). */
        public int getCoverType() {
            return coverType;
        }

        public void setCoverType(int coverType) {
            this.coverType = coverType;
        }

        /** The user's nickname. */
        public String getName() {
            return getUserName();
        }

        /** The user's nickname (as getName). */
        public String getNickname() {
            return getUserName();
        }

        static UserProfile of(UserSession.UserProfile source) {
            UserProfile profile = new UserProfile();
            if (source != null) {
                profile.setUserId(source.getUserId());
                profile.setUserName(source.getUserName());
                profile.setHeadUrl(source.getHeadUrl());
                profile.setBirthday(source.getBirthday());
                profile.setPhotoId(source.getPhotoId());
                profile.setGender(source.getGender());
                profile.setEmotion(source.getEmotion());
                profile.setPhoneNumber(source.getPhoneNumber());
                profile.setCoverUrl(source.getCoverUrl());
                profile.setCoverType(source instanceof UserProfile ? ((UserProfile) source).getCoverType()
                        : com.talvotro.welove.preference.AppSettings.getInstance().getCoverType());
            }
            return profile;
        }
    }

    /** The user's own profile. */
    public UserProfile getCurrentUser() {
        return UserProfile.of(UserSession.getInstance().getCurrentProfile());
    }

    /** The user's own profile (as getCurrentUser). */
    public static UserProfile getProfile() {
        return getInstance().getCurrentUser();
    }

    /** The user's own profile (as getCurrentUser). */
    public UserProfile getMyUser() {
        return getCurrentUser();
    }

    /** The user's own profile (as getCurrentUser). */
    public UserProfile getSelfUser() {
        return getCurrentUser();
    }

    /** The user's own profile (as getCurrentUser). */
    public UserProfile getMyProfile() {
        return getCurrentUser();
    }

    /** The partner's profile (user id 0 before pairing). */
    public UserProfile getLoverUser() {
        return UserProfile.of(UserSession.getInstance().getLover());
    }

    /** The partner's profile (as getLoverUser). */
    public UserProfile getPeerUser() {
        return getLoverUser();
    }

    /** The partner's profile (as getLoverUser). */
    public UserProfile getPartnerUser() {
        return getLoverUser();
    }

    /** The partner's profile (as getLoverUser). */
    public UserProfile getPeerProfile() {
        return getLoverUser();
    }

    /** The partner's profile (as getLoverUser). */
    public UserProfile getPartnerProfile() {
        return getLoverUser();
    }

    public long getUserId() {
        return UserSession.getInstance().getUserId();
    }

    public String getAccessToken() {
        return UserSession.getInstance().getAccessToken();
    }

    public long getLoveSpaceId() {
        return UserSession.getInstance().getLoveSpaceId();
    }

    /** The life home's banners last fetched, as text ("" when none). */
    public String getLifeHomeCache() {
        return prefs().getString("life_home_cache", "");
    }

    public void setLifeHomeCache(String cache) {
        prefs().edit().putString("life_home_cache", cache).apply();
    }

    /** When the life home's banners were last fetched. */
    public long getLifeHomeCacheTime() {
        return prefs().getLong("life_home_cache_time", 0);
    }

    public void setLifeHomeCacheTime(long time) {
        prefs().edit().putLong("life_home_cache_time", time).apply();
    }

    /** How many wishes the couple has, as last counted. */
    public int getWishCount() {
        return prefs().getInt("wish_count", 0);
    }

    public void setWishCount(int count) {
        prefs().edit().putInt("wish_count", count).apply();
    }

    /** Keeps a small piece of text under a key (e.g. a list's cache). */
    public void put(String key, String value) {
        prefs().edit().putString("cache_" + key, value).apply();
    }

    /** The same as put. */
    public void putString(String key, String value) {
        put(key, value);
    }

    /** The same as put. */
    public void saveCache(String key, String value) {
        put(key, value);
    }

    /** The text kept under the key, or null. */
    public String getString(String key) {
        return prefs().getString("cache_" + key, null);
    }

    /** The platform the user signed in with and shares through ("qq", "weibo", "wechat"), or null. */
    public String getCurrentType() {
        return ThirdPlatformManager.getInstance().getCurrentPlatform();
    }

    /**
     * The current platform's account for sharing, or null when none is stored (with
     * loggedInOnly: unless the current login uses it).
     */
    public ShareAccount getShareAccount(boolean loggedInOnly) {
        PlatformAuthInfo info = ThirdPlatformManager.getInstance().getCurrentAuthInfo(loggedInOnly);
        if (info == null) {
            return null;
        }
        return new ShareAccount(info.getUid(), info.getOpenId(), info.getToken(), info.getExpireIn(),
                prefs().getBoolean("token_synced_" + info.getPlatform(), false));
    }

    /** Whether an account of the platform is stored (with loggedInOnly: and the login uses it). */
    public boolean isBound(String type, boolean loggedInOnly) {
        return ThirdPlatformManager.getInstance().getAuthInfo(type, loggedInOnly) != null;
    }

    /** Stores the platform's share account (token, lifetime, ids, whether the server has the token). */
    public void saveShareAccount(String type, ShareAccount account, boolean loggedIn) {
        ThirdPlatformManager.getInstance().saveLoginToken(type, account.getExpires(), account.getToken(), null,
                account.getUid(), account.getOpenId(), 0, true, loggedIn);
        prefs().edit().putBoolean("token_synced_" + type, account.isTokenSynced()).apply();
    }

    /** Forgets the platform's token (sharing through it needs a new sign-in). */
    public void unbind(String type, boolean loggedInOnly) {
        if (type == null || !isBound(type, loggedInOnly)) {
            return;
        }
        ThirdPlatformManager.getInstance().expireToken(type);
        prefs().edit().remove("token_synced_" + type).apply();
    }

    /** Stores the user's own profile (and its cover type). */
    public void saveCurrentUser(UserSession.UserProfile profile) {
        UserSession.getInstance().saveUserProfile(profile);
        if (profile instanceof UserProfile) {
            com.talvotro.welove.preference.AppSettings.getInstance().setCoverType(((UserProfile) profile).getCoverType());
        }
    }

    /** Stores the partner's profile. */
    public void savePeerUser(UserSession.UserProfile profile) {
        UserSession.getInstance().addProfile(profile);
    }

    public void setLoveSpaceId(long loveSpaceId) {
        UserSession.getInstance().setLoveSpaceId(loveSpaceId);
    }

    public void setLoveSpaceName(String name) {
        UserSession.getInstance().setLoveSpaceName(name);
    }

    public void setMaleId(long maleId) {
        UserSession.getInstance().setMaleId(maleId);
    }

    public void setFemaleId(long femaleId) {
        UserSession.getInstance().setFemaleId(femaleId);
    }

    /** The session's key (the access token). */
    public String getSessionKey() {
        return getAccessToken();
    }

    /** The partner's user id, 0 before pairing. */
    public long getPairId() {
        return UserSession.getInstance().getPartnerId();
    }

    /** The cover of the love space: its kind and picture. */
    public CoverInfo getCoverInfo() {
        return new CoverInfo();
    }

    /** Reads and writes the cover's kind (AppSettings) and picture address (the session). */
    public static class CoverInfo {
        public int getCoverType() {
            return com.talvotro.welove.preference.AppSettings.getInstance().getCoverType();
        }

        public void setCoverType(int coverType) {
            com.talvotro.welove.preference.AppSettings.getInstance().setCoverType(coverType);
        }

        public String getCoverUrl() {
            return UserSession.getInstance().getCoverUrl();
        }

        public void setCoverUrl(String coverUrl) {
            UserSession.getInstance().setCoverUrl(coverUrl);
        }
    }
}

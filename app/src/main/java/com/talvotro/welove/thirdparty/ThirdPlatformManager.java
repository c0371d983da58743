package com.talvotro.welove.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/**
 * Keeps the platform the user is signing in with ("qq", "weibo" or "wechat"), the platform of the
 * current login, and each platform's auth info, in SharedPreferences.
 */
public class ThirdPlatformManager {

    private static final String PREFS = "third_platform";
    private static final String KEY_CURRENT_PLATFORM = "current_platform";
    private static final String KEY_LOGIN_PLATFORM = "login_platform";

    private static ThirdPlatformManager instance;

    public static synchronized ThirdPlatformManager getInstance() {
        if (instance == null) {
            instance = new ThirdPlatformManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The platform the next sign-in goes to; set before ThirdPlatformLoginHelper.startLogin. */
    public void setCurrentPlatform(String platform) {
        prefs().edit().putString(KEY_CURRENT_PLATFORM, platform).apply();
    }

    public String getCurrentPlatform() {
        return prefs().getString(KEY_CURRENT_PLATFORM, null);
    }

    /** Remembers the platform the user is logged in to welove with. */
    public void setLoginPlatform(String platform) {
        prefs().edit().putString(KEY_LOGIN_PLATFORM, platform).apply();
    }

    /**
     * The platform's stored auth info, or null when none is stored. With loggedInOnly, also null
     * unless markPlatformLoggedIn was called for it since it was stored.
     */
    public PlatformAuthInfo getAuthInfo(String platform, boolean loggedInOnly) {
        if (platform == null) {
            return null;
        }
        SharedPreferences p = prefs();
        String prefix = platform + "_";
        if (!p.contains(prefix + "token")) {
            return null;
        }
        PlatformAuthInfo info = new PlatformAuthInfo();
        info.platform = platform;
        info.token = p.getString(prefix + "token", null);
        info.tokenSecret = p.getString(prefix + "token_secret", null);
        info.uid = p.getString(prefix + "uid", null);
        info.openId = p.getString(prefix + "open_id", null);
        info.expireIn = p.getString(prefix + "expire_in", null);
        info.expireTime = p.getLong(prefix + "expire_time", 0);
        info.mainAccount = p.getInt(prefix + "main_account", 0);
        info.authExpire = p.getInt(prefix + "auth_expire", 0);
        info.connected = p.getBoolean(prefix + "connected", false);
        info.loggedIn = p.getBoolean(prefix + "logged_in", false);
        if (loggedInOnly && !info.loggedIn) {
            return null;
        }
        return info;
    }

    /** getAuthInfo of the current platform. */
    public PlatformAuthInfo getCurrentAuthInfo(boolean loggedInOnly) {
        return getAuthInfo(getCurrentPlatform(), loggedInOnly);
    }

    /** Marks the platform's stored auth info as the one the current login uses. */
    public void markPlatformLoggedIn(String platform) {
        prefs().edit().putBoolean(platform + "_logged_in", true).apply();
    }

    /**
     * Stores a platform account linked to the welove account, as the server lists it after a
     * login, in place of what was stored for that platform.
     */
    public void bindPlatform(String platform, String tokenSecret, String token, String platformUid,
                             int mainAccount, long expireTime, int authExpire,
                             boolean connected, boolean loggedIn) {
        PlatformAuthInfo info = new PlatformAuthInfo();
        info.platform = platform;
        info.tokenSecret = tokenSecret;
        info.token = token;
        info.uid = platformUid;
        info.mainAccount = mainAccount;
        info.expireTime = expireTime;
        info.authExpire = authExpire;
        info.connected = connected;
        info.loggedIn = loggedIn;
        storeAuthInfo(info);
    }

    /**
     * Stores a platform sign-in in place of what was stored for that platform: the token and its
     * lifetime in seconds (expireIn, from which the expiry time is reckoned), the token secret, uid
     * and openId where the platform gives them, whether it is the main account, and whether it is
     * linked to the welove account and used for the current login.
     */
    public void saveLoginToken(String platform, String expireIn, String token, String tokenSecret, String uid,
                               String openId, int mainAccount, boolean connected, boolean loggedIn) {
        PlatformAuthInfo info = new PlatformAuthInfo();
        info.platform = platform;
        info.expireIn = expireIn;
        info.token = token;
        info.tokenSecret = tokenSecret;
        info.uid = uid;
        info.openId = openId;
        info.mainAccount = mainAccount;
        info.connected = connected;
        info.loggedIn = loggedIn;
        try {
            info.expireTime = System.currentTimeMillis() + Long.parseLong(expireIn) * 1000L;
        } catch (NumberFormatException e) {
            // no usable lifetime: the token counts as expired for reuse
        }
        storeAuthInfo(info);
    }

    /** Stores the user's openId on the platform. */
    public void setOpenId(String platform, String openId) {
        prefs().edit().putString(platform + "_open_id", openId).apply();
    }

    /** Stores the auth info in place of what was stored for its platform. */
    void storeAuthInfo(PlatformAuthInfo info) {
        String prefix = info.platform + "_";
        prefs().edit()
                .putString(prefix + "token", info.token)
                .putString(prefix + "token_secret", info.tokenSecret)
                .putString(prefix + "uid", info.uid)
                .putString(prefix + "open_id", info.openId)
                .putString(prefix + "expire_in", info.expireIn)
                .putLong(prefix + "expire_time", info.expireTime)
                .putInt(prefix + "main_account", info.mainAccount)
                .putInt(prefix + "auth_expire", info.authExpire)
                .putBoolean(prefix + "connected", info.connected)
                .putBoolean(prefix + "logged_in", info.loggedIn)
                .apply();
    }

    /** Forgets the platform's token, so that the next sign-in asks the platform again. */
    public void expireToken(String platform) {
        prefs().edit().remove(platform + "_token").putLong(platform + "_expire_time", 0).apply();
    }

    /** Forgets the platforms and all their auth info (log out). */
    public void clear() {
        prefs().edit().clear().apply();
    }
}

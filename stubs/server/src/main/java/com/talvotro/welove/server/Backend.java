package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The backend stand-in's accounts, sessions and love spaces, kept in memory, and the answer to each
 * endpoint. Every answer carries {@code result} (1 = done) and, when refused, {@code error_msg};
 * names on the wire are snake_case, as the app's models map them.
 */
public class Backend {

    public static final int RESULT_OK = 1;
    /** A needed parameter is missing. */
    public static final int ERROR_BAD_PARAMS = 1101;
    /** The e-mail is already registered. */
    public static final int ERROR_EMAIL_TAKEN = 1102;
    /** No account with this e-mail and password. */
    public static final int ERROR_WRONG_PASSWORD = 1103;
    /** The access token is unknown, logged out or expired. */
    public static final int ERROR_TOKEN_INVALID = 1104;
    /** The platform account is already registered. */
    public static final int ERROR_PLATFORM_TAKEN = 1105;
    /** The platform token was never shown to the platform login. */
    public static final int ERROR_PLATFORM_UNKNOWN = 1106;

    /** How long an access token lasts, in seconds (sent as expire_in). */
    public static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 3600;

    /** Setting sub type of the app's auto lock, and its value for a new account. */
    public static final int SETTING_AUTO_LOCK = 30004;

    /** One platform account linked to a welove account. */
    static class PlatformLink {
        String platform;
        String uid;
        String token;
        String expireIn;
        long linkedAt;
    }

    /** A welove user. Accounts made through a platform have no e-mail or password. */
    static class Account {
        long userId;
        String email;
        String password;
        String userName;
        int gender;
        String headUrl = "";
        long photoId;
        int coverType;
        String phoneNumber = "";
        String coverUrl = "";
        int emotionCur;
        long loveSpaceId;
        /** The platform the account was registered with, or null for an e-mail account. */
        String mainPlatform;
        /** Made by a QQ login, and its owner has not set up the profile yet (/v1/user/info/update). */
        boolean profilePending;
        final Map<String, PlatformLink> links = new LinkedHashMap<>();
        final Map<Integer, Integer> settings = new TreeMap<>();
    }

    /** The love space of two users. */
    static class Space {
        long loveSpaceId;
        String loveSpaceName = "";
        long maleId;
        long femaleId;
        String coverUrl = "";
        String wish = "";
        String anniversary = "";
        String together = "";
        String openTime = "";
    }

    private static class Session {
        long userId;
        long expiresAt;
    }

    private long nextUserId = 10001;
    private long nextSpaceId = 50001;
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Long> emailIndex = new HashMap<>();
    /** "platform:uid" to user id. */
    private final Map<String, Long> platformIndex = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Platform tokens shown to the platform login: token to the platform account they stand for. */
    private final Map<String, PlatformLink> platformTokens = new HashMap<>();
    private final Map<Long, Space> spaces = new HashMap<>();

    /**
     * /v1/passport/register: an e-mail account (email, password, user_name, gender), or, when
     * platform is given, a platform account (platform, platform_token, platform_token_secret,
     * platform_expire_in, platform_uid if known, user_name, gender). Answers as login does.
     */
    public synchronized Map<String, Object> register(Map<String, String> p) {
        String platform = p.get("platform");
        Account account = new Account();
        account.gender = parseInt(p.get("gender"), 0);
        if (!isEmpty(platform)) {
            String token = p.get("platform_token");
            if (isEmpty(token)) {
                return error(ERROR_BAD_PARAMS, "Missing platform token");
            }
            String uid = p.get("platform_uid");
            PlatformLink seen = platformTokens.get(token);
            if (isEmpty(uid) && seen != null && platform.equals(seen.platform)) {
                uid = seen.uid;
            }
            if (isEmpty(uid)) {
                return error(ERROR_PLATFORM_UNKNOWN, "The platform sign-in has expired, please sign in again");
            }
            if (platformIndex.containsKey(platform + ":" + uid)) {
                return error(ERROR_PLATFORM_TAKEN, "This " + platform + " account is already registered");
            }
            account.userName = isEmpty(p.get("user_name")) ? platform + " user" : p.get("user_name");
            account.mainPlatform = platform;
            create(account);
            link(account, platform, uid, token, p.get("platform_expire_in"));
        } else {
            String email = normalizeEmail(p.get("email"));
            String password = p.get("password");
            if (isEmpty(email) || isEmpty(password)) {
                return error(ERROR_BAD_PARAMS, "Please enter your e-mail and password");
            }
            if (emailIndex.containsKey(email)) {
                return error(ERROR_EMAIL_TAKEN, "This e-mail is already registered");
            }
            account.email = email;
            account.password = password;
            account.userName = isEmpty(p.get("user_name")) ? email.substring(0, Math.max(1, email.indexOf('@'))) : p.get("user_name");
            create(account);
            emailIndex.put(email, account.userId);
        }
        return loginReply(account);
    }

    /** /v1/passport/login: email, password. */
    public synchronized Map<String, Object> login(Map<String, String> p) {
        String email = normalizeEmail(p.get("email"));
        String password = p.get("password");
        if (isEmpty(email) || isEmpty(password)) {
            return error(ERROR_BAD_PARAMS, "Please enter your e-mail and password");
        }
        Long userId = emailIndex.get(email);
        Account account = userId == null ? null : accounts.get(userId);
        if (account == null || !password.equals(account.password)) {
            return error(ERROR_WRONG_PASSWORD, "Wrong e-mail or password");
        }
        return loginReply(account);
    }

    /**
     * /v1/passport/connect/login: platform, platform_token, platform_uid (platform_token_secret,
     * platform_expire_in, note may come too). registered is 1 with a session when the platform
     * account is linked to a welove account, else 0 (and the token is remembered for register).
     */
    public synchronized Map<String, Object> platformLogin(Map<String, String> p) {
        String platform = p.get("platform");
        String token = p.get("platform_token");
        String uid = p.get("platform_uid");
        if (isEmpty(platform) || isEmpty(token) || isEmpty(uid)) {
            return error(ERROR_BAD_PARAMS, "Missing platform sign-in");
        }
        PlatformLink seen = new PlatformLink();
        seen.platform = platform;
        seen.uid = uid;
        seen.token = token;
        seen.expireIn = p.get("platform_expire_in");
        seen.linkedAt = System.currentTimeMillis();
        platformTokens.put(token, seen);

        Long userId = platformIndex.get(platform + ":" + uid);
        if (userId == null) {
            Map<String, Object> reply = ok();
            reply.put("registered", 0);
            reply.put("user_name", null);
            reply.put("gender", 0);
            return reply;
        }
        Account account = accounts.get(userId);
        link(account, platform, uid, token, seen.expireIn);
        Map<String, Object> reply = loginReply(account);
        reply.put("registered", 1);
        reply.put("user_name", account.userName);
        reply.put("gender", account.gender);
        return reply;
    }

    /** /v1/passport/logout: access_token; the token is no longer accepted afterwards. */
    public synchronized Map<String, Object> logout(Map<String, String> p) {
        if (authorize(p) == null) {
            return tokenError();
        }
        sessions.remove(p.get("access_token"));
        return ok();
    }

    /**
     * /v1/space/info: access_token (is_login, love_space_id, fields). The users of the token's user's
     * love space (only the user while unpaired), their emotions, and the space; wish, anniversary
     * and together only when named in fields.
     */
    public synchronized Map<String, Object> spaceInfo(Map<String, String> p) {
        Account me = authorize(p);
        if (me == null) {
            return tokenError();
        }
        List<Account> members = new ArrayList<>();
        members.add(me);
        Map<String, Object> reply = ok();
        reply.put("verified_phone", me.phoneNumber);
        Space space = spaces.get(me.loveSpaceId);
        if (space != null) {
            long partnerId = space.maleId == me.userId ? space.femaleId : space.maleId;
            Account partner = accounts.get(partnerId);
            if (partner != null) {
                members.add(partner);
            }
            String fields = p.get("fields") == null ? "" : "," + p.get("fields") + ",";
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("love_space_id", space.loveSpaceId);
            s.put("love_space_name", space.loveSpaceName);
            s.put("male_id", space.maleId);
            s.put("female_id", space.femaleId);
            s.put("cover_url", space.coverUrl);
            s.put("open_time", space.openTime);
            if (fields.contains(",wish,")) {
                s.put("wish", space.wish);
            }
            if (fields.contains(",anniversary,")) {
                s.put("anniversary", space.anniversary);
            }
            if (fields.contains(",together,")) {
                s.put("together", space.together);
            }
            reply.put("space", s);
        }
        List<Object> users = new ArrayList<>();
        List<Object> emotions = new ArrayList<>();
        for (Account a : members) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("user_id", a.userId);
            u.put("user_name", a.userName);
            u.put("headurl", a.headUrl);
            u.put("photo_id", a.photoId);
            u.put("gender", a.gender);
            u.put("cover_type", a.coverType);
            u.put("phone_number", a.phoneNumber);
            u.put("cover_url", a.coverUrl);
            users.add(u);
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("user_id", a.userId);
            e.put("emotion_cur", a.emotionCur);
            emotions.add(e);
        }
        reply.put("users", users);
        reply.put("emotions", emotions);
        return reply;
    }

    /** /v1/setting/get: access_token; the account's settings as configs [{sub_type, config}]. */
    public synchronized Map<String, Object> settings(Map<String, String> p) {
        Account me = authorize(p);
        if (me == null) {
            return tokenError();
        }
        List<Object> configs = new ArrayList<>();
        for (Map.Entry<Integer, Integer> setting : me.settings.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sub_type", setting.getKey());
            item.put("config", setting.getValue());
            configs.add(item);
        }
        Map<String, Object> reply = ok();
        reply.put("configs", configs);
        return reply;
    }

    /**
     * Puts two users into one new love space (what accepting an invitation does); the male one by
     * gender is male_id. Returns the space id, or 0 when a user is unknown or already paired.
     */
    public synchronized long createSpace(long userId, long partnerId) {
        Account a = accounts.get(userId);
        Account b = accounts.get(partnerId);
        if (a == null || b == null || a == b || a.loveSpaceId != 0 || b.loveSpaceId != 0) {
            return 0;
        }
        Space space = new Space();
        space.loveSpaceId = nextSpaceId++;
        boolean aIsMale = a.gender == 1 || b.gender != 1;
        space.maleId = aIsMale ? a.userId : b.userId;
        space.femaleId = aIsMale ? b.userId : a.userId;
        space.loveSpaceName = a.userName + " & " + b.userName;
        space.openTime = String.valueOf(System.currentTimeMillis() / 1000);
        spaces.put(space.loveSpaceId, space);
        a.loveSpaceId = space.loveSpaceId;
        b.loveSpaceId = space.loveSpaceId;
        return space.loveSpaceId;
    }

    /** The love space of the id, or null. */
    synchronized Space space(long loveSpaceId) {
        return spaces.get(loveSpaceId);
    }

    /** Closes the user's love space: both members are unpaired. False when the user has none. */
    public synchronized boolean breakUp(long userId) {
        Account a = accounts.get(userId);
        Space space = a == null ? null : spaces.remove(a.loveSpaceId);
        if (space == null) {
            return false;
        }
        for (long member : new long[] {space.maleId, space.femaleId}) {
            Account m = accounts.get(member);
            if (m != null) {
                m.loveSpaceId = 0;
            }
        }
        return true;
    }

    /** The user id of the account with this e-mail, or 0. */
    public synchronized long userIdOfEmail(String email) {
        Long userId = emailIndex.get(normalizeEmail(email));
        return userId == null ? 0 : userId;
    }

    /** The user id of the e-mail's account when the password is that account's, else 0. */
    public synchronized long checkPassword(String email, String password) {
        Account account = accounts.get(userIdOfEmail(email));
        return account != null && account.password != null && account.password.equals(password) ? account.userId : 0;
    }

    /** The user id the platform account is linked to, or 0. */
    public synchronized long userIdOfPlatform(String platform, String uid) {
        Long userId = platformIndex.get(platform + ":" + uid);
        return userId == null ? 0 : userId;
    }

    /** The uid of the platform account a token was shown for at the platform login, or null. */
    public synchronized String platformUidOfToken(String platform, String token) {
        PlatformLink seen = token == null ? null : platformTokens.get(token);
        return seen != null && seen.platform.equals(platform) ? seen.uid : null;
    }

    /** Links the platform account to the user and answers as a login of the user (a new session). */
    public synchronized Map<String, Object> linkAndLogin(long userId, String platform, String uid, String token, String expireIn) {
        Account account = accounts.get(userId);
        link(account, platform, uid, token, expireIn);
        return loginReply(account);
    }

    /** The account of a user id, or null. */
    synchronized Account account(long userId) {
        return accounts.get(userId);
    }

    /** The user id of the user's partner in the love space, or 0 when unpaired. */
    synchronized long partnerOf(long userId) {
        Account a = accounts.get(userId);
        Space space = a == null ? null : spaces.get(a.loveSpaceId);
        if (space == null) {
            return 0;
        }
        return space.maleId == userId ? space.femaleId : space.maleId;
    }

    /** A new account registered with the platform account. */
    synchronized Account createPlatformAccount(String platform, String uid, String token, String expireIn,
                                               String userName, int gender) {
        Account account = new Account();
        account.userName = userName;
        account.gender = gender;
        account.mainPlatform = platform;
        create(account);
        link(account, platform, uid, token, expireIn);
        return account;
    }

    /** A new session for the account, answered as a login: access_token, expire_in, love_space_id, user_id, connect. */
    synchronized Map<String, Object> newSession(Account account) {
        return loginReply(account);
    }

    private void create(Account account) {
        account.userId = nextUserId++;
        account.settings.put(SETTING_AUTO_LOCK, 1);
        accounts.put(account.userId, account);
    }

    private void link(Account account, String platform, String uid, String token, String expireIn) {
        PlatformLink link = new PlatformLink();
        link.platform = platform;
        link.uid = uid;
        link.token = token;
        link.expireIn = expireIn;
        link.linkedAt = System.currentTimeMillis();
        account.links.put(platform, link);
        platformIndex.put(platform + ":" + uid, account.userId);
    }

    /** A new session for the account: access_token, expire_in, love_space_id, user_id, connect. */
    private Map<String, Object> loginReply(Account account) {
        Session session = new Session();
        session.userId = account.userId;
        session.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);

        Map<String, Object> reply = ok();
        reply.put("access_token", token);
        reply.put("expire_in", TOKEN_LIFETIME_SECONDS);
        reply.put("love_space_id", account.loveSpaceId);
        reply.put("user_id", account.userId);
        List<Object> connect = new ArrayList<>();
        for (PlatformLink link : account.links.values()) {
            long expireSeconds = parseLong(link.expireIn, 0);
            long expireTime = expireSeconds > 0 ? link.linkedAt + expireSeconds * 1000 : 0;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("platform", link.platform);
            c.put("token", link.token);
            c.put("platform_uid", link.uid);
            c.put("main_account", link.platform.equals(account.mainPlatform) ? 1 : 0);
            c.put("expire_time", expireTime);
            c.put("auth_expire", expireTime > 0 && expireTime < System.currentTimeMillis() ? 1 : 0);
            connect.add(c);
        }
        reply.put("connect", connect);
        return reply;
    }

    /** The account of a valid access_token, or null; an expired session is dropped. */
    synchronized Account authorize(Map<String, String> p) {
        String token = p.get("access_token");
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            return null;
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return accounts.get(session.userId);
    }

    static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", RESULT_OK);
        return reply;
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", code);
        reply.put("error_msg", message);
        return reply;
    }

    static Map<String, Object> tokenError() {
        return error(ERROR_TOKEN_INVALID, "Your login has expired, please log in again");
    }

    private static String normalizeEmail(String email) {
        return email == null ? null : email.trim().toLowerCase();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The account endpoints of the backend stand-in beside login and register: mailing a password
 * reset, and binding a platform sign-in to an existing e-mail account. No mail leaves the
 * machine; a reset is recorded (see getResetRequests).
 */
public class AccountEndpoints {

    /** No account has this e-mail. */
    public static final int ERROR_EMAIL_UNKNOWN = 1107;

    private final Backend backend;
    /** The e-mails a reset mail was sent to, oldest first. */
    private final List<String> resetRequests = new ArrayList<>();

    public AccountEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** /v1/passport/password/reset: email. Records a reset mail for a registered e-mail; refuses an unknown one. */
    public Map<String, Object> resetPassword(Map<String, String> p) {
        String email = p.get("email");
        if (isEmpty(email)) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "Please enter your e-mail");
        }
        if (backend.userIdOfEmail(email) == 0) {
            return Backend.error(ERROR_EMAIL_UNKNOWN, "No account is registered with this e-mail");
        }
        synchronized (this) {
            resetRequests.add(email.trim().toLowerCase());
        }
        return Backend.ok();
    }

    /**
     * /v1/passport/connect/bind: email, password, platform, platform_token, platform_uid (else the
     * uid the token was shown with at the platform login), platform_expire_in (platform_token_secret,
     * platform_refresh_token may come too). After checking the password, links the platform account
     * to the e-mail account and answers as login does; a platform login with that uid then finds
     * the account. A platform account linked to another account is refused.
     */
    public Map<String, Object> bindPlatform(Map<String, String> p) {
        String email = p.get("email");
        String password = p.get("password");
        String platform = p.get("platform");
        String token = p.get("platform_token");
        if (isEmpty(email) || isEmpty(password)) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "Please enter your e-mail and password");
        }
        if (isEmpty(platform) || isEmpty(token)) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "Missing platform sign-in");
        }
        synchronized (backend) {
            long userId = backend.checkPassword(email, password);
            if (userId == 0) {
                return Backend.error(Backend.ERROR_WRONG_PASSWORD, "Wrong e-mail or password");
            }
            String uid = p.get("platform_uid");
            if (isEmpty(uid)) {
                uid = backend.platformUidOfToken(platform, token);
            }
            if (isEmpty(uid)) {
                return Backend.error(Backend.ERROR_PLATFORM_UNKNOWN, "The platform sign-in has expired, please sign in again");
            }
            long linkedTo = backend.userIdOfPlatform(platform, uid);
            if (linkedTo != 0 && linkedTo != userId) {
                return Backend.error(Backend.ERROR_PLATFORM_TAKEN, "This " + platform + " account is already bound to another Welove account");
            }
            return backend.linkAndLogin(userId, platform, uid, token, p.get("platform_expire_in"));
        }
    }

    /** The e-mails a password reset was mailed to, oldest first. */
    public synchronized List<String> getResetRequests() {
        return new ArrayList<>(resetRequests);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

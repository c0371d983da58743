package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The follow of the app's own account on a sign-in platform (the old homes' "follow us on
 * Weibo"): the user's platform account, shown by a sign-in token this server saw at a platform
 * login, follows the app's account there. Needs a valid access_token.
 */
public class PlatformFollowEndpoints {

    private final Backend backend;
    /** "platform:uid" of every platform account that follows the app. */
    private final Set<String> followers = new LinkedHashSet<>();

    public PlatformFollowEndpoints(Backend backend) {
        this.backend = backend;
    }

    /**
     * /v1/passport/connect/follow: access_token, platform, platform_token, platform_uid,
     * platform_expire_in. The token must be one the platform login saw for that uid.
     */
    public Map<String, Object> follow(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            String platform = p.get("platform");
            String uid = p.get("platform_uid");
            if (Backend.isEmpty(platform) || Backend.isEmpty(p.get("platform_token"))) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Missing platform sign-in");
            }
            String seenUid = backend.platformUidOfToken(platform, p.get("platform_token"));
            if (seenUid == null || (!Backend.isEmpty(uid) && !seenUid.equals(uid))) {
                return Backend.error(Backend.ERROR_PLATFORM_UNKNOWN, "The platform sign-in has expired, please sign in again");
            }
            synchronized (this) {
                followers.add(platform + ":" + seenUid);
            }
            return Backend.ok();
        }
    }

    /** The "platform:uid" of the accounts that follow the app, in order. */
    public synchronized List<String> getFollowers() {
        return new ArrayList<>(followers);
    }
}

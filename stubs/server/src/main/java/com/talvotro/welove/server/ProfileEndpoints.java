package com.talvotro.welove.server;

import java.util.Map;

/**
 * The user's own profile endpoints of the backend stand-in. What they store is what /v1/space/info
 * returns in users (user_name, headurl, gender).
 */
public class ProfileEndpoints {

    private final Backend backend;

    public ProfileEndpoints(Backend backend) {
        this.backend = backend;
    }

    /**
     * /v1/user/info/update: access_token; user_name, sex ("male" or "female"), head_url. Each one
     * given is stored; one left out keeps its value. A profile set up after a QQ login makes the
     * account count as registered (QqSpaceEndpoints' tencentLogin).
     */
    public Map<String, Object> updateUserInfo(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (p.containsKey("user_name")) {
                me.userName = p.get("user_name");
            }
            if (p.containsKey("sex")) {
                me.gender = "male".equals(p.get("sex")) ? 1 : 0;
            }
            if (p.containsKey("head_url")) {
                me.headUrl = p.get("head_url");
            }
            me.profilePending = false;
            return Backend.ok();
        }
    }
}

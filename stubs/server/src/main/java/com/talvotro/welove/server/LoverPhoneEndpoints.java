package com.talvotro.welove.server;

import java.util.HashMap;
import java.util.Map;

/**
 * The partner's phone number as the user saved it for calling from the old pair chat:
 * /v1/user/lover/phone/modify (access_token, phone_number) stores it per user.
 */
public class LoverPhoneEndpoints {

    private final Backend backend;
    /** User id to the partner's number that user saved. */
    private final Map<Long, String> loverNumbers = new HashMap<>();

    public LoverPhoneEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** /v1/user/lover/phone/modify: access_token, phone_number. */
    public Map<String, Object> modify(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String number = p.get("phone_number");
            if (Backend.isEmpty(number)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please enter the phone number");
            }
            synchronized (this) {
                loverNumbers.put(me.userId, number.trim());
            }
            return Backend.ok();
        }
    }

    /** The partner's number the user saved, or null. */
    public synchronized String loverNumberOf(long userId) {
        return loverNumbers.get(userId);
    }
}

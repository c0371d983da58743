package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The love trace of the backend stand-in: what each user did that the server saw (logging in,
 * changing the profile photo), recorded as it happens, and each user's view of the partner's
 * records, newest first, paged by the last record id. A user's unread count is the number of the
 * partner's records newer than the newest one the user was last shown.
 */
public class LoveTraceEndpoints {

    /** Record type: the user came online (logged in). */
    public static final int TYPE_ONLINE = 1;
    /** Record type: the user updated a photo; ext names which. */
    public static final int TYPE_PHOTO_UPDATE = 26005;
    /** How many records one page holds. */
    public static final int PAGE_SIZE = 20;

    private final Backend backend;
    /** User id to that user's records, oldest first. */
    private final Map<Long, List<Map<String, Object>>> records = new HashMap<>();
    /** User id to the id of the newest partner record that user was shown. */
    private final Map<Long, Long> lastSeen = new HashMap<>();
    private long nextRecordId = 90001;

    public LoveTraceEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** Appends a record of the user; returns its id. */
    public long record(long userId, int type, String ext) {
        synchronized (backend) {
            Map<String, Object> record = new LinkedHashMap<>();
            long id = nextRecordId++;
            record.put("r_id", id);
            record.put("r_time", System.currentTimeMillis());
            record.put("r_type", type);
            record.put("ext", ext);
            records.computeIfAbsent(userId, u -> new ArrayList<>()).add(record);
            return id;
        }
    }

    /**
     * Puts the recording in front of the routes the server sees the user act through: logins
     * (e-mail and platform) record that the user came online, a profile update with a new head
     * picture that the user updated the profile photo.
     */
    public void watch(Map<String, Function<Map<String, String>, Map<String, Object>>> routes) {
        for (String login : new String[] {"/v1/passport/login", "/v1/passport/connect/login"}) {
            Function<Map<String, String>, Map<String, Object>> route = routes.get(login);
            if (route != null) {
                routes.put(login, p -> {
                    Map<String, Object> reply = route.apply(p);
                    if (isOk(reply) && reply.get("user_id") instanceof Number) {
                        record(((Number) reply.get("user_id")).longValue(), TYPE_ONLINE, "");
                    }
                    return reply;
                });
            }
        }
        Function<Map<String, String>, Map<String, Object>> update = routes.get("/v1/user/info/update");
        if (update != null) {
            routes.put("/v1/user/info/update", p -> {
                Backend.Account me = backend.authorize(p);
                Map<String, Object> reply = update.apply(p);
                if (me != null && isOk(reply) && !Backend.isEmpty(p.get("head_url"))) {
                    record(me.userId, TYPE_PHOTO_UPDATE, "the profile photo");
                }
                return reply;
            });
        }
    }

    /**
     * /v5/lovetrace/list: access_token, last_record_id (0 or none: the newest page). The partner's
     * records older than last_record_id, newest first, at most PAGE_SIZE, as record_list
     * [{r_id, r_time (ms), r_type, ext}], and unread. Asking for the newest page marks the
     * partner's records as seen. Empty before pairing.
     */
    public Map<String, Object> list(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long lastRecordId;
            try {
                lastRecordId = Backend.isEmpty(p.get("last_record_id")) ? 0 : Long.parseLong(p.get("last_record_id"));
            } catch (NumberFormatException e) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Bad last_record_id");
            }
            long partnerId = backend.partnerOf(me.userId);
            List<Map<String, Object>> partnerRecords = partnerId == 0
                    ? new ArrayList<>() : records.getOrDefault(partnerId, new ArrayList<>());

            long seen = lastSeen.getOrDefault(me.userId, 0L);
            int unread = 0;
            long newest = seen;
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = partnerRecords.size() - 1; i >= 0; i--) {
                Map<String, Object> record = partnerRecords.get(i);
                long id = (Long) record.get("r_id");
                if (id > seen) {
                    unread++;
                }
                newest = Math.max(newest, id);
                if ((lastRecordId == 0 || id < lastRecordId) && page.size() < PAGE_SIZE) {
                    page.add(record);
                }
            }
            if (lastRecordId == 0) {
                lastSeen.put(me.userId, newest);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("record_list", page);
            reply.put("unread", unread);
            return reply;
        }
    }

    private static boolean isOk(Map<String, Object> reply) {
        return Integer.valueOf(Backend.RESULT_OK).equals(reply.get("result"));
    }
}

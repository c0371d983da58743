package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cover's side pieces in the backend stand-in: "miss you". Each time a user says it, the
 * server records the time for the partner; the partner sees how often they were missed, how
 * many of those are new (not yet seen) and when it came last. Looking at it marks them as seen.
 * Also where each user last was (reported by the user pop) and the partners' weathers: this
 * stand-in has no weather service, so each located partner's weather is unknown.
 */
public class CoverSideEndpoints {

    /** The user is not paired: there is no one to miss. */
    public static final int ERROR_NOT_PAIRED = HomeEndpoints.ERROR_NO_SPACE;

    private final Backend backend;
    /** User id to the times (ms) that user said "miss you", oldest first. */
    private final Map<Long, List<Long>> missYous = new HashMap<>();
    /** User id to how many of the partner's "miss you"s that user has seen. */
    private final Map<Long, Integer> seen = new HashMap<>();
    /** User id to where that user last was: {longitude, latitude, time (ms)}. */
    private final Map<Long, double[]> locations = new HashMap<>();

    public CoverSideEndpoints(Backend backend) {
        this.backend = backend;
    }

    /**
     * /v5/missyou/send: access_token. Records that the user misses the partner now; answers as
     * /v5/missyou/info does, without marking anything seen.
     */
    public Map<String, Object> sendMissYou(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long partnerId = backend.partnerOf(me.userId);
            if (partnerId == 0) {
                return Backend.error(ERROR_NOT_PAIRED, "You are not paired yet");
            }
            missYous.computeIfAbsent(me.userId, u -> new ArrayList<>()).add(System.currentTimeMillis());
            return counts(me.userId, partnerId);
        }
    }

    /**
     * /v5/missyou/info: access_token. sent_count (how often I said it), received_count (how often
     * the partner said it), unread (how many of those I had not seen) and last_received_time (ms,
     * 0 for never); the partner's "miss you"s count as seen afterwards.
     */
    public Map<String, Object> missYouInfo(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long partnerId = backend.partnerOf(me.userId);
            if (partnerId == 0) {
                return Backend.error(ERROR_NOT_PAIRED, "You are not paired yet");
            }
            Map<String, Object> reply = counts(me.userId, partnerId);
            seen.put(me.userId, missYous.getOrDefault(partnerId, new ArrayList<>()).size());
            return reply;
        }
    }

    private Map<String, Object> counts(long userId, long partnerId) {
        List<Long> sent = missYous.getOrDefault(userId, new ArrayList<>());
        List<Long> received = missYous.getOrDefault(partnerId, new ArrayList<>());
        Map<String, Object> reply = Backend.ok();
        reply.put("sent_count", sent.size());
        reply.put("received_count", received.size());
        reply.put("unread", received.size() - seen.getOrDefault(userId, 0));
        reply.put("last_received_time", received.isEmpty() ? 0L : received.get(received.size() - 1));
        return reply;
    }

    /** /v5/geo/location: access_token, longitude, latitude (fields: ignored). Keeps where the user is now. */
    public Map<String, Object> reportLocation(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            try {
                locations.put(me.userId, new double[] {Double.parseDouble(p.get("longitude")),
                        Double.parseDouble(p.get("latitude")), System.currentTimeMillis()});
            } catch (NumberFormatException | NullPointerException e) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Bad longitude or latitude");
            }
            return Backend.ok();
        }
    }

    /**
     * /v5/geo/weathers: access_token. weathers: one entry {user_id, weather_status, warn_desc,
     * temperature, weather_type} for me and for the partner if that user's position is known;
     * the weather itself is unknown (warn_desc "unknown", temperature -1000, type 0).
     */
    public Map<String, Object> weathers(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            List<Map<String, Object>> weathers = new ArrayList<>();
            for (long userId : new long[] {me.userId, backend.partnerOf(me.userId)}) {
                if (userId != 0 && locations.containsKey(userId)) {
                    Map<String, Object> weather = new HashMap<>();
                    weather.put("user_id", userId);
                    weather.put("weather_status", "unknown");
                    weather.put("warn_desc", "unknown");
                    weather.put("temperature", -1000);
                    weather.put("weather_type", 0);
                    weathers.add(weather);
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("weathers", weathers);
            return reply;
        }
    }
}

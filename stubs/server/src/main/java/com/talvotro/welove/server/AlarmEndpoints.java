package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The couple alarm: each partner sets the alarm that rings on the other's phone (time of day,
 * repeat days as a bit set with bit 0 = Sunday, on or off). /v5/clock/get answers both alarms of
 * the user (the one set for the user by the partner, and the one the user set for the partner);
 * /v5/clock/wakeup records that the user got up.
 */
public class AlarmEndpoints {

    /** One alarm: it rings on the phone of the user it is kept under. */
    static class Clock {
        int hour;
        int minute;
        int repeatDays;
        boolean enabled;
        long setBy;
    }

    private final Backend backend;
    /** User id to the alarm that rings on that user's phone. */
    private final Map<Long, Clock> clocks = new HashMap<>();
    /** User id to the times (epoch ms) that user got up. */
    private final Map<Long, List<Long>> wakeups = new HashMap<>();

    public AlarmEndpoints(Backend backend) {
        this.backend = backend;
    }

    private long partnerOf(Backend.Account me) {
        Backend.Space space = backend.space(me.loveSpaceId);
        if (space == null) {
            return 0;
        }
        return space.maleId == me.userId ? space.femaleId : space.maleId;
    }

    /** /v5/clock/get: access_token; my_clock and lover_clock {hour, minute, repeat_days, enabled} when set. */
    public Map<String, Object> get(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Map<String, Object> reply = Backend.ok();
            Clock mine = clocks.get(me.userId);
            Clock lover = clocks.get(partnerOf(me));
            if (mine != null) {
                reply.put("my_clock", toMap(mine));
            }
            if (lover != null) {
                reply.put("lover_clock", toMap(lover));
            }
            return reply;
        }
    }

    /** /v5/clock/set: access_token, hour, minute, repeat_days, enabled (1/0): the alarm for the partner. */
    public Map<String, Object> set(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long partner = partnerOf(me);
            if (partner == 0) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            int hour = parseInt(p.get("hour"));
            int minute = parseInt(p.get("minute"));
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Not a time of day");
            }
            Clock clock = new Clock();
            clock.hour = hour;
            clock.minute = minute;
            clock.repeatDays = Math.max(0, parseInt(p.get("repeat_days"))) & 0x7f;
            clock.enabled = parseInt(p.get("enabled")) == 1;
            clock.setBy = me.userId;
            clocks.put(partner, clock);
            return Backend.ok();
        }
    }

    /** /v5/clock/wakeup: access_token; records that the user got up now. */
    public Map<String, Object> wakeup(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long now = System.currentTimeMillis();
            wakeups.computeIfAbsent(me.userId, k -> new ArrayList<>()).add(now);
            Map<String, Object> reply = Backend.ok();
            reply.put("time", now);
            return reply;
        }
    }

    /** The times the user got up, oldest first. */
    public List<Long> wakeupsOf(long userId) {
        synchronized (backend) {
            return new ArrayList<>(wakeups.getOrDefault(userId, new ArrayList<>()));
        }
    }

    private static Map<String, Object> toMap(Clock clock) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hour", clock.hour);
        m.put("minute", clock.minute);
        m.put("repeat_days", clock.repeatDays);
        m.put("enabled", clock.enabled ? 1 : 0);
        m.put("set_by", clock.setBy);
        return m;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

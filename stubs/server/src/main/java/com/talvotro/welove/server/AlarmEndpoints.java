package com.talvotro.welove.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TreeMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The couple alarm: each partner sets the alarm that rings on the other's phone (time of day,
 * repeat days as a bit set with bit 0 = Sunday, on or off). /v5/clock/get answers both alarms of
 * the user (the one set for the user by the partner, and the one the user set for the partner);
 * /v5/clock/wakeup records that the user got up.
 * /v5/clock/record/list pages the couple's sleep by day: each bedtime with the next wake-up after
 * it is one sleep interval, counted on the day (in the phone's zone) the user woke up.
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
    /** User id to the times (epoch ms) that user went to bed. */
    private final Map<Long, List<Long>> sleeps = new HashMap<>();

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

    /** Stores a night of the user's: went to bed at sleepAt, got up at wakeAt (epoch ms). */
    public void addNight(long userId, long sleepAt, long wakeAt) {
        synchronized (backend) {
            addCheckIn(sleeps, userId, sleepAt);
            addCheckIn(wakeups, userId, wakeAt);
        }
    }

    private static void addCheckIn(Map<Long, List<Long>> checkIns, long userId, long time) {
        List<Long> times = checkIns.computeIfAbsent(userId, k -> new ArrayList<>());
        times.add(time);
        times.sort(null);
    }

    /**
     * /v5/clock/record/list: access_token, date (yyyy-MM-dd; none for the first page), count (days,
     * 30 when missing), offset (the phone's zone offset in ms). The first page covers today and the
     * count days before it; a later page the count days before date. Answers flag (1 when either
     * partner has sleep before the page, else 0) and records, newest day first, each {date,
     * self_record, other_record} with a side's {time: total ms, detail: [{begin, gap}]} or none.
     */
    public Map<String, Object> recordList(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            int count = parseInt(p.get("count"));
            if (count <= 0) {
                count = 30;
            }
            long offset;
            try {
                offset = p.get("offset") == null ? 0 : Long.parseLong(p.get("offset"));
            } catch (NumberFormatException e) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Not a zone offset");
            }
            SimpleDateFormat days = new SimpleDateFormat("yyyy-MM-dd");
            days.setTimeZone(new SimpleTimeZone((int) offset, "client"));
            long dayMs = 24L * 60 * 60 * 1000;
            String date = p.get("date");
            long lastDay;
            long firstDay;
            if (date == null || date.isEmpty()) {
                lastDay = Math.floorDiv(System.currentTimeMillis() + offset, dayMs);
                firstDay = lastDay - count;
            } else {
                try {
                    lastDay = Math.floorDiv(days.parse(date).getTime() + offset, dayMs) - 1;
                } catch (java.text.ParseException e) {
                    return Backend.error(Backend.ERROR_BAD_PARAMS, "Not a day");
                }
                firstDay = lastDay - count + 1;
            }
            long partner = partnerOf(me);
            TreeMap<Long, Map<String, Object>> mine = nightsByDay(me.userId, offset, dayMs);
            TreeMap<Long, Map<String, Object>> theirs = partner == 0 ? new TreeMap<>() : nightsByDay(partner, offset, dayMs);
            List<Map<String, Object>> records = new ArrayList<>();
            for (long day = lastDay; day >= firstDay; day--) {
                Map<String, Object> self = mine.get(day);
                Map<String, Object> other = theirs.get(day);
                if (self == null && other == null) {
                    continue;
                }
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("date", days.format(new Date(day * dayMs - offset)));
                if (self != null) {
                    record.put("self_record", self);
                }
                if (other != null) {
                    record.put("other_record", other);
                }
                records.add(record);
            }
            boolean more = (!mine.isEmpty() && mine.firstKey() < firstDay) || (!theirs.isEmpty() && theirs.firstKey() < firstDay);
            Map<String, Object> reply = Backend.ok();
            reply.put("flag", more ? 1 : 0);
            reply.put("records", records);
            return reply;
        }
    }

    /** The user's sleep by day number (days since the epoch in the zone): {time, detail[{begin, gap}]}. */
    private TreeMap<Long, Map<String, Object>> nightsByDay(long userId, long offset, long dayMs) {
        TreeMap<Long, Map<String, Object>> byDay = new TreeMap<>();
        List<Long> wakes = wakeups.getOrDefault(userId, new ArrayList<>());
        for (long bedtime : sleeps.getOrDefault(userId, new ArrayList<>())) {
            Long wake = null;
            for (long w : wakes) {
                if (w > bedtime) {
                    wake = w;
                    break;
                }
            }
            if (wake == null) {
                continue;
            }
            long day = Math.floorDiv(wake + offset, dayMs);
            Map<String, Object> night = byDay.computeIfAbsent(day, k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("time", 0L);
                m.put("detail", new ArrayList<Map<String, Object>>());
                return m;
            });
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("begin", bedtime);
            detail.put("gap", wake - bedtime);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> details = (List<Map<String, Object>>) night.get("detail");
            details.add(detail);
            night.put("time", (Long) night.get("time") + (wake - bedtime));
        }
        return byDay;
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

package com.talvotro.welove.server;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The anniversaries of each love space: the day the couple got together (sub type 20006, from the
 * space's together date or its opening day; it cannot be deleted) followed by the ones the couple
 * added, in the order they were added. Each is answered with its date, how many days it has been
 * (the date itself is day 1) and how many days are left to its next yearly return.
 */
public class AnniversaryEndpoints {

    /** Sub type of an anniversary the couple added themselves. */
    public static final int SUB_TYPE_CUSTOM = 20001;
    /** No anniversary has this id in the user's space. */
    public static final int ERROR_NO_ANNIVERSARY = 1401;
    /** The together day belongs to the space and is not deleted. */
    public static final int ERROR_NOT_DELETABLE = 1402;

    /** One anniversary the couple added. */
    static class Anniversary {
        long anniversaryId;
        int subType;
        String text;
        LocalDate date;
        int dateType;
        int remindType;
    }

    private final Backend backend;
    private final Map<Long, List<Anniversary>> bySpace = new HashMap<>();
    /** Anniversary id to the notes stuck on it, oldest first. */
    private final Map<Long, List<Map<String, Object>>> papers = new HashMap<>();
    private long nextPaperId = 80001;
    /** Anniversary id (the together day's: the space id) to its background: bg_style, bg_img. */
    private final Map<Long, Object[]> backgrounds = new HashMap<>();
    private long nextId = 70001;

    public AnniversaryEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** /v5/anniversary/list: access_token; anniversaries [anniversary_id, sub_type, text, year, month, day, time, date_type, remind_type, days_count, next_days]. */
    public Map<String, Object> list(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            if (space == null) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            LocalDate today = LocalDate.now(ZoneId.of("UTC"));
            List<Map<String, Object>> items = new ArrayList<>();
            LocalDate together = HomeEndpoints.togetherDate(space, ZoneId.of("UTC"));
            if (together != null) {
                Anniversary a = new Anniversary();
                a.anniversaryId = space.loveSpaceId;
                a.subType = HomeEndpoints.ANNIVERSARY_TOGETHER;
                a.text = "Together";
                a.date = together;
                items.add(withBackground(toMap(a, today)));
            }
            for (Anniversary a : bySpace.getOrDefault(space.loveSpaceId, new ArrayList<>())) {
                items.add(withBackground(toMap(a, today)));
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("anniversaries", items);
            return reply;
        }
    }

    /** /v5/anniversary/add: access_token, text, year, month, day[, sub_type, date_type, remind_type]; anniversary_id, days_count. */
    public Map<String, Object> add(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            if (space == null) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            String text = p.get("text");
            LocalDate date;
            try {
                date = LocalDate.of(parseInt(p.get("year")), parseInt(p.get("month")), parseInt(p.get("day")));
            } catch (DateTimeException e) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Not a date");
            }
            if (Backend.isEmpty(text)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "The anniversary needs a name");
            }
            Anniversary a = new Anniversary();
            a.anniversaryId = nextId++;
            a.subType = p.get("sub_type") == null ? SUB_TYPE_CUSTOM : parseInt(p.get("sub_type"));
            a.text = text;
            a.date = date;
            a.dateType = parseInt(p.get("date_type"));
            a.remindType = parseInt(p.get("remind_type"));
            bySpace.computeIfAbsent(space.loveSpaceId, k -> new ArrayList<>()).add(a);
            Map<String, Object> reply = Backend.ok();
            reply.put("anniversary_id", a.anniversaryId);
            reply.put("sub_type", a.subType);
            reply.put("days_count", daysCount(a.date, LocalDate.now(ZoneId.of("UTC"))));
            return reply;
        }
    }

    /**
     * /v5/anniversary/update: access_token, anniversary_id (or sub_type 20006 for the together
     * day), text, year, month, day; anniversary_id, days_count. Changing the together day changes
     * the space's together date.
     */
    public Map<String, Object> update(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            if (space == null) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            LocalDate date;
            try {
                date = LocalDate.of(parseInt(p.get("year")), parseInt(p.get("month")), parseInt(p.get("day")));
            } catch (DateTimeException e) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Not a date");
            }
            long id = parseLong(p.get("anniversary_id"));
            LocalDate today = LocalDate.now(ZoneId.of("UTC"));
            Map<String, Object> reply = Backend.ok();
            if (id == space.loveSpaceId || (id == 0 && parseInt(p.get("sub_type")) == HomeEndpoints.ANNIVERSARY_TOGETHER)) {
                space.together = date.toString();
                reply.put("anniversary_id", space.loveSpaceId);
                reply.put("sub_type", HomeEndpoints.ANNIVERSARY_TOGETHER);
                reply.put("days_count", daysCount(date, today));
                return reply;
            }
            for (Anniversary a : bySpace.getOrDefault(space.loveSpaceId, new ArrayList<>())) {
                if (a.anniversaryId == id) {
                    if (!Backend.isEmpty(p.get("text"))) {
                        a.text = p.get("text");
                    }
                    a.date = date;
                    reply.put("anniversary_id", a.anniversaryId);
                    reply.put("sub_type", a.subType);
                    reply.put("days_count", daysCount(date, today));
                    return reply;
                }
            }
            return Backend.error(ERROR_NO_ANNIVERSARY, "No such anniversary");
        }
    }

    /**
     * /v5/anniversary/sort: access_token, newsort (the added anniversaries' ids, comma separated,
     * in their new order; the together day stays first). Ids not named keep their place after the
     * named ones.
     */
    public Map<String, Object> sort(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            if (space == null) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            List<Anniversary> list = bySpace.getOrDefault(space.loveSpaceId, new ArrayList<>());
            List<Anniversary> sorted = new ArrayList<>();
            String newsort = p.get("newsort") == null ? "" : p.get("newsort");
            for (String part : newsort.split(",")) {
                long id = parseLong(part.trim());
                for (Anniversary a : list) {
                    if (a.anniversaryId == id && !sorted.contains(a)) {
                        sorted.add(a);
                    }
                }
            }
            for (Anniversary a : list) {
                if (!sorted.contains(a)) {
                    sorted.add(a);
                }
            }
            list.clear();
            list.addAll(sorted);
            return Backend.ok();
        }
    }

    /** /v5/anniversary/delete: access_token, anniversary_id. */
    public Map<String, Object> delete(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            if (space == null) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            long id = parseLong(p.get("anniversary_id"));
            if (id == space.loveSpaceId) {
                return Backend.error(ERROR_NOT_DELETABLE, "The day you got together stays");
            }
            List<Anniversary> list = bySpace.getOrDefault(space.loveSpaceId, new ArrayList<>());
            if (!list.removeIf(a -> a.anniversaryId == id)) {
                return Backend.error(ERROR_NO_ANNIVERSARY, "No such anniversary");
            }
            return Backend.ok();
        }
    }

    /**
     * /v5/anniversary/bg/modify: access_token, anniversary_id, bg_style, bg_img (the picture's
     * address); anniversary_id, sub_type, days_count. The partner's list shows the new background.
     */
    public Map<String, Object> modifyBackground(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            if (space == null) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            long id = parseLong(p.get("anniversary_id"));
            if (!belongsTo(space, id)) {
                return Backend.error(ERROR_NO_ANNIVERSARY, "No such anniversary");
            }
            backgrounds.put(id, new Object[] {parseInt(p.get("bg_style")), p.get("bg_img")});
            Map<String, Object> reply = Backend.ok();
            reply.put("anniversary_id", id);
            return reply;
        }
    }

    /** Whether the anniversary id is one of the space's (the together day's id is the space id). */
    private boolean belongsTo(Backend.Space space, long id) {
        if (id == space.loveSpaceId) {
            return true;
        }
        for (Anniversary a : bySpace.getOrDefault(space.loveSpaceId, new ArrayList<>())) {
            if (a.anniversaryId == id) {
                return true;
            }
        }
        return false;
    }

    /** /v5/anniversary/paper/list: access_token, anniversary_id; papers [paper_id, user_id, text, time], newest first. */
    public Map<String, Object> listPapers(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            long id = parseLong(p.get("anniversary_id"));
            if (space == null || !belongsTo(space, id)) {
                return Backend.error(ERROR_NO_ANNIVERSARY, "No such anniversary");
            }
            List<Map<String, Object>> list = new ArrayList<>(papers.getOrDefault(id, new ArrayList<>()));
            java.util.Collections.reverse(list);
            Map<String, Object> reply = Backend.ok();
            reply.put("papers", list);
            return reply;
        }
    }

    /** /v5/anniversary/paper/add: access_token, anniversary_id, text; paper_id, time. */
    public Map<String, Object> addPaper(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            long id = parseLong(p.get("anniversary_id"));
            if (space == null || !belongsTo(space, id)) {
                return Backend.error(ERROR_NO_ANNIVERSARY, "No such anniversary");
            }
            String text = p.get("text");
            if (Backend.isEmpty(text)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "The note is empty");
            }
            Map<String, Object> paper = new LinkedHashMap<>();
            paper.put("paper_id", nextPaperId++);
            paper.put("user_id", me.userId);
            paper.put("text", text);
            paper.put("time", System.currentTimeMillis());
            papers.computeIfAbsent(id, k -> new ArrayList<>()).add(paper);
            Map<String, Object> reply = Backend.ok();
            reply.put("paper_id", paper.get("paper_id"));
            reply.put("time", paper.get("time"));
            return reply;
        }
    }

    /** Adds the anniversary's background (bg_style, bg_img) when one was chosen. */
    private Map<String, Object> withBackground(Map<String, Object> m) {
        Object[] background = backgrounds.get((Long) m.get("anniversary_id"));
        if (background != null) {
            m.put("bg_style", background[0]);
            m.put("bg_img", background[1]);
        }
        return m;
    }

    private static Map<String, Object> toMap(Anniversary a, LocalDate today) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("anniversary_id", a.anniversaryId);
        m.put("sub_type", a.subType);
        m.put("text", a.text);
        m.put("year", a.date.getYear());
        m.put("month", a.date.getMonthValue());
        m.put("day", a.date.getDayOfMonth());
        m.put("time", a.date.toString());
        m.put("date_type", a.dateType);
        m.put("remind_type", a.remindType);
        m.put("days_count", daysCount(a.date, today));
        m.put("next_days", nextDays(a.date, today));
        return m;
    }

    /** Days since the date, the date itself being day 1; 0 for a date still to come. */
    static int daysCount(LocalDate date, LocalDate today) {
        long days = ChronoUnit.DAYS.between(date, today);
        return days < 0 ? 0 : (int) days + 1;
    }

    /** Days until the date next comes round (0 = today); for a date still to come, until the date. */
    static int nextDays(LocalDate date, LocalDate today) {
        if (date.isAfter(today)) {
            return (int) ChronoUnit.DAYS.between(today, date);
        }
        LocalDate next = date.withYear(today.getYear());
        if (next.isBefore(today)) {
            next = date.withYear(today.getYear() + 1);
        }
        return (int) ChronoUnit.DAYS.between(today, next);
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

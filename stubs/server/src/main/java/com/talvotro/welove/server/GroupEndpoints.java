package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The groups of the old life section (/v4/life/group/...): posts by category, their comments,
 * likes, tells, reports, and the moderators' actions (essence, recommend, lock, delete, forbid the
 * author for some days or for ever). Moderators are the accounts whose e-mail is listed in the
 * system property welove.group.admins (comma separated), or made with addAdmin.
 */
public class GroupEndpoints {

    static final int ERROR_NOT_FOUND = 200;
    static final int ERROR_NOT_ALLOWED = 1503;
    static final int ERROR_FORBIDDEN = 1362;
    static final int ERROR_TOLD = 1470;
    static final int ERROR_LOCKED = 1471;
    static final long DAY = 24L * 3600 * 1000;

    static class Feed {
        long feedId;
        long userId;
        int categoryId;
        String title;
        String content;
        long time;
        long replyTime;
        boolean essence;
        boolean recommend;
        boolean locked;
        final Set<Long> likes = new HashSet<>();
        final Set<Long> tells = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        long commentId;
        long sequence;
        long userId;
        String text;
        long replyTo;
        long time;
    }

    /** A report as the user sent it. */
    public static class Report {
        public long reporterId;
        public long feedId;
        public long commentId;
        public String reason;
    }

    private final Backend backend;
    private final List<Feed> feeds = new ArrayList<>();
    private final Set<Long> admins = new HashSet<>();
    /** The users forbidden to post, until when (Long.MAX_VALUE: for ever). */
    private final Map<Long, Long> forbidden = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private long nextId = 1;
    private long lastTime;

    public GroupEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** Registers the endpoints into the server's routes. */
    void route(Map<String, Function<Map<String, String>, Map<String, Object>>> routes) {
        routes.putAll(this.routes);
    }

    /** Answers a request of the path (e.g. "/v4/life/group/feed/get") as the server would. */
    public Map<String, Object> call(String path, Map<String, String> p) {
        return routes.get(path).apply(p);
    }

    private final Map<String, Function<Map<String, String>, Map<String, Object>>> routes = new HashMap<>();

    {
        String base = "/v4/life/group/";
        routes.put(base + "feed/list", p -> call(p, this::list));
        routes.put(base + "feed/get", p -> call(p, this::get));
        routes.put(base + "item/publish", p -> call(p, this::publish));
        routes.put(base + "feed/like", p -> call(p, this::like));
        routes.put(base + "feed/tell", p -> call(p, this::tell));
        routes.put(base + "feed/delete", p -> call(p, this::delete));
        routes.put(base + "comment/list", p -> call(p, this::comments));
        routes.put(base + "comment/add", p -> call(p, this::addComment));
        routes.put(base + "comment/delete", p -> call(p, this::deleteComment));
        routes.put(base + "report", p -> call(p, this::report));
        routes.put(base + "admin/feed/essence", p -> admin(p, (me, f) -> f.essence = num(p.get("type")) == 0));
        routes.put(base + "admin/feed/recommend", p -> admin(p, (me, f) -> f.recommend = num(p.get("type")) == 0));
        routes.put(base + "admin/feed/lock", p -> admin(p, (me, f) -> f.locked = num(p.get("type")) == 0));
        routes.put(base + "admin/feed/delete", p -> admin(p, (me, f) -> feeds.remove(f)));
        routes.put(base + "admin/feed/forbid", p -> admin(p, (me, f) -> {
            long day = num(p.get("day"));
            forbidden.put(f.userId, day <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + day * DAY);
            feeds.remove(f);
        }));
    }

    public void addAdmin(long userId) {
        synchronized (backend) {
            admins.add(userId);
        }
    }

    public List<Report> getReports() {
        synchronized (backend) {
            return new ArrayList<>(reports);
        }
    }

    /** Whether the user may post now (not forbidden, or the forbid is over). */
    public boolean mayPost(long userId) {
        synchronized (backend) {
            Long until = forbidden.get(userId);
            return until == null || until < System.currentTimeMillis();
        }
    }

    private interface Handler {
        Map<String, Object> handle(Backend.Account me, Map<String, String> p);
    }

    private interface AdminAction {
        void apply(Backend.Account me, Feed feed);
    }

    private Map<String, Object> call(Map<String, String> p, Handler handler) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            return me == null ? Backend.tokenError() : handler.handle(me, p);
        }
    }

    private Map<String, Object> admin(Map<String, String> p, AdminAction action) {
        return call(p, (me, q) -> {
            if (!isAdmin(me)) {
                return Backend.error(ERROR_NOT_ALLOWED, "Only moderators may do this");
            }
            Feed f = feed(num(q.get("feed_id")));
            if (f == null) {
                return Backend.error(ERROR_NOT_FOUND, "This post is gone");
            }
            action.apply(me, f);
            Map<String, Object> reply = Backend.ok();
            reply.put("feed_admin_status", adminStatus(me, f));
            return reply;
        });
    }

    private boolean isAdmin(Backend.Account me) {
        return admins.contains(me.userId) || isListedAdmin(me);
    }

    /** Whether the account's e-mail is in the system property welove.group.admins (the groups' and the board's moderators). */
    static boolean isListedAdmin(Backend.Account me) {
        String listed = System.getProperty("welove.group.admins", "");
        for (String email : listed.split(",")) {
            if (me.email != null && !email.trim().isEmpty() && email.trim().equalsIgnoreCase(me.email)) {
                return true;
            }
        }
        return false;
    }

    private int adminStatus(Backend.Account me, Feed f) {
        if (!isAdmin(me)) {
            return 0;
        }
        return 1 | (f.essence ? 2 : 0) | (f.recommend ? 4 : 0) | (f.locked ? 8 : 0);
    }

    /** category_id, type (0 all by last activity, 1 newest, 2 essence). */
    private Map<String, Object> list(Backend.Account me, Map<String, String> p) {
        int category = (int) num(p.get("category_id"));
        int type = (int) num(p.get("type"));
        List<Feed> found = new ArrayList<>();
        for (Feed f : feeds) {
            if (f.categoryId == category && (type != 2 || f.essence)) {
                found.add(f);
            }
        }
        found.sort(Comparator.comparingLong((Feed f) -> type == 1 ? f.time : Math.max(f.time, f.replyTime)).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Feed f : found) {
            list.add(feedMap(me, f));
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("feeds", list);
        return reply;
    }

    private Map<String, Object> get(Backend.Account me, Map<String, String> p) {
        Feed f = feed(num(p.get("feed_id")));
        if (f == null) {
            return Backend.error(ERROR_NOT_FOUND, "This post is gone");
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("feed", feedMap(me, f));
        return reply;
    }

    /** title, content, category_id; answers feed_id. */
    private Map<String, Object> publish(Backend.Account me, Map<String, String> p) {
        if (!mayPost(me.userId)) {
            return Backend.error(ERROR_FORBIDDEN, "A moderator has forbidden you to post for now");
        }
        int category = (int) num(p.get("category_id"));
        if (Backend.isEmpty(p.get("title")) || Backend.isEmpty(p.get("content")) || category <= 0) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "Please write a title and some text");
        }
        Feed f = new Feed();
        f.feedId = nextId++;
        f.userId = me.userId;
        f.categoryId = category;
        f.title = p.get("title");
        f.content = p.get("content");
        f.time = now();
        feeds.add(f);
        Map<String, Object> reply = Backend.ok();
        reply.put("feed_id", f.feedId);
        return reply;
    }

    /** feed_id, mode (0 like, 1 take it back). */
    private Map<String, Object> like(Backend.Account me, Map<String, String> p) {
        Feed f = feed(num(p.get("feed_id")));
        if (f == null) {
            return Backend.error(ERROR_NOT_FOUND, "This post is gone");
        }
        if (num(p.get("mode")) == 0) {
            f.likes.add(me.userId);
        } else {
            f.likes.remove(me.userId);
        }
        return Backend.ok();
    }

    /** feed_id: the user told the partner of it (once). */
    private Map<String, Object> tell(Backend.Account me, Map<String, String> p) {
        Feed f = feed(num(p.get("feed_id")));
        if (f == null) {
            return Backend.error(ERROR_NOT_FOUND, "This post is gone");
        }
        if (!f.tells.add(me.userId)) {
            return Backend.error(ERROR_TOLD, "You have already told about this post");
        }
        return Backend.ok();
    }

    /** feed_id: the author deletes the post. */
    private Map<String, Object> delete(Backend.Account me, Map<String, String> p) {
        Feed f = feed(num(p.get("feed_id")));
        if (f == null) {
            return Backend.error(ERROR_NOT_FOUND, "This post is gone");
        }
        if (f.userId != me.userId) {
            return Backend.error(ERROR_NOT_ALLOWED, "Only the author may delete it");
        }
        feeds.remove(f);
        return Backend.ok();
    }

    /**
     * feed_id, sort (1 oldest first, 0 newest first), created_time_begin / created_time_end
     * (after / before, 0: none), limit; filter 1 (essence comments) finds none here.
     */
    private Map<String, Object> comments(Backend.Account me, Map<String, String> p) {
        Feed f = feed(num(p.get("feed_id")));
        if (f == null) {
            return Backend.error(ERROR_NOT_FOUND, "This post is gone");
        }
        boolean ascending = num(p.get("sort")) == 1;
        long begin = num(p.get("created_time_begin"));
        long end = num(p.get("created_time_end"));
        int limit = (int) Math.max(1, num(p.get("limit")));
        List<Comment> found = new ArrayList<>();
        for (Comment c : f.comments) {
            if (num(p.get("filter")) != 1 && (begin <= 0 || c.time > begin) && (end <= 0 || c.time < end)) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparingLong((Comment c) -> c.time));
        if (!ascending) {
            java.util.Collections.reverse(found);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : found.subList(0, Math.min(limit, found.size()))) {
            list.add(commentMap(f, c));
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("comments", list);
        reply.put("top_comments", new ArrayList<>());
        return reply;
    }

    /** feed_id, text, reply_comment_id; answers the comment. */
    private Map<String, Object> addComment(Backend.Account me, Map<String, String> p) {
        Feed f = feed(num(p.get("feed_id")));
        if (f == null) {
            return Backend.error(ERROR_NOT_FOUND, "This post is gone");
        }
        if (!mayPost(me.userId)) {
            return Backend.error(ERROR_FORBIDDEN, "A moderator has forbidden you to post for now");
        }
        if (f.locked) {
            return Backend.error(ERROR_LOCKED, "This post is locked");
        }
        if (Backend.isEmpty(p.get("text"))) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "Please write something");
        }
        Comment c = new Comment();
        c.commentId = nextId++;
        c.sequence = f.comments.size() + 1;
        c.userId = me.userId;
        c.text = p.get("text");
        c.replyTo = num(p.get("reply_comment_id"));
        c.time = now();
        f.comments.add(c);
        f.replyTime = c.time;
        Map<String, Object> reply = Backend.ok();
        reply.put("comment", commentMap(f, c));
        return reply;
    }

    /** comment_id: the comment's author, or the post's, deletes it. */
    private Map<String, Object> deleteComment(Backend.Account me, Map<String, String> p) {
        long id = num(p.get("comment_id"));
        for (Feed f : feeds) {
            for (Comment c : f.comments) {
                if (c.commentId == id) {
                    if (c.userId != me.userId && f.userId != me.userId) {
                        return Backend.error(ERROR_NOT_ALLOWED, "You can't delete this comment");
                    }
                    f.comments.remove(c);
                    return Backend.ok();
                }
            }
        }
        return Backend.error(ERROR_NOT_FOUND, "This comment is gone");
    }

    /** feed_id, comment_id (0: the post), reason. */
    private Map<String, Object> report(Backend.Account me, Map<String, String> p) {
        if (feed(num(p.get("feed_id"))) == null) {
            return Backend.error(ERROR_NOT_FOUND, "This post is gone");
        }
        Report r = new Report();
        r.reporterId = me.userId;
        r.feedId = num(p.get("feed_id"));
        r.commentId = num(p.get("comment_id"));
        r.reason = p.get("reason");
        reports.add(r);
        return Backend.ok();
    }

    /** My group posts of a personal list (102 published, 103 liked, 104 told), newest first. */
    List<Map<String, Object>> mine(Backend.Account me, int section) {
        synchronized (backend) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = feeds.size() - 1; i >= 0; i--) {
                Feed f = feeds.get(i);
                if (section == 102 ? f.userId == me.userId : section == 103 ? f.likes.contains(me.userId)
                        : section == 104 && f.tells.contains(me.userId)) {
                    list.add(feedMap(me, f));
                }
            }
            return list;
        }
    }

    private Map<String, Object> feedMap(Backend.Account me, Feed f) {
        Map<String, Object> m = new HashMap<>();
        Backend.Account author = backend.account(f.userId);
        m.put("feed_id", f.feedId);
        m.put("user_id", f.userId);
        m.put("user_name", author == null ? "" : author.userName);
        m.put("category_id", f.categoryId);
        m.put("title", f.title);
        m.put("content", f.content);
        m.put("time", f.time);
        m.put("reply_time", f.replyTime);
        m.put("comment_count", f.comments.size());
        m.put("like_count", f.likes.size());
        m.put("be_liked", f.likes.contains(me.userId) ? 1 : 0);
        m.put("tell_count", f.tells.size());
        m.put("be_told", f.tells.contains(me.userId) ? 1 : 0);
        m.put("feed_admin_status", adminStatus(me, f));
        m.put("browse_url", "welove://group/feed?id=" + f.feedId);
        return m;
    }

    private Map<String, Object> commentMap(Feed f, Comment c) {
        Map<String, Object> m = new HashMap<>();
        Backend.Account author = backend.account(c.userId);
        m.put("comment_id", c.commentId);
        m.put("sequence", c.sequence);
        m.put("user_id", c.userId);
        m.put("user_name", author == null ? "" : author.userName);
        m.put("text", c.text);
        m.put("time", c.time);
        for (Comment answered : f.comments) {
            if (answered.commentId == c.replyTo) {
                Backend.Account to = backend.account(answered.userId);
                m.put("reply_user_name", to == null ? "" : to.userName);
            }
        }
        return m;
    }

    private Feed feed(long id) {
        for (Feed f : feeds) {
            if (f.feedId == id) {
                return f;
            }
        }
        return null;
    }

    /** The current time, strictly later than the last one given (comment pages use it as a cursor). */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Keeps posts, comments, uploaded photos and reports in the lists and maps of one instance, and
 * every endpoint that checks a token first locks the shared backend and authorizes through it,
 * then reads or changes that state. Most single-post actions go through withFeed, which answers
 * the token error or 1502 before the given action sees the account and the post. Talent points are
 * not stored: each call counts them again from the posts' like times, and userMap derives the
 * level and title from that count. Post lists are built by feedMap and cut by page from start,
 * count posts long, or 10 posts when count is absent.
 */
package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * The life posts of the v3/v4 generation (/v4/life/...): posts published in a category with a
 * cover photo (uploaded through /v1/photo/res/upload), their lists by category (picks: liked at
 * least once; hot: by likes; latest: newest first), likes, the talents (users whose posts earned
 * points: 1 a like) with their rank and page, and the special topics (collections of categories).
 */
public class LifeV3Endpoints {

    static final int ERROR_NOT_FOUND = 1502;
    static final int ERROR_NO_PARTNER = 1370;
    static final int ERROR_NOT_ALLOWED = 1503;

    /** Category names by id. */
    static final Map<Integer, String> CATEGORIES = new LinkedHashMap<>();
    /** The special topics: title and the categories each collects. */
    static final Map<Integer, String> SUBJECT_TITLES = new LinkedHashMap<>();
    static final Map<Integer, int[]> SUBJECT_CATEGORIES = new HashMap<>();

    static {
        CATEGORIES.put(1, "Restaurants");
        CATEGORIES.put(2, "Places to go");
        CATEGORIES.put(7, "Cooking");
        CATEGORIES.put(8, "Baking");
        CATEGORIES.put(9, "Handmade");
        CATEGORIES.put(20, "Stories");
        SUBJECT_TITLES.put(1, "Cook for two");
        SUBJECT_CATEGORIES.put(1, new int[]{7, 8});
        SUBJECT_TITLES.put(2, "Weekend out");
        SUBJECT_CATEGORIES.put(2, new int[]{1, 2});
        SUBJECT_TITLES.put(3, "Made by hand");
        SUBJECT_CATEGORIES.put(3, new int[]{9, 20});
    }

    static class Feed {
        long feedId;
        long userId;
        int category;
        String title;
        String text;
        long photoId;
        String placeName;
        String address;
        String price;
        long time;
        final Set<Long> likes = new HashSet<>();
        /** The users who told their partner of the post. */
        final Set<Long> tells = new HashSet<>();
        final Map<Long, Long> likeTimes = new HashMap<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        long commentId;
        long userId;
        String text;
        long replyTo;
        long time;
    }

    /** A report as the user sent it. */
    public static class Report {
        public long reporterId;
        public long feedId;
        public String reason;
    }

    private final Backend backend;
    private final Supplier<String> baseUrl;
    private final List<Feed> feeds = new ArrayList<>();
    private final Map<Long, QqSpaceEndpoints.Part> photos = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private long nextFeedId = 30_001;
    private long nextCommentId = 1;
    private long nextPhotoId = 900_001;

    public LifeV3Endpoints(Backend backend, Supplier<String> baseUrl) {
        this.backend = backend;
        this.baseUrl = baseUrl;
    }

    private String photoUrl(long photoId) {
        return photos.containsKey(photoId) ? baseUrl.get() + "lifephoto/" + photoId : null;
    }

    /** /v1/photo/res/upload (multipart: access_token, original, the file as "photo"): photo_id and its urls. */
    public void upload(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        String boundary = QqSpaceEndpoints.boundaryOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!"POST".equals(exchange.getRequestMethod()) || boundary == null) {
            reply = Backend.error(Backend.ERROR_BAD_PARAMS, "Expected a multipart upload");
        } else {
            Map<String, QqSpaceEndpoints.Part> parts = QqSpaceEndpoints.parseMultipart(
                    QqSpaceEndpoints.readAll(exchange.getRequestBody()), boundary);
            QqSpaceEndpoints.Part picture = parts.get("photo");
            synchronized (backend) {
                if (backend.authorize(QqSpaceEndpoints.fieldsOf(parts)) == null) {
                    reply = Backend.tokenError();
                } else if (picture == null || picture.data.length == 0) {
                    reply = Backend.error(Backend.ERROR_BAD_PARAMS, "Missing the picture");
                } else {
                    long photoId = nextPhotoId++;
                    photos.put(photoId, picture);
                    reply = Backend.ok();
                    reply.put("photo_id", photoId);
                    reply.put("large_url", photoUrl(photoId));
                    reply.put("main_url", photoUrl(photoId));
                }
            }
        }
        QqSpaceEndpoints.sendJson(exchange, reply);
    }

    /** GET /lifephoto/ID: an uploaded life photo. */
    public void servePhoto(HttpExchange exchange) throws IOException {
        QqSpaceEndpoints.servePart(exchange, id -> {
            synchronized (backend) {
                return photos.get(id);
            }
        });
    }

    /** /v4/life/feed/publish: category, title, text, photo_id (the cover), price, place_name, address; feed_id. */
    public Map<String, Object> publish(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            int category = (int) num(p.get("category"));
            long photoId = num(p.get("photo_id"));
            if (Backend.isEmpty(p.get("title")) || Backend.isEmpty(p.get("text")) || !CATEGORIES.containsKey(category)
                    || !photos.containsKey(photoId)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "A post needs a category, a title, a text and a cover photo");
            }
            Feed f = new Feed();
            f.feedId = nextFeedId++;
            f.userId = me.userId;
            f.category = category;
            f.title = p.get("title");
            f.text = p.get("text");
            f.photoId = photoId;
            f.placeName = p.get("place_name");
            f.address = p.get("address");
            f.price = p.get("price");
            f.time = System.currentTimeMillis();
            feeds.add(f);
            Map<String, Object> reply = Backend.ok();
            reply.put("feed_id", f.feedId);
            return reply;
        }
    }

    /** /v4/life/feed/list: category (0 all), type (1 picks, 2 hot, 3 latest), start, count; feeds. */
    public Map<String, Object> list(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            int category = (int) num(p.get("category"));
            int type = (int) num(p.get("type"));
            List<Feed> list = new ArrayList<>();
            for (Feed f : feeds) {
                if ((category == 0 || f.category == category) && (type != 1 || !f.likes.isEmpty())) {
                    list.add(f);
                }
            }
            Comparator<Feed> newest = Comparator.comparingLong((Feed f) -> f.time).reversed();
            list.sort(type == 2 ? Comparator.comparingInt((Feed f) -> f.likes.size()).reversed().thenComparing(newest) : newest);
            Map<String, Object> reply = Backend.ok();
            reply.put("feeds", page(list, p, me.userId));
            return reply;
        }
    }

    /** /v4/life/feed/like: feed_id, op_type (0 like, 1 cancel); like_count. */
    public Map<String, Object> like(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Feed f = feed(num(p.get("feed_id")));
            if (f == null) {
                return Backend.error(ERROR_NOT_FOUND, "No such post");
            }
            if (num(p.get("op_type")) == 0) {
                if (f.likes.add(me.userId)) {
                    f.likeTimes.put(me.userId, System.currentTimeMillis());
                }
            } else {
                f.likes.remove(me.userId);
                f.likeTimes.remove(me.userId);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("like_count", f.likes.size());
            return reply;
        }
    }

    /**
     * /v4/life/user/list: section_type (102 published, 103 liked, 104 told), biz (1 group posts,
     * 2 life posts), start, count; a page of my posts of that kind, newest first, and both kinds' totals.
     */
    public Map<String, Object> userList(Map<String, String> p, GroupEndpoints groups) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            int section = (int) num(p.get("section_type"));
            List<Feed> mine = new ArrayList<>();
            for (Feed f : feeds) {
                if (section == 102 ? f.userId == me.userId : section == 103 ? f.likes.contains(me.userId)
                        : section == 104 && f.tells.contains(me.userId)) {
                    mine.add(f);
                }
            }
            mine.sort(Comparator.comparingLong((Feed f) -> f.time).reversed());
            List<Map<String, Object>> group = groups.mine(me, section);
            Map<String, Object> reply = Backend.ok();
            if (num(p.get("biz")) == 1) {
                int start = (int) num(p.get("start"));
                int count = p.containsKey("count") ? (int) num(p.get("count")) : 10;
                reply.put("feeds", group.subList(Math.min(start, group.size()), Math.min(start + count, group.size())));
            } else {
                reply.put("feeds", page(mine, p, me.userId));
            }
            reply.put("life_count", mine.size());
            reply.put("group_count", group.size());
            return reply;
        }
    }

    /** /v4/life/feed/get: feed_id; the post in full (text with its photos' markers, the photos, author's talent, my like and tell). */
    public Map<String, Object> get(Map<String, String> p) {
        return withFeed(p, (me, f) -> {
            Map<String, Object> m = feedMap(f, me.userId);
            m.put("text", f.text);
            m.put("price", f.price);
            m.put("comment_count", f.comments.size());
            m.put("be_told", f.tells.contains(me.userId) ? 1 : 0);
            m.put("browse_url", baseUrl.get() + "web/page/life?feed_id=" + f.feedId);
            m.put("chat_photo", m.get("photo"));
            List<Map<String, Object>> img = new ArrayList<>();
            java.util.regex.Matcher marker = java.util.regex.Pattern.compile("<!--IMG#([0-9]+)-->").matcher(f.text);
            while (marker.find()) {
                long id = Long.parseLong(marker.group(1));
                if (photos.containsKey(id)) {
                    Map<String, Object> photo = new LinkedHashMap<>();
                    photo.put("photo_id", id);
                    photo.put("main_url", photoUrl(id));
                    photo.put("large_url", photoUrl(id));
                    img.add(photo);
                }
            }
            m.put("img", img);
            if (!Backend.isEmpty(f.placeName)) {
                Map<String, Object> place = new LinkedHashMap<>();
                place.put("name", f.placeName);
                place.put("address", f.address);
                m.put("place", place);
            }
            int score = score(f.userId, false);
            m.put("talent", score > 0 ? 1 : 0);
            m.put("level", userMap(f.userId, score).get("level"));
            m.put("user_title", userMap(f.userId, score).get("title"));
            Map<String, Object> reply = Backend.ok();
            reply.put("feed", m);
            return reply;
        });
    }

    /** /v4/life/comment/list: feed_id, start_time (older than it; 0 the newest), count; the comments, newest first. */
    public Map<String, Object> comments(Map<String, String> p) {
        return withFeed(p, (me, f) -> {
            long before = num(p.get("start_time"));
            int count = p.containsKey("count") ? (int) num(p.get("count")) : 10;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = f.comments.size() - 1; i >= 0 && list.size() < count; i--) {
                if (before == 0 || f.comments.get(i).time < before) {
                    list.add(commentMap(f, f.comments.get(i)));
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("feed_id", f.feedId);
            reply.put("comments", list);
            return reply;
        });
    }

    /** /v4/life/comment/add: feed_id, text, reply_comment_id (0: none); the comment. */
    public Map<String, Object> addComment(Map<String, String> p) {
        return withFeed(p, (me, f) -> {
            if (Backend.isEmpty(p.get("text"))) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please write something");
            }
            Comment c = new Comment();
            c.commentId = nextCommentId++;
            c.userId = me.userId;
            c.text = p.get("text");
            c.replyTo = num(p.get("reply_comment_id"));
            c.time = Math.max(System.currentTimeMillis(), f.comments.isEmpty() ? 0 : f.comments.get(f.comments.size() - 1).time + 1);
            f.comments.add(c);
            Map<String, Object> reply = Backend.ok();
            reply.put("comment_id", c.commentId);
            reply.put("reply_comment_id", c.replyTo);
            reply.put("comment", commentMap(f, c));
            return reply;
        });
    }

    /** /v4/life/feed/tell: feed_id; marks the post told to my partner (1370: no partner to tell). */
    public Map<String, Object> tell(Map<String, String> p) {
        return withFeed(p, (me, f) -> {
            if (backend.partnerOf(me.userId) == 0) {
                return Backend.error(ERROR_NO_PARTNER, "No partner to tell");
            }
            f.tells.add(me.userId);
            return Backend.ok();
        });
    }

    /** /v4/life/feed/delete: feed_id; the author deletes the post. */
    public Map<String, Object> delete(Map<String, String> p) {
        return withFeed(p, (me, f) -> {
            if (f.userId != me.userId) {
                return Backend.error(ERROR_NOT_ALLOWED, "Only the author may delete the post");
            }
            feeds.remove(f);
            return Backend.ok();
        });
    }

    /** /v4/life/feed/report: feed_id, reason; kept for the moderators. */
    public Map<String, Object> report(Map<String, String> p) {
        return withFeed(p, (me, f) -> {
            Report r = new Report();
            r.reporterId = me.userId;
            r.feedId = f.feedId;
            r.reason = p.get("reason");
            reports.add(r);
            return Backend.ok();
        });
    }

    /** The reports received (for the tests). */
    public List<Report> reports() {
        synchronized (backend) {
            return new ArrayList<>(reports);
        }
    }

    private Map<String, Object> withFeed(Map<String, String> p, java.util.function.BiFunction<Backend.Account, Feed, Map<String, Object>> action) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Feed f = feed(num(p.get("feed_id")));
            if (f == null) {
                return Backend.error(ERROR_NOT_FOUND, "No such post");
            }
            return action.apply(me, f);
        }
    }

    private Map<String, Object> commentMap(Feed f, Comment c) {
        Backend.Account a = backend.account(c.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("comment_id", c.commentId);
        m.put("feed_id", f.feedId);
        m.put("user_id", c.userId);
        m.put("user_name", a == null ? "" : a.userName);
        m.put("headurl", a == null ? "" : a.headUrl);
        m.put("gender", a == null ? 0 : a.gender);
        m.put("text", c.text);
        m.put("time", c.time);
        m.put("comment_type", 0);
        for (Comment answered : f.comments) {
            if (answered.commentId == c.replyTo) {
                Backend.Account to = backend.account(answered.userId);
                m.put("reply", 1);
                m.put("reply_exist", 1);
                m.put("reply_user_name", to == null ? "" : to.userName);
                m.put("reply_text", answered.text);
            }
        }
        return m;
    }

    /** /v4/life/talent/rank: rank_type (1 this month, 2 all time), start, count; users and my standing. */
    public Map<String, Object> rank(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            boolean month = num(p.get("rank_type")) == 1;
            List<long[]> ranked = ranking(month);
            int start = (int) num(p.get("start"));
            int count = p.containsKey("count") ? (int) num(p.get("count")) : 100;
            List<Map<String, Object>> users = new ArrayList<>();
            for (int i = start; i < ranked.size() && users.size() < count && i < 100; i++) {
                Map<String, Object> row = userMap(ranked.get(i)[0], (int) ranked.get(i)[1]);
                row.put("rank", i + 1);
                users.add(row);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("users", users);
            int myScore = score(me.userId, month);
            int myPlace = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i)[0] == me.userId) {
                    myPlace = i + 1;
                }
            }
            boolean talent = score(me.userId, false) > 0;
            reply.put("talent", talent ? 1 : 0);
            reply.put("score", myScore);
            reply.put("rank", myPlace);
            boolean inRank = myPlace > 0 && myPlace <= 100;
            reply.put("in_rank", inRank ? 1 : 0);
            int last = ranked.isEmpty() ? 0 : (int) ranked.get(Math.min(ranked.size(), 100) - 1)[1];
            reply.put("score_gap", inRank ? myScore - last : last - myScore + 1);
            return reply;
        }
    }

    /** /v4/life/talent/user: user_id, start, count; the talent's profile, a page of their posts and their count. */
    public Map<String, Object> talentUser(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long userId = num(p.get("user_id"));
            Backend.Account user = backend.account(userId);
            if (user == null) {
                return Backend.error(ERROR_NOT_FOUND, "No such user");
            }
            List<Feed> mine = new ArrayList<>();
            int likes = 0;
            for (Feed f : feeds) {
                if (f.userId == userId) {
                    mine.add(f);
                    likes += f.likes.size();
                }
            }
            mine.sort(Comparator.comparingLong((Feed f) -> f.time).reversed());
            int score = score(userId, false);
            Map<String, Object> talent = userMap(userId, score);
            Backend.Account lover = backend.account(backend.partnerOf(userId));
            talent.put("lover_headurl", lover == null ? "" : lover.headUrl);
            talent.put("total_like_count", likes);
            talent.put("talent", score > 0 ? 1 : 0);
            Map<String, Object> reply = Backend.ok();
            reply.put("talent_user", talent);
            reply.put("feeds", page(mine, p, me.userId));
            reply.put("feed_total", mine.size());
            return reply;
        }
    }

    /** /v4/life/subject/get: subject_id; the topic's title, cover (its newest post's) and posts. */
    public Map<String, Object> subject(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            int subjectId = (int) num(p.get("subject_id"));
            int[] categories = SUBJECT_CATEGORIES.get(subjectId);
            if (categories == null) {
                return Backend.error(ERROR_NOT_FOUND, "No such topic");
            }
            List<Feed> list = new ArrayList<>();
            for (Feed f : feeds) {
                for (int c : categories) {
                    if (f.category == c) {
                        list.add(f);
                    }
                }
            }
            list.sort(Comparator.comparingLong((Feed f) -> f.time).reversed());
            Map<String, Object> reply = Backend.ok();
            reply.put("title", SUBJECT_TITLES.get(subjectId));
            reply.put("subject_image_url", list.isEmpty() ? "" : photoUrl(list.get(0).photoId));
            reply.put("feeds", page(list, p, me.userId));
            return reply;
        }
    }

    /** The posts' ids in the order they were published (for the tests). */
    public List<Long> feedIds() {
        synchronized (backend) {
            List<Long> ids = new ArrayList<>();
            for (Feed f : feeds) {
                ids.add(f.feedId);
            }
            return ids;
        }
    }

    private Feed feed(long feedId) {
        for (Feed f : feeds) {
            if (f.feedId == feedId) {
                return f;
            }
        }
        return null;
    }

    /** A user's points: 1 a like on their posts (this month's likes only for the monthly rank). */
    private int score(long userId, boolean month) {
        long since = LocalDate.now(ZoneId.systemDefault()).withDayOfMonth(1)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int score = 0;
        for (Feed f : feeds) {
            if (f.userId == userId) {
                for (long t : f.likeTimes.values()) {
                    if (!month || t >= since) {
                        score++;
                    }
                }
            }
        }
        return score;
    }

    /** The users with points, highest first: {userId, score}. */
    private List<long[]> ranking(boolean month) {
        Set<Long> authors = new HashSet<>();
        for (Feed f : feeds) {
            authors.add(f.userId);
        }
        List<long[]> ranked = new ArrayList<>();
        for (long userId : authors) {
            int s = score(userId, month);
            if (s > 0) {
                ranked.add(new long[]{userId, s});
            }
        }
        ranked.sort((a, b) -> a[1] != b[1] ? Long.compare(b[1], a[1]) : Long.compare(a[0], b[0]));
        return ranked;
    }

    private Map<String, Object> userMap(long userId, int score) {
        Backend.Account a = backend.account(userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", userId);
        m.put("love_space_id", a == null ? 0 : a.loveSpaceId);
        m.put("user_name", a == null ? "" : a.userName);
        m.put("headurl", a == null ? "" : a.headUrl);
        m.put("gender", a == null ? 0 : a.gender);
        int level = Math.min(5, 1 + score / 10);
        m.put("level", level);
        m.put("title", "Level " + level + " talent");
        m.put("score", score);
        return m;
    }

    private List<Map<String, Object>> page(List<Feed> list, Map<String, String> p, long viewer) {
        int start = (int) num(p.get("start"));
        int count = p.containsKey("count") ? (int) num(p.get("count")) : 10;
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = start; i < list.size() && out.size() < count; i++) {
            out.add(feedMap(list.get(i), viewer));
        }
        return out;
    }

    private Map<String, Object> feedMap(Feed f, long viewer) {
        Backend.Account a = backend.account(f.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feed_id", f.feedId);
        m.put("user_id", f.userId);
        m.put("love_space_id", a == null ? 0 : a.loveSpaceId);
        m.put("user_name", a == null ? "" : a.userName);
        m.put("headurl", a == null ? "" : a.headUrl);
        m.put("gender", a == null ? 0 : a.gender);
        m.put("category", f.category);
        m.put("category_name", CATEGORIES.get(f.category));
        m.put("title", f.title);
        String text = f.text.replaceAll("<!--IMG#[0-9]+-->", " ").replaceAll("\\s+", " ").trim();
        m.put("reason", text.length() > 60 ? text.substring(0, 60) : text);
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("photo_id", f.photoId);
        photo.put("main_url", photoUrl(f.photoId));
        photo.put("large_url", photoUrl(f.photoId));
        m.put("photo", photo);
        m.put("like_count", f.likes.size());
        m.put("be_liked", f.likes.contains(viewer) ? 1 : 0);
        m.put("time", f.time);
        return m;
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

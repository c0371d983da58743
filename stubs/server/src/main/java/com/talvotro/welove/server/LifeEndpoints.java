package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The life board (/v5/bbs/...): its groups (tabs), the feeds users publish in them, likes, the
 * comments on a feed and the replies in a comment's thread. A comment or a reply leaves a message
 * for the one answered (LifeMessageEndpoints). Lists page by a time or id cursor, newest first.
 */
public class LifeEndpoints {

    static final int PAGE_SIZE = 20;
    /** Actions of /v5/bbs/action. */
    static final int GOOD = 1;
    static final int CANCEL_GOOD = 2;
    static final int DELETE_COMMENT = 3;
    static final int ERROR_NOT_FOUND = 1502;
    static final int ERROR_NOT_ALLOWED = 1503;

    static class Tab {
        int tabId;
        String name;
        String desc;
    }

    static class Feed {
        long feedId;
        long userId;
        int tabId;
        String title;
        String content;
        String photoIds;
        int tell;
        long time;
        long mtime;
        int essence;
        int top;
        final Set<Long> likes = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        long commentId;
        long userId;
        int pos;
        String content;
        long time;
        final Set<Long> likes = new HashSet<>();
        final List<Reply> replies = new ArrayList<>();
    }

    static class Reply {
        long replyId;
        long userId;
        long toUserId;
        String content;
        long time;
    }

    /** The game entries that a post's ad offers, in turn, one per detail read: game type (as the app's ads number them), name. */
    private static final Object[][] GAME_ADS = {{2, "Our house"}, {3, "Kiss game"}, {4, "Sugar game"}, {12, "Flower farm"}};

    private final Backend backend;
    private final LifeMessageEndpoints messages;
    private int adsShown;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<Feed> feeds = new ArrayList<>();
    private long nextId = 1;
    /** The users a moderator forbade to comment: until when (ms). */
    private final Map<Long, Long> forbidden = new HashMap<>();
    /** The url of an uploaded photo by its id (the photo store of /v5/photo/upload), null when unknown. */
    private java.util.function.LongFunction<String> photoUrls = id -> null;

    public LifeEndpoints(Backend backend, LifeMessageEndpoints messages) {
        this.backend = backend;
        this.messages = messages;
        addTab(1, "Love talk", "Share what happens between the two of you");
        addTab(2, "Date ideas", "Places and plans for two");
        addTab(3, "Cooking", "Recipes to cook together");
        addTab(4, "Travel", "Trips for couples");
    }

    public void setPhotoUrls(java.util.function.LongFunction<String> photoUrls) {
        synchronized (backend) {
            this.photoUrls = photoUrls;
        }
    }

    /** The urls of the feed's photos ("a,b" ids), in order; ids the store doesn't know are left out. */
    private List<String> images(Feed f) {
        List<String> urls = new ArrayList<>();
        if (f.photoIds != null) {
            for (String id : f.photoIds.split(",")) {
                String url = id.trim().isEmpty() ? null : photoUrls.apply(num(id));
                if (url != null) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    private void addTab(int id, String name, String desc) {
        Tab tab = new Tab();
        tab.tabId = id;
        tab.name = name;
        tab.desc = desc;
        tabs.add(tab);
    }

    /** /v5/bbs/tab/list: the board's groups. */
    public Map<String, Object> tabList(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Tab tab : tabs) {
                list.add(tabMap(tab));
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("tabs", list);
            return reply;
        }
    }

    /** /v5/bbs/home: the board's banners (none are set up on this server). */
    public Map<String, Object> home(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("banners", new ArrayList<>());
            return reply;
        }
    }

    /** /v5/bbs/feed/publish: title, content, photo_ids, tab_id, tell; answers feed_id and status 0 (shown). */
    public Map<String, Object> publish(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String title = p.get("title");
            String content = p.get("content");
            Tab tab = tab((int) num(p.get("tab_id")));
            if (Backend.isEmpty(title) || Backend.isEmpty(content)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please write a title and some text");
            }
            if (tab == null) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please choose a group");
            }
            Feed feed = new Feed();
            feed.feedId = nextId++;
            feed.userId = me.userId;
            feed.tabId = tab.tabId;
            feed.title = title;
            feed.content = content;
            feed.photoIds = p.get("photo_ids");
            feed.tell = (int) num(p.get("tell"));
            feed.time = System.currentTimeMillis();
            feed.mtime = feed.time;
            feeds.add(feed);
            Map<String, Object> reply = Backend.ok();
            reply.put("feed_id", feed.feedId);
            reply.put("status", 0);
            return reply;
        }
    }

    /**
     * /v5/bbs/feed/list: tab_id, top (1: pinned feeds first, on the first page), type (0 all,
     * 1 essence, 2 newest), order, time (cursor: 0 first page; else feeds older than it, by last
     * activity, or by publish time for type 2).
     */
    public Map<String, Object> feedList(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            int tabId = (int) num(p.get("tab_id"));
            int type = (int) num(p.get("type"));
            long before = num(p.get("time"));
            boolean byTime = type == 2;
            List<Feed> found = new ArrayList<>();
            for (Feed f : feeds) {
                long key = byTime ? f.time : f.mtime;
                if (f.tabId == tabId && (type != 1 || f.essence > 0) && (before <= 0 || key < before)) {
                    found.add(f);
                }
            }
            found.sort(Comparator.comparingLong((Feed f) -> byTime ? f.time : f.mtime).reversed());
            if (num(p.get("top")) == 1 && before <= 0) {
                found.sort(Comparator.comparingInt((Feed f) -> -f.top));
            }
            return feedPage(me, found, false);
        }
    }

    /** /v5/bbs/hot/list: time (cursor), limit; feeds of every group, the most liked and answered first among the newest. */
    public Map<String, Object> hotList(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long before = num(p.get("time"));
            List<Feed> found = new ArrayList<>();
            for (Feed f : feeds) {
                if (before <= 0 || f.mtime < before) {
                    found.add(f);
                }
            }
            found.sort(Comparator.comparingLong((Feed f) -> f.mtime).reversed());
            return feedPage(me, found, true);
        }
    }

    /** /v5/bbs/feed/pub_list: time (cursor); the user's own feeds. */
    public Map<String, Object> myPublished(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long before = num(p.get("time"));
            List<Feed> found = new ArrayList<>();
            for (Feed f : feeds) {
                if (f.userId == me.userId && (before <= 0 || f.time < before)) {
                    found.add(f);
                }
            }
            found.sort(Comparator.comparingLong((Feed f) -> f.time).reversed());
            return feedPage(me, found, false);
        }
    }

    /** /v5/bbs/mark/list: begin (offset); the feeds the user liked. */
    public Map<String, Object> myMarked(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            List<Feed> found = new ArrayList<>();
            for (Feed f : feeds) {
                if (f.likes.contains(me.userId)) {
                    found.add(f);
                }
            }
            found.sort(Comparator.comparingLong((Feed f) -> f.time).reversed());
            return feedPage(me, skip(found, (int) num(p.get("begin"))), false);
        }
    }

    /** /v5/bbs/feed/tell_list: begin (offset); the feeds the partner published with "tell him/her". */
    public Map<String, Object> toldList(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long partner = backend.partnerOf(me.userId);
            List<Feed> found = new ArrayList<>();
            for (Feed f : feeds) {
                if (partner != 0 && f.userId == partner && f.tell == 1) {
                    found.add(f);
                }
            }
            found.sort(Comparator.comparingLong((Feed f) -> f.time).reversed());
            return feedPage(me, skip(found, (int) num(p.get("begin"))), false);
        }
    }

    /**
     * /v5/bbs/feed/detail: feed_id; the feed in full (its whole text also as short_txt), with one
     * game ad (op_type 1), and for a moderator the codes of adminAction (admin_list).
     */
    public Map<String, Object> detail(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Feed feed = feed(num(p.get("feed_id")));
            if (feed == null) {
                return Backend.error(ERROR_NOT_FOUND, "This post is gone");
            }
            Map<String, Object> reply = Backend.ok();
            Map<String, Object> map = feedMap(me, feed, false);
            map.put("content", feed.content);
            map.put("short_txt", feed.content);
            reply.put("feed", map);
            Object[] game = GAME_ADS[adsShown++ % GAME_ADS.length];
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("ad_name", game[1]);
            ad.put("text", "Play " + game[1] + " together");
            ad.put("op_type", 1);
            ad.put("game_type", game[0]);
            reply.put("ads", List.of(ad));
            if (GroupEndpoints.isListedAdmin(me)) {
                reply.put("admin_list", List.of(2, 203, 204));
            }
            return reply;
        }
    }

    /** /v5/bbs/stat/feed_read: feed_id, time (how long it was read); nothing is kept but the check. */
    public Map<String, Object> feedRead(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            return feed(num(p.get("feed_id"))) == null ? Backend.error(ERROR_NOT_FOUND, "This post is gone") : Backend.ok();
        }
    }

    /** /v5/bbs/action: feed_id, comment_id (0: the feed), action (1 like, 2 take back, 3 delete own comment, or reply item_id). */
    public Map<String, Object> action(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Feed feed = feed(num(p.get("feed_id")));
            if (feed == null) {
                return Backend.error(ERROR_NOT_FOUND, "This post is gone");
            }
            long commentId = num(p.get("comment_id"));
            Comment comment = commentId == 0 ? null : comment(feed, commentId);
            if (commentId != 0 && comment == null) {
                return Backend.error(ERROR_NOT_FOUND, "This comment is gone");
            }
            int action = (int) num(p.get("action"));
            Set<Long> likes = comment == null ? feed.likes : comment.likes;
            if (action == GOOD) {
                likes.add(me.userId);
            } else if (action == CANCEL_GOOD) {
                likes.remove(me.userId);
            } else if (action == DELETE_COMMENT && comment != null) {
                long itemId = num(p.get("item_id"));
                if (itemId == 0) {
                    if (comment.userId != me.userId) {
                        return Backend.error(ERROR_NOT_ALLOWED, "You can delete only your own comments");
                    }
                    feed.comments.remove(comment);
                } else if (!comment.replies.removeIf(r -> r.replyId == itemId && r.userId == me.userId)) {
                    return Backend.error(ERROR_NOT_ALLOWED, "You can delete only your own replies");
                }
            } else {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Unknown action");
            }
            return Backend.ok();
        }
    }

    /**
     * /v5/bbs/admin/action: feed_id, action, item_id (a reply of the feed's comments), to_tab_id;
     * only the board's moderators (the accounts in welove.group.admins) may. 6 moves the feed to the
     * tab to_tab_id; 2 deletes the reply, 203 also forbids its author to comment for three days, 204
     * for ever.
     */
    public Map<String, Object> adminAction(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (!GroupEndpoints.isListedAdmin(me)) {
                return Backend.error(ERROR_NOT_ALLOWED, "Only moderators may do this");
            }
            int action = (int) num(p.get("action"));
            Feed feed = feed(num(p.get("feed_id")));
            if (action == 6 && feed != null && tab((int) num(p.get("to_tab_id"))) != null) {
                feed.tabId = (int) num(p.get("to_tab_id"));
                return Backend.ok();
            }
            if (action != 2 && action != 203 && action != 204) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Unknown action");
            }
            long itemId = num(p.get("item_id"));
            for (Comment c : feed == null ? new ArrayList<Comment>() : feed.comments) {
                for (Reply r : c.replies) {
                    if (r.replyId == itemId) {
                        c.replies.remove(r);
                        if (action != 2) {
                            forbidden.put(r.userId, action == 203 ? System.currentTimeMillis() + 3 * 24 * 3600 * 1000L : Long.MAX_VALUE);
                        }
                        return Backend.ok();
                    }
                }
            }
            return Backend.error(ERROR_NOT_FOUND, "This reply is gone");
        }
    }

    /** Whether a moderator forbade the user to comment, until a time still to come. */
    private boolean isForbidden(Backend.Account me) {
        Long until = forbidden.get(me.userId);
        return until != null && until > System.currentTimeMillis();
    }

    /** /v5/bbs/comment/publish: feed_id, content; the new comment. The feed's author hears of it. */
    public Map<String, Object> publishComment(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Feed feed = feed(num(p.get("feed_id")));
            if (feed == null) {
                return Backend.error(ERROR_NOT_FOUND, "This post is gone");
            }
            String content = p.get("content");
            if (Backend.isEmpty(content)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please write something");
            }
            if (isForbidden(me)) {
                return Backend.error(ERROR_NOT_ALLOWED, "A moderator forbade you to comment");
            }
            Comment c = new Comment();
            c.commentId = nextId++;
            c.userId = me.userId;
            c.pos = feed.comments.isEmpty() ? 1 : feed.comments.get(feed.comments.size() - 1).pos + 1;
            c.content = content;
            c.time = System.currentTimeMillis();
            feed.comments.add(c);
            feed.mtime = c.time;
            if (feed.userId != me.userId) {
                Tab tab = tab(feed.tabId);
                messages.addMessage(feed.userId, LifeMessageEndpoints.LIST_REPLIES, 1, feed.feedId, c.commentId, 0,
                        feed.tabId, tab == null ? null : tab.name, me.userId, me.userName, content, feed.title);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("comment", commentMap(me, c));
            return reply;
        }
    }

    /**
     * /v5/bbs/comment/reply: comment_id, feed_id, reply_to (a reply of the thread, 0: the comment),
     * content; answers reply_id. The one answered hears of it.
     */
    public Map<String, Object> publishReply(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Feed feed = feed(num(p.get("feed_id")));
            Comment comment = feed == null ? null : comment(feed, num(p.get("comment_id")));
            if (comment == null) {
                return Backend.error(ERROR_NOT_FOUND, "This comment is gone");
            }
            String content = p.get("content");
            if (Backend.isEmpty(content)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please write something");
            }
            if (isForbidden(me)) {
                return Backend.error(ERROR_NOT_ALLOWED, "A moderator forbade you to comment");
            }
            long replyTo = num(p.get("reply_to"));
            Reply answered = null;
            for (Reply r : comment.replies) {
                if (r.replyId == replyTo) {
                    answered = r;
                }
            }
            Reply r = new Reply();
            r.replyId = nextId++;
            r.userId = me.userId;
            r.toUserId = answered == null ? comment.userId : answered.userId;
            r.content = content;
            r.time = System.currentTimeMillis();
            comment.replies.add(r);
            feed.mtime = r.time;
            if (r.toUserId != me.userId) {
                Tab tab = tab(feed.tabId);
                messages.addMessage(r.toUserId, LifeMessageEndpoints.LIST_REPLIES, answered == null ? 2 : 3, feed.feedId,
                        comment.commentId, r.replyId, feed.tabId, tab == null ? null : tab.name, me.userId, me.userName,
                        content, feed.title);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("reply_id", r.replyId);
            return reply;
        }
    }

    /** /v5/bbs/comment/list: feed_id, user_id (only that author's, 0: all), from_id (cursor), order (1: newest first). */
    public Map<String, Object> commentList(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Feed feed = feed(num(p.get("feed_id")));
            if (feed == null) {
                return Backend.error(ERROR_NOT_FOUND, "This post is gone");
            }
            long userId = num(p.get("user_id"));
            long fromId = num(p.get("from_id"));
            boolean newestFirst = num(p.get("order")) == 1;
            List<Comment> found = new ArrayList<>();
            for (Comment c : feed.comments) {
                boolean after = fromId <= 0 || (newestFirst ? c.commentId < fromId : c.commentId > fromId);
                if ((userId == 0 || c.userId == userId) && after) {
                    found.add(c);
                }
            }
            if (newestFirst) {
                found.sort(Comparator.comparingLong((Comment c) -> c.commentId).reversed());
            }
            return commentPage(me, found);
        }
    }

    /** /v5/bbs/comment/hot: feed_id, begin (offset); the comments with the most likes first. */
    public Map<String, Object> hotComments(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Feed feed = feed(num(p.get("feed_id")));
            if (feed == null) {
                return Backend.error(ERROR_NOT_FOUND, "This post is gone");
            }
            List<Comment> found = new ArrayList<>(feed.comments);
            found.sort(Comparator.comparingInt((Comment c) -> -c.likes.size()));
            return commentPage(me, skip(found, (int) num(p.get("begin"))));
        }
    }

    /** /v5/bbs/reply/list: comment_id, feed_id, from_id (replies after it). */
    public Map<String, Object> replyList(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Feed feed = feed(num(p.get("feed_id")));
            Comment comment = feed == null ? null : comment(feed, num(p.get("comment_id")));
            if (comment == null) {
                return Backend.error(ERROR_NOT_FOUND, "This comment is gone");
            }
            long fromId = num(p.get("from_id"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Reply r : comment.replies) {
                if (r.replyId > fromId && list.size() < PAGE_SIZE) {
                    list.add(replyMap(r));
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("replies", list);
            return reply;
        }
    }

    private Map<String, Object> feedPage(Backend.Account me, List<Feed> found, boolean hot) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Feed f : found) {
            if (list.size() >= PAGE_SIZE) {
                break;
            }
            list.add(feedMap(me, f, hot));
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("feeds", list);
        return reply;
    }

    private Map<String, Object> commentPage(Backend.Account me, List<Comment> found) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : found) {
            if (list.size() >= PAGE_SIZE) {
                break;
            }
            list.add(commentMap(me, c));
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("comments", list);
        return reply;
    }

    private Map<String, Object> feedMap(Backend.Account me, Feed f, boolean hot) {
        Backend.Account author = backend.account(f.userId);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("feed_id", f.feedId);
        map.put("user_id", f.userId);
        map.put("title", f.title);
        map.put("short_txt", f.content.length() > 60 ? f.content.substring(0, 60) : f.content);
        int replies = 0;
        for (Comment c : f.comments) {
            replies += 1 + c.replies.size();
        }
        map.put("reply_cnt", replies);
        map.put("mtime", f.mtime);
        map.put("time", f.time);
        map.put("head", author == null ? "" : author.headUrl);
        map.put("user_name", author == null ? "" : author.userName);
        map.put("sex", author == null ? 0 : author.gender);
        map.put("images", images(f));
        map.put("essence", f.essence);
        map.put("top", f.top);
        map.put("status", 0);
        map.put("like_cnt", f.likes.size());
        map.put("is_like", f.likes.contains(me.userId) ? 1 : 0);
        Tab tab = tab(f.tabId);
        if (tab != null) {
            map.put("tab", tabMap(tab));
        }
        if (hot) {
            map.put("hot_time", f.mtime);
        }
        return map;
    }

    private Map<String, Object> commentMap(Backend.Account me, Comment c) {
        Backend.Account author = backend.account(c.userId);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("comment_id", c.commentId);
        map.put("user_id", c.userId);
        map.put("role", 0);
        map.put("pos", c.pos);
        List<Map<String, Object>> content = new ArrayList<>();
        Map<String, Object> txt = new LinkedHashMap<>();
        txt.put("txt", c.content);
        content.add(txt);
        map.put("content", content);
        map.put("name", author == null ? "" : author.userName);
        map.put("head", author == null ? "" : author.headUrl);
        map.put("sex", author == null ? 0 : author.gender);
        map.put("time", c.time);
        map.put("like_cnt", c.likes.size());
        map.put("is_like", c.likes.contains(me.userId) ? 1 : 0);
        map.put("reply_cnt", c.replies.size());
        List<Map<String, Object>> replies = new ArrayList<>();
        for (int i = 0; i < c.replies.size() && i < 2; i++) {
            replies.add(replyMap(c.replies.get(i)));
        }
        map.put("replies", replies);
        return map;
    }

    private Map<String, Object> replyMap(Reply r) {
        Backend.Account author = backend.account(r.userId);
        Backend.Account to = backend.account(r.toUserId);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("reply_id", r.replyId);
        map.put("user_id", r.userId);
        map.put("name", author == null ? "" : author.userName);
        map.put("to_name", to == null ? "" : to.userName);
        map.put("content", r.content);
        map.put("time", r.time);
        return map;
    }

    private static Map<String, Object> tabMap(Tab tab) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("tab_id", tab.tabId);
        map.put("name", tab.name);
        map.put("img", "");
        map.put("desc", tab.desc);
        return map;
    }

    private Tab tab(int tabId) {
        for (Tab t : tabs) {
            if (t.tabId == tabId) {
                return t;
            }
        }
        return null;
    }

    private Feed feed(long feedId) {
        for (Feed f : feeds) {
            if (f.feedId == feedId) {
                return f;
            }
        }
        return null;
    }

    private static Comment comment(Feed feed, long commentId) {
        for (Comment c : feed.comments) {
            if (c.commentId == commentId) {
                return c;
            }
        }
        return null;
    }

    private static <T> List<T> skip(List<T> list, int begin) {
        return begin <= 0 ? list : list.subList(Math.min(begin, list.size()), list.size());
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

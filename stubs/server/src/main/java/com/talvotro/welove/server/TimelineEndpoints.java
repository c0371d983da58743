package com.talvotro.welove.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The timeline of each love space: feeds posted by either partner (text, uploaded photos or a
 * video, place, extension with the client id), listed newest first, and their comments (new ones
 * count as unread until the reader has fetched them); the love tasks completed by
 * a feed; the album photo lists; and the gray switches the post screens ask for. Times are
 * written in the server's zone (Asia/Shanghai) as "yyyy-MM-dd HH:mm:ss".
 */
public class TimelineEndpoints {

    /** No feed has this id in the user's space. */
    public static final int ERROR_NO_FEED = 1501;
    /** The feed has neither text nor a photo. */
    public static final int ERROR_EMPTY_FEED = 1502;

    static final ZoneId SERVER_ZONE = ZoneId.of("Asia/Shanghai");

    /** One posted feed. */
    static class Feed {
        long feedId;
        long userId;
        int feedType = 19;
        String text;
        List<Long> photoIds = new ArrayList<>();
        String placeName;
        Double longitude;
        Double latitude;
        String extension;
        boolean video;
        LocalDateTime time;
        int commentCount;
        final List<Comment> comments = new ArrayList<>();
    }

    /** A comment of a feed; seenBy holds who has read it. */
    static class Comment {
        long commentId;
        long userId;
        String text;
        LocalDateTime time;
        final java.util.Set<Long> seenBy = new java.util.HashSet<>();
    }

    private final Backend backend;
    private final SurpriseEndpoints media;
    private final Map<Long, List<Feed>> feedsBySpace = new HashMap<>();
    /** Completed love tasks of each space: task id -> the feed that completed it. */
    private final Map<Long, Map<Long, Long>> loveTasksBySpace = new HashMap<>();
    /** Gray switches by type; a type not set is on (1). */
    private final Map<Integer, Integer> graySwitches = new HashMap<>();
    /** The cover photos of each space (at most 3), by photo id. */
    private final Map<Long, List<Long>> coversBySpace = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private long nextFeedId = 900_001;
    private long nextCommentId = 950_001;
    /** Where a new feed is told to the partner (a bubble card); none until set. */
    private CircleEndpoints circle;

    public TimelineEndpoints(Backend backend, SurpriseEndpoints media) {
        this.backend = backend;
        this.media = media;
    }

    /** Sets a gray switch (e.g. 2, timeline photo compression: 1 on, 0 off). */
    public synchronized void setGraySwitch(int grayType, int config) {
        graySwitches.put(grayType, config);
    }

    /** The feed that completed the love task in the space, or null. */
    public synchronized Long feedOfLoveTask(long loveSpaceId, long loveTaskId) {
        Map<Long, Long> tasks = loveTasksBySpace.get(loveSpaceId);
        return tasks == null ? null : tasks.get(loveTaskId);
    }

    /** Who posted the feed that completed the love task in the space, or 0. */
    public synchronized long loveTaskAuthor(long loveSpaceId, long loveTaskId) {
        Long feedId = feedOfLoveTask(loveSpaceId, loveTaskId);
        Feed feed = feedId == null ? null : feedOf(loveSpaceId, feedId);
        return feed == null ? 0 : feed.userId;
    }

    /**
     * /v5/timeline/feed/post: access_token, text, photo_ids ("a,b"), place_name, longitude,
     * latitude, extension, is_video; feed_id, time.
     */
    /** The partner's bubbles, where each new feed is recorded as a "timeline_publish" action. */
    public void setCircle(CircleEndpoints circle) {
        this.circle = circle;
    }

    public Map<String, Object> post(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (backend.space(me.loveSpaceId) == null) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            Feed feed = new Feed();
            feed.userId = me.userId;
            feed.text = p.getOrDefault("text", "");
            String ids = p.get("photo_ids");
            if (ids != null && !ids.isEmpty()) {
                for (String id : ids.split(",")) {
                    try {
                        feed.photoIds.add(Long.parseLong(id.trim()));
                    } catch (NumberFormatException e) {
                        return Backend.error(Backend.ERROR_BAD_PARAMS, "Bad photo id " + id);
                    }
                }
            }
            if (feed.text.trim().isEmpty() && feed.photoIds.isEmpty()) {
                return Backend.error(ERROR_EMPTY_FEED, "The feed is empty");
            }
            feed.placeName = p.get("place_name");
            feed.longitude = parseDouble(p.get("longitude"));
            feed.latitude = parseDouble(p.get("latitude"));
            feed.extension = p.get("extension");
            feed.video = "1".equals(p.get("is_video"));
            feed.time = LocalDateTime.now(SERVER_ZONE).withNano(0);
            synchronized (this) {
                feed.feedId = nextFeedId++;
                feedsBySpace.computeIfAbsent(me.loveSpaceId, k -> new ArrayList<>()).add(feed);
            }
            if (circle != null) {
                circle.addAction(me.userId, "timeline_publish", feed.feedId, feed.text, 0, null);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("feed_id", feed.feedId);
            reply.put("time", format(feed.time));
            return reply;
        }
    }

    /**
     * /v5/timeline/feed/list: access_token, begin_time (only newer feeds) or end_time (only
     * older ones), start, count; feeds newest first, users (both partners).
     */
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
            LocalDateTime begin = parseTime(p.get("begin_time"));
            LocalDateTime end = parseTime(p.get("end_time"));
            int start = (int) parseLong(p.get("start"), 0);
            int count = (int) parseLong(p.get("count"), 20);
            List<Map<String, Object>> feeds = new ArrayList<>();
            synchronized (this) {
                List<Feed> all = feedsBySpace.getOrDefault(space.loveSpaceId, new ArrayList<>());
                int skipped = 0;
                for (int i = all.size() - 1; i >= 0 && feeds.size() < count; i--) {
                    Feed feed = all.get(i);
                    if (begin != null && !feed.time.isAfter(begin)) {
                        continue;
                    }
                    if (end != null && !feed.time.isBefore(end)) {
                        continue;
                    }
                    if (skipped++ < start) {
                        continue;
                    }
                    feeds.add(toMap(feed));
                }
            }
            List<Map<String, Object>> users = new ArrayList<>();
            for (long userId : new long[]{space.maleId, space.femaleId}) {
                Backend.Account account = userId == 0 ? null : backend.account(userId);
                if (account != null) {
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("user_id", account.userId);
                    user.put("user_name", account.userName);
                    user.put("headurl", account.headUrl);
                    user.put("photo_id", account.photoId);
                    user.put("gender", account.gender);
                    user.put("cover_type", account.coverType);
                    user.put("cover_url", account.coverUrl);
                    users.add(user);
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("feeds", feeds);
            reply.put("users", users);
            return reply;
        }
    }

    /** /v5/timeline/getInfo: access_token; covers, anniversary.days_count, new_comment_count (comments I have not read). */
    public Map<String, Object> info(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            if (space == null) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            LocalDate together = HomeEndpoints.togetherDate(space, SERVER_ZONE);
            Map<String, Object> anniversary = new LinkedHashMap<>();
            anniversary.put("days_count", together == null ? 0
                    : ChronoUnit.DAYS.between(together, LocalDate.now(SERVER_ZONE)) + 1);
            Map<String, Object> reply = Backend.ok();
            List<Map<String, Object>> covers = new ArrayList<>();
            synchronized (this) {
                for (long photoId : coversBySpace.getOrDefault(space.loveSpaceId, new ArrayList<>())) {
                    String url = media.photoUrl(photoId);
                    Map<String, Object> cover = new LinkedHashMap<>();
                    cover.put("photo_id", photoId);
                    cover.put("main_url", url);
                    cover.put("huge_url", url);
                    cover.put("large_url", url);
                    cover.put("tiny_url", url);
                    covers.add(cover);
                }
            }
            reply.put("covers", covers);
            reply.put("anniversary", anniversary);
            int unread = 0;
            synchronized (this) {
                for (Feed feed : feedsBySpace.getOrDefault(space.loveSpaceId, new ArrayList<>())) {
                    for (Comment c : feed.comments) {
                        unread += c.seenBy.contains(me.userId) ? 0 : 1;
                    }
                }
            }
            reply.put("new_comment_count", unread);
            return reply;
        }
    }

    /** /v5/timeline/comment/add: access_token, feed_id, text; comment_id, time. */
    public Map<String, Object> addComment(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String text = p.getOrDefault("text", "").trim();
            if (text.isEmpty()) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "The comment is empty");
            }
            synchronized (this) {
                Feed feed = feedOf(me.loveSpaceId, parseLong(p.get("feed_id"), 0));
                if (feed == null) {
                    return Backend.error(ERROR_NO_FEED, "No such feed");
                }
                Comment comment = new Comment();
                comment.commentId = nextCommentId++;
                comment.userId = me.userId;
                comment.text = text;
                comment.time = LocalDateTime.now(SERVER_ZONE).withNano(0);
                comment.seenBy.add(me.userId);
                feed.comments.add(comment);
                feed.commentCount = feed.comments.size();
                Map<String, Object> reply = Backend.ok();
                reply.put("comment_id", comment.commentId);
                reply.put("time", format(comment.time));
                return reply;
            }
        }
    }

    /** /v5/timeline/comment/delete: access_token, feed_id, comment_id (one of mine). */
    public Map<String, Object> deleteComment(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            synchronized (this) {
                Feed feed = feedOf(me.loveSpaceId, parseLong(p.get("feed_id"), 0));
                long commentId = parseLong(p.get("comment_id"), 0);
                if (feed == null || !feed.comments.removeIf(c -> c.commentId == commentId && c.userId == me.userId)) {
                    return Backend.error(ERROR_NO_FEED, "No such comment of yours");
                }
                feed.commentCount = feed.comments.size();
                return Backend.ok();
            }
        }
    }

    /**
     * /v5/timeline/comment/new: access_token; feeds (with comments) that have comments I have not
     * read, newest first; those comments count as read afterwards.
     */
    public Map<String, Object> newComments(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            List<Map<String, Object>> feeds = new ArrayList<>();
            synchronized (this) {
                List<Feed> all = feedsBySpace.getOrDefault(me.loveSpaceId, new ArrayList<>());
                for (int i = all.size() - 1; i >= 0; i--) {
                    Feed feed = all.get(i);
                    boolean unread = false;
                    for (Comment c : feed.comments) {
                        unread |= !c.seenBy.contains(me.userId);
                    }
                    if (unread) {
                        feeds.add(toMapWithComments(feed, me.userId));
                        for (Comment c : feed.comments) {
                            c.seenBy.add(me.userId);
                        }
                    }
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("feeds", feeds);
            return reply;
        }
    }

    /** /v5/timeline/comment/list: access_token, offset (1 = newest), limit; commented feeds with comments. */
    public Map<String, Object> commentedFeeds(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            int offset = (int) Math.max(1, parseLong(p.get("offset"), 1));
            int limit = (int) parseLong(p.get("limit"), 20);
            List<Map<String, Object>> feeds = new ArrayList<>();
            synchronized (this) {
                List<Feed> all = feedsBySpace.getOrDefault(me.loveSpaceId, new ArrayList<>());
                int index = 0;
                for (int i = all.size() - 1; i >= 0 && feeds.size() < limit; i--) {
                    Feed feed = all.get(i);
                    if (!feed.comments.isEmpty() && ++index >= offset) {
                        feeds.add(toMapWithComments(feed, me.userId));
                    }
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("feeds", feeds);
            return reply;
        }
    }

    private Feed feedOf(long loveSpaceId, long feedId) {
        for (Feed feed : feedsBySpace.getOrDefault(loveSpaceId, new ArrayList<>())) {
            if (feed.feedId == feedId) {
                return feed;
            }
        }
        return null;
    }

    /** /v5/timeline/feed/delete: access_token, feed_id (a feed of mine); the feed goes with its comments. */
    public Map<String, Object> feedDelete(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            synchronized (this) {
                Feed feed = feedOf(me.loveSpaceId, parseLong(p.get("feed_id"), 0));
                if (feed == null || feed.userId != me.userId) {
                    return Backend.error(ERROR_NO_FEED, "No such feed of yours");
                }
                feedsBySpace.get(me.loveSpaceId).remove(feed);
                return Backend.ok();
            }
        }
    }

    /** /v5/timeline/feed/comments: access_token, feed_id; subject_id (the feed) and its comments, oldest first. */
    public Map<String, Object> feedComments(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            synchronized (this) {
                Feed feed = feedOf(me.loveSpaceId, parseLong(p.get("feed_id"), 0));
                if (feed == null) {
                    return Backend.error(ERROR_NO_FEED, "No such feed");
                }
                Map<String, Object> reply = Backend.ok();
                reply.put("subject_id", feed.feedId);
                reply.put("comments", toMapWithComments(feed, me.userId).get("comments"));
                return reply;
            }
        }
    }

    private Map<String, Object> toMapWithComments(Feed feed, long readerId) {
        Map<String, Object> item = toMap(feed);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment c : feed.comments) {
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("comment_id", c.commentId);
            comment.put("user_id", c.userId);
            comment.put("text", c.text);
            comment.put("time", format(c.time));
            comment.put("new_add", c.seenBy.contains(readerId) ? 0 : 1);
            comments.add(comment);
        }
        item.put("comments", comments);
        return item;
    }

    /**
     * /v5/timeline/cover: access_token, photo_id (an uploaded photo), replace_photo_id (the cover it
     * takes the place of; else it is added, up to 3); photo_id, url (and main/large/huge/tiny_url).
     */
    public Map<String, Object> setCover(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long photoId = parseLong(p.get("photo_id"), 0);
            String url = media.photoUrl(photoId);
            if (url == null) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "No such photo");
            }
            synchronized (this) {
                List<Long> covers = coversBySpace.computeIfAbsent(me.loveSpaceId, k -> new ArrayList<>());
                int index = covers.indexOf(parseLong(p.get("replace_photo_id"), 0));
                if (index >= 0) {
                    covers.set(index, photoId);
                } else if (covers.size() < 3) {
                    covers.add(photoId);
                } else {
                    return Backend.error(Backend.ERROR_BAD_PARAMS, "There are 3 covers already");
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("photo_id", photoId);
            reply.put("url", url);
            // The stand-in keeps one size of a photo: it is each size's URL.
            for (String size : new String[]{"main_url", "large_url", "huge_url", "tiny_url"}) {
                reply.put(size, url);
            }
            return reply;
        }
    }

    /** /v5/timeline/cover/delete: access_token, photo_id (one of the space's covers). */
    public Map<String, Object> deleteCover(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long photoId = parseLong(p.get("photo_id"), 0);
            synchronized (this) {
                if (!coversBySpace.getOrDefault(me.loveSpaceId, new ArrayList<>()).remove(photoId)) {
                    return Backend.error(Backend.ERROR_BAD_PARAMS, "No such cover");
                }
            }
            return Backend.ok();
        }
    }

    /** /v5/photo/get: access_token, photo_id; photo_id, url, large_url, huge_url. */
    public Map<String, Object> photoInfo(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
        }
        long photoId = parseLong(p.get("photo_id"), 0);
        String url = media.photoUrl(photoId);
        if (url == null) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "No such photo");
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("photo_id", photoId);
        reply.put("url", url);
        reply.put("large_url", url);
        reply.put("huge_url", url);
        return reply;
    }

    /** /v5/lovetask/complete: access_token, love_task_id, timeline_feed_id (a feed of the space). */
    public Map<String, Object> completeLoveTask(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long taskId = parseLong(p.get("love_task_id"), 0);
            long feedId = parseLong(p.get("timeline_feed_id"), 0);
            if (taskId <= 0) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Missing love_task_id");
            }
            synchronized (this) {
                boolean found = false;
                found = feedOf(me.loveSpaceId, feedId) != null;
                if (!found) {
                    return Backend.error(ERROR_NO_FEED, "No such feed");
                }
                loveTasksBySpace.computeIfAbsent(me.loveSpaceId, k -> new HashMap<>()).put(taskId, feedId);
            }
            return Backend.ok();
        }
    }

    /** /v5/timeline/feed/info: access_token, feed_id; feed (as listed, with its photos as photos_v5). */
    public Map<String, Object> feedInfo(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            synchronized (this) {
                Feed feed = feedOf(me.loveSpaceId, parseLong(p.get("feed_id"), 0));
                if (feed == null) {
                    return Backend.error(ERROR_NO_FEED, "No such feed");
                }
                Map<String, Object> item = toMap(feed);
                Object photos = item.get("photos");
                item.put("photos_v5", photos == null ? new ArrayList<>() : photos);
                Map<String, Object> reply = Backend.ok();
                reply.put("feed", item);
                return reply;
            }
        }
    }

    /** /v5/timeline/feed/get: access_token, feed_id; the feed's fields (as listed) with all its comments, which the reader has now seen. */
    public Map<String, Object> feedGet(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            synchronized (this) {
                Feed feed = feedOf(me.loveSpaceId, parseLong(p.get("feed_id"), 0));
                if (feed == null) {
                    return Backend.error(ERROR_NO_FEED, "No such feed");
                }
                Map<String, Object> reply = Backend.ok();
                reply.putAll(toMapWithComments(feed, me.userId));
                for (Comment c : feed.comments) {
                    c.seenBy.add(me.userId);
                }
                return reply;
            }
        }
    }

    /**
     * /v5/album/record/info: access_token, album_id, record_id (the id of one photo of the upload);
     * record: the photos its uploader put in the album at the same time, as a JSON array of URLs.
     */
    public Map<String, Object> albumRecord(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            List<Long> members = space == null ? Arrays.asList(me.userId) : Arrays.asList(space.maleId, space.femaleId);
            long albumId = parseLong(p.get("album_id"), 0);
            long recordId = parseLong(p.get("record_id"), 0);
            List<SurpriseEndpoints.UploadedPhoto> photos = media.photosOfAlbum(members, albumId);
            SurpriseEndpoints.UploadedPhoto first = null;
            for (SurpriseEndpoints.UploadedPhoto photo : photos) {
                if (photo.photoId == recordId) {
                    first = photo;
                }
            }
            if (first == null) {
                return Backend.error(ERROR_NO_FEED, "No such upload");
            }
            StringBuilder urls = new StringBuilder("[");
            for (SurpriseEndpoints.UploadedPhoto photo : photos) {
                if (photo.userId == first.userId && java.util.Objects.equals(photo.time, first.time)) {
                    urls.append(urls.length() > 1 ? "," : "").append('"').append(photo.url.replace("\"", "\\\"")).append('"');
                }
            }
            urls.append(']');
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("record_id", recordId);
            record.put("album_id", albumId);
            record.put("user_id", first.userId);
            record.put("photos", urls.toString());
            Map<String, Object> reply = Backend.ok();
            reply.put("record", record);
            return reply;
        }
    }

    /** /v5/album/photo/list: access_token, album_id; photos [photo_id, url, user_id, time], newest first. */
    public Map<String, Object> albumPhotos(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            List<Long> members = space == null ? Arrays.asList(me.userId) : Arrays.asList(space.maleId, space.femaleId);
            long albumId = parseLong(p.get("album_id"), 0);
            List<Map<String, Object>> photos = new ArrayList<>();
            for (SurpriseEndpoints.UploadedPhoto photo : media.photosOfAlbum(members, albumId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("photo_id", photo.photoId);
                item.put("url", photo.url);
                item.put("user_id", photo.userId);
                item.put("time", photo.time);
                photos.add(item);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("photos", photos);
            return reply;
        }
    }

    /** /v5/analyst/gray: access_token, gray_type; config (1 on, 0 off). */
    public Map<String, Object> gray(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
        }
        int type = (int) parseLong(p.get("gray_type"), 0);
        Map<String, Object> reply = Backend.ok();
        synchronized (this) {
            reply.put("config", graySwitches.getOrDefault(type, 1));
        }
        return reply;
    }

    /** /v5/analyst/click: access_token, module, position; counted. */
    public Map<String, Object> click(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
        }
        synchronized (this) {
            clicks.merge(p.get("module") + "/" + p.get("position"), 1, Integer::sum);
        }
        return Backend.ok();
    }

    private Map<String, Object> toMap(Feed feed) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("feed_id", feed.feedId);
        item.put("user_id", feed.userId);
        item.put("feed_type", feed.feedType);
        item.put("sub_type", 0);
        item.put("op", 0);
        item.put("subject_id", 0);
        item.put("text", feed.text);
        List<Map<String, Object>> photos = new ArrayList<>();
        for (long photoId : feed.photoIds) {
            String url = media.photoUrl(photoId);
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("photo_id", photoId);
            photo.put("main_url", url);
            photo.put("huge_url", url);
            photo.put("large_url", url);
            photo.put("tiny_url", url);
            photos.add(photo);
        }
        if (feed.video && !feed.photoIds.isEmpty()) {
            long frameId = feed.photoIds.get(0);
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("photo_id", frameId);
            video.put("frame_url", media.photoUrl(frameId));
            video.put("video_url", media.videoUrlOfPhoto(frameId));
            item.put("video", video);
        } else {
            item.put("photos", photos);
        }
        if (feed.placeName != null) {
            Map<String, Object> place = new LinkedHashMap<>();
            place.put("place_name", feed.placeName);
            place.put("longitude", feed.longitude == null ? 0d : feed.longitude);
            place.put("latitude", feed.latitude == null ? 0d : feed.latitude);
            item.put("place", place);
        }
        item.put("time", format(feed.time));
        item.put("post_status", 0);
        item.put("comment_count", feed.commentCount);
        item.put("extension", feed.extension);
        return item;
    }

    static String format(LocalDateTime time) {
        return time.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static LocalDateTime parseTime(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return LocalDateTime.parse(value.trim().replace(' ', 'T'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double parseDouble(String value) {
        try {
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long parseLong(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}

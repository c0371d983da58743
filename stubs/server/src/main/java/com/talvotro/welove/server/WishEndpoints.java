package com.talvotro.welove.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The old wish list of the backend stand-in, kept per love space: /v1/wish/list (the space's
 * wishes, newest first, or only one partner's) and /v1/wish/add (a wish with its text, extension
 * and an optional photo as the multipart part "photo", kept and served at /wishphoto/ID). The newer
 * screens add a wish with an uploaded photo's id (/v5/wish/add), fetch one (/v5/ugc/get), delete or
 * realize their own (/v5/wish/delete, /v5/wish/realize) and reply to the partner's
 * (/v5/wish/reply/add, /v5/wish/reply/list). All need a valid access_token of a user in a love space.
 */
public class WishEndpoints {

    /** One wish of a love space. */
    private static class Wish {
        long wishId;
        long userId;
        String text;
        String time;
        String extension;
        String photoUrl;
        int width;
        int height;
        int realize;
        int replySubType;
        final List<Reply> replies = new ArrayList<>();
    }

    /** One reply to a wish. */
    private static class Reply {
        long replyId;
        long userId;
        int subType;
        String time;
    }

    private final Backend backend;
    private final Supplier<String> baseUrl;
    private final Gson gson = new Gson();
    /** Love space id to its wishes, oldest first. */
    private final Map<Long, List<Wish>> wishes = new HashMap<>();
    private final Map<Long, QqSpaceEndpoints.Part> photos = new HashMap<>();
    private long nextWishId = 50_001;
    private long nextPhotoId = 1;
    private long nextReplyId = 1;
    private Function<Long, String> photoUrls = id -> null;
    /** Where a new wish is told to the partner (a bubble card); none until set. */
    private CircleEndpoints circle;

    public WishEndpoints(Backend backend, Supplier<String> baseUrl) {
        this.backend = backend;
        this.baseUrl = baseUrl;
    }

    /**
     * /v1/wish/list: access_token, user_id (0: both partners' wishes, else only that user's), start,
     * count. Answers wishes [{user_id, wish_id, text, time, realize, reply_sub_type, extension,
     * photo {photo_url, width, height} when it has one}], newest first.
     */
    public Map<String, Object> list(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Not in a love space");
            }
            long userId = parseLong(p.get("user_id"), 0);
            int start = (int) parseLong(p.get("start"), 0);
            int count = (int) parseLong(p.get("count"), 20);
            List<Map<String, Object>> items = new ArrayList<>();
            synchronized (this) {
                List<Wish> all = wishes.getOrDefault(me.loveSpaceId, new ArrayList<>());
                int skipped = 0;
                for (int i = all.size() - 1; i >= 0 && items.size() < count; i--) {
                    Wish wish = all.get(i);
                    if (userId != 0 && wish.userId != userId) {
                        continue;
                    }
                    if (skipped < start) {
                        skipped++;
                        continue;
                    }
                    items.add(toMap(wish));
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("wishes", items);
            return reply;
        }
    }

    /**
     * /v1/wish/add: access_token, text, extension (form or multipart), and the photo as the part
     * "photo" (optional). Answers wish_id, photo_url (when a photo came) and time.
     */
    public void add(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            Map<String, String> fields = new HashMap<>();
            QqSpaceEndpoints.Part picture = null;
            byte[] body = QqSpaceEndpoints.readAll(exchange.getRequestBody());
            String boundary = QqSpaceEndpoints.boundaryOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (boundary != null) {
                Map<String, QqSpaceEndpoints.Part> parts = QqSpaceEndpoints.parseMultipart(body, boundary);
                fields.putAll(QqSpaceEndpoints.fieldsOf(parts));
                picture = parts.get("photo");
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            reply = add(fields, picture);
        } catch (RuntimeException e) {
            reply = Backend.error(Backend.ERROR_BAD_PARAMS, "Unreadable request");
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    /** Adds a wish of the token's user to the user's love space (see {@link #add(HttpExchange)}). */
    public Map<String, Object> add(Map<String, String> p, QqSpaceEndpoints.Part picture) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Not in a love space");
            }
            boolean hasPhoto = picture != null && picture.data != null && picture.data.length > 0;
            String text = p.get("text");
            if (Backend.isEmpty(text) && !hasPhoto) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "A wish needs a text or a photo");
            }
            Wish wish = new Wish();
            wish.userId = me.userId;
            wish.text = text == null ? "" : text;
            wish.extension = p.get("extension");
            wish.time = now();
            synchronized (this) {
                wish.wishId = nextWishId++;
                if (hasPhoto) {
                    long photoId = nextPhotoId++;
                    photos.put(photoId, picture);
                    wish.photoUrl = baseUrl.get() + "wishphoto/" + photoId;
                    wish.width = (int) parseLong(p.get("width"), 0);
                    wish.height = (int) parseLong(p.get("height"), 0);
                }
                wishes.computeIfAbsent(me.loveSpaceId, k -> new ArrayList<>()).add(wish);
            }
            if (circle != null) {
                circle.addAction(me.userId, "wish_publish", wish.wishId, wish.text, 0, null);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("wish_id", wish.wishId);
            if (wish.photoUrl != null) {
                reply.put("photo_url", wish.photoUrl);
            }
            reply.put("time", wish.time);
            return reply;
        }
    }

    /** The partner's bubbles, where each new wish is recorded as a "wish_publish" action. */
    public void setCircle(CircleEndpoints circle) {
        this.circle = circle;
    }

    /** Where the URL of a photo uploaded to /v5/photo/upload is found by its id. */
    public void setPhotoUrls(Function<Long, String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    /**
     * /v5/wish/add: access_token, text, extension, photo_id (a photo uploaded before; 0 none).
     * Answers wish_id, photo_url (when it has a photo) and time.
     */
    public Map<String, Object> addWithPhotoId(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Not in a love space");
            }
            long photoId = parseLong(p.get("photo_id"), 0);
            String photoUrl = photoId == 0 ? null : photoUrls.apply(photoId);
            if (photoId != 0 && photoUrl == null) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "No such photo");
            }
            String text = p.get("text");
            if (Backend.isEmpty(text) && photoUrl == null) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "A wish needs a text or a photo");
            }
            Wish wish = new Wish();
            wish.userId = me.userId;
            wish.text = text == null ? "" : text;
            wish.extension = p.get("extension");
            wish.time = now();
            wish.photoUrl = photoUrl;
            synchronized (this) {
                wish.wishId = nextWishId++;
                wishes.computeIfAbsent(me.loveSpaceId, k -> new ArrayList<>()).add(wish);
            }
            if (circle != null) {
                circle.addAction(me.userId, "wish_publish", wish.wishId, wish.text, 0, null);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("wish_id", wish.wishId);
            if (photoUrl != null) {
                reply.put("photo_url", photoUrl);
            }
            reply.put("time", wish.time);
            return reply;
        }
    }

    /**
     * /v5/ugc/get: access_token, subject_id (a wish of the user's love space). Answers user_id,
     * text, time, realize, reply_sub_type and photo {photo_url, width, height} when it has one.
     */
    public Map<String, Object> get(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Wish wish = find(me, parseLong(p.get("subject_id"), 0));
            if (wish == null) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "No such wish");
            }
            Map<String, Object> reply = Backend.ok();
            reply.putAll(toMap(wish));
            return reply;
        }
    }

    /** /v5/wish/reply/list: access_token, wish_id. Answers reply [{user_id, sub_type, time}], oldest first. */
    public Map<String, Object> replies(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Wish wish = find(me, parseLong(p.get("wish_id"), 0));
            if (wish == null) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "No such wish");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Reply r : wish.replies) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("user_id", r.userId);
                item.put("sub_type", r.subType);
                item.put("time", r.time);
                items.add(item);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("reply", items);
            return reply;
        }
    }

    /** /v5/wish/delete: access_token, wish_id (one of the user's own wishes). */
    public Map<String, Object> delete(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Wish wish = find(me, parseLong(p.get("wish_id"), 0));
            if (wish == null || wish.userId != me.userId) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Not your wish");
            }
            synchronized (this) {
                wishes.get(me.loveSpaceId).remove(wish);
            }
            return Backend.ok();
        }
    }

    /** /v5/wish/realize: access_token, wish_id (one of the user's own wishes), realize (0 or 1). */
    public Map<String, Object> realize(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Wish wish = find(me, parseLong(p.get("wish_id"), 0));
            long realize = parseLong(p.get("realize"), -1);
            if (wish == null || wish.userId != me.userId) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Not your wish");
            }
            if (realize != 0 && realize != 1) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "realize is 0 or 1");
            }
            wish.realize = (int) realize;
            return Backend.ok();
        }
    }

    /**
     * /v5/wish/reply/add: access_token, wish_id (the partner's wish), sub_type (50002-50007). The
     * wish's reply type becomes the new one. Answers reply_id and time.
     */
    public Map<String, Object> reply(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Wish wish = find(me, parseLong(p.get("wish_id"), 0));
            int subType = (int) parseLong(p.get("sub_type"), 0);
            if (wish == null || wish.userId == me.userId) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Not the partner's wish");
            }
            if (subType < 50002 || subType > 50007) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Unknown reply");
            }
            Reply r = new Reply();
            r.userId = me.userId;
            r.subType = subType;
            r.time = now();
            synchronized (this) {
                r.replyId = nextReplyId++;
            }
            wish.replies.add(r);
            wish.replySubType = subType;
            Map<String, Object> reply = Backend.ok();
            reply.put("reply_id", r.replyId);
            reply.put("time", r.time);
            return reply;
        }
    }

    /** The wish of the user's love space with the id, or null. */
    private synchronized Wish find(Backend.Account me, long wishId) {
        for (Wish wish : wishes.getOrDefault(me.loveSpaceId, new ArrayList<>())) {
            if (wish.wishId == wishId) {
                return wish;
            }
        }
        return null;
    }

    /** GET /wishphoto/ID: the photo of a wish. */
    public void serve(HttpExchange exchange) throws IOException {
        QqSpaceEndpoints.servePart(exchange, id -> {
            synchronized (this) {
                return photos.get(id);
            }
        });
    }

    private static Map<String, Object> toMap(Wish wish) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("user_id", wish.userId);
        item.put("wish_id", wish.wishId);
        item.put("text", wish.text);
        item.put("time", wish.time);
        item.put("realize", wish.realize);
        item.put("reply_sub_type", wish.replySubType);
        if (wish.extension != null) {
            item.put("extension", wish.extension);
        }
        if (wish.photoUrl != null) {
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("photo_url", wish.photoUrl);
            photo.put("width", wish.width);
            photo.put("height", wish.height);
            item.put("photo", photo);
        }
        return item;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

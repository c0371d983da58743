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
import java.util.function.Supplier;

/**
 * The old wish list of the backend stand-in, kept per love space: /v1/wish/list (the space's
 * wishes, newest first, or only one partner's) and /v1/wish/add (a wish with its text, extension
 * and an optional photo as the multipart part "photo", kept and served at /wishphoto/ID). All need
 * a valid access_token of a user in a love space.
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
    }

    private final Backend backend;
    private final Supplier<String> baseUrl;
    private final Gson gson = new Gson();
    /** Love space id to its wishes, oldest first. */
    private final Map<Long, List<Wish>> wishes = new HashMap<>();
    private final Map<Long, QqSpaceEndpoints.Part> photos = new HashMap<>();
    private long nextWishId = 50_001;
    private long nextPhotoId = 1;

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
                for (QqSpaceEndpoints.Part part : parts.values()) {
                    if (part.fileName == null) {
                        fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                    }
                }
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
            Map<String, Object> reply = Backend.ok();
            reply.put("wish_id", wish.wishId);
            if (wish.photoUrl != null) {
                reply.put("photo_url", wish.photoUrl);
            }
            reply.put("time", wish.time);
            return reply;
        }
    }

    /** GET /wishphoto/ID: the photo of a wish. */
    public void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            QqSpaceEndpoints.Part photo;
            try {
                long id = Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
                synchronized (this) {
                    photo = photos.get(id);
                }
            } catch (NumberFormatException e) {
                photo = null;
            }
            if (photo == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type",
                    photo.contentType == null ? "image/jpeg" : photo.contentType);
            exchange.sendResponseHeaders(200, photo.data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(photo.data);
            }
        } finally {
            exchange.close();
        }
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

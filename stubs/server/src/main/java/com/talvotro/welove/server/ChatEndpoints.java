package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;

/**
 * The couple's chat and the push channel.
 * Chat: /v5/chat/list (love_space_id, begin_time, end_time, start, count: the space's feeds newest
 * first, between the times), /v5/chat/send (client_id, sub_type, extension and the content fields:
 * a new feed, time in China time "yyyy-MM-dd HH:mm:ss"; the partner gets a 20994 packet),
 * /v5/chat/media/upload (client_id, media_type, part, end, data in base64: the parts of a file; the
 * last part's answer has media_id and url, served at /chat/media/ID), /v5/chat/read (client_ids,
 * comma separated: the partner gets a 21013 read receipt).
 * Push: /v5/push/poll (the packets waiting for the user, taken) and /v5/push/send (packet_type,
 * type: a packet to the partner, e.g. 21012 typing).
 */
public class ChatEndpoints {

    private XmppServer xmpp;

    /** The user has no partner to chat with. */
    public static final int ERROR_NOT_PAIRED = 4101;

    private static final String[] CONTENT_FIELDS = {"text", "item_id", "extra", "media_id", "url", "thumb_url",
            "width", "height", "duration", "eff_type", "size", "latitude", "longitude"};
    private static final String[] NUMBER_FIELDS = {"item_id", "extra", "media_id", "width", "height", "duration",
            "eff_type", "size", "latitude", "longitude"};

    private final Backend backend;
    private final Supplier<String> baseUrl;
    /** Love space id to its feeds, oldest first. */
    private final Map<Long, List<Map<String, Object>>> feeds = new HashMap<>();
    /** User id to the packets waiting for the user. */
    private final Map<Long, List<Map<String, Object>>> packets = new HashMap<>();
    /** "user:client id:media type" to the parts received so far. */
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
    private final Map<Long, byte[]> media = new HashMap<>();
    private long nextFeedId = 900_001;
    private long nextMediaId = 800_001;

    public ChatEndpoints(Backend backend, Supplier<String> baseUrl) {
        this.backend = backend;
        this.baseUrl = baseUrl;
    }

    public Map<String, Object> list(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String begin = p.get("begin_time");
            String end = p.get("end_time");
            int start = parse(p.get("start"), 0);
            int count = parse(p.get("count"), 20);
            List<Map<String, Object>> all = feeds.getOrDefault(me.loveSpaceId, new ArrayList<>());
            List<Map<String, Object>> page = new ArrayList<>();
            int skipped = 0;
            for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
                Map<String, Object> feed = all.get(i);
                String time = (String) feed.get("time");
                if ((end != null && !end.isEmpty() && time.compareTo(end) >= 0)
                        || (begin != null && !begin.isEmpty() && time.compareTo(begin) <= 0)) {
                    continue;
                }
                if (skipped++ < start) {
                    continue;
                }
                page.add(feed);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("users", new ArrayList<>());
            reply.put("feeds", page);
            return reply;
        }
    }

    /** The push server that also tells the partner of a new feed (the old home listens there). */
    public void setXmpp(XmppServer xmpp) {
        this.xmpp = xmpp;
    }

    public Map<String, Object> send(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long partnerId = backend.partnerOf(me.userId);
            if (partnerId == 0) {
                return Backend.error(ERROR_NOT_PAIRED, "You are not paired yet");
            }
            Map<String, Object> feed = new LinkedHashMap<>();
            long feedId = nextFeedId++;
            String time = now();
            feed.put("feed_id", feedId);
            feed.put("user_id", me.userId);
            feed.put("sub_type", parse(p.get("sub_type"), 7));
            feed.put("time", time);
            feed.put("extension", p.getOrDefault("extension", "{\"cid\":\"" + p.get("client_id") + "\"}"));
            for (String field : CONTENT_FIELDS) {
                String value = p.get(field);
                if (value != null) {
                    feed.put(field, isNumber(field) ? (Object) parseDouble(value) : value);
                }
            }
            feeds.computeIfAbsent(me.loveSpaceId, s -> new ArrayList<>()).add(feed);
            push(partnerId, packet(20994));
            if (xmpp != null && xmpp.isStarted()) {
                // the old home hears new chat feeds over XMPP (type 15: chat)
                Map<String, Object> notice = new LinkedHashMap<>();
                notice.put("type", 15);
                notice.put("count", 1);
                xmpp.push(partnerId, "chat", notice, me.userName + " sent you a message");
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("feed_id", feedId);
            reply.put("time", time);
            return reply;
        }
    }

    public Map<String, Object> uploadMedia(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String key = me.userId + ":" + p.get("client_id") + ":" + p.get("media_type");
            if (parse(p.get("part"), 0) == 0) {
                uploads.remove(key);
            }
            ByteArrayOutputStream bytes = uploads.computeIfAbsent(key, k -> new ByteArrayOutputStream());
            String data = p.get("data");
            if (data != null && !data.isEmpty()) {
                byte[] part;
                try {
                    part = Base64.getDecoder().decode(data);
                } catch (IllegalArgumentException e) {
                    return Backend.error(Backend.ERROR_BAD_PARAMS, "The part is no base64");
                }
                bytes.write(part, 0, part.length);
            }
            Map<String, Object> reply = Backend.ok();
            if ("1".equals(p.get("end"))) {
                uploads.remove(key);
                long mediaId = nextMediaId++;
                media.put(mediaId, bytes.toByteArray());
                reply.put("media_id", mediaId);
                reply.put("url", baseUrl.get() + "chat/media/" + mediaId);
            }
            return reply;
        }
    }

    public Map<String, Object> read(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long partnerId = backend.partnerOf(me.userId);
            List<String> clientIds = new ArrayList<>();
            for (String id : p.getOrDefault("client_ids", "").split(",")) {
                if (!id.isEmpty()) {
                    clientIds.add(id);
                }
            }
            if (partnerId != 0 && !clientIds.isEmpty()) {
                Map<String, Object> receipt = packet(21013);
                receipt.put("client_ids", clientIds);
                push(partnerId, receipt);
            }
            return Backend.ok();
        }
    }

    public Map<String, Object> poll(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            List<Map<String, Object>> waiting = packets.remove(me.userId);
            Map<String, Object> reply = Backend.ok();
            reply.put("packets", waiting == null ? new ArrayList<>() : waiting);
            return reply;
        }
    }

    public Map<String, Object> pushSend(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long partnerId = backend.partnerOf(me.userId);
            if (partnerId == 0) {
                return Backend.error(ERROR_NOT_PAIRED, "You are not paired yet");
            }
            Map<String, Object> packet = packet(parse(p.get("packet_type"), 0));
            packet.put("type", parse(p.get("type"), 0));
            push(partnerId, packet);
            return Backend.ok();
        }
    }

    /** Queues a packet for the user (tests may push as the server would). */
    public void push(long userId, Map<String, Object> packet) {
        synchronized (backend) {
            packets.computeIfAbsent(userId, u -> new ArrayList<>()).add(packet);
        }
    }

    /** The feeds of the love space, oldest first. */
    public List<Map<String, Object>> feedsOf(long loveSpaceId) {
        synchronized (backend) {
            return new ArrayList<>(feeds.getOrDefault(loveSpaceId, new ArrayList<>()));
        }
    }

    /** /chat/media/ID: an uploaded media file. */
    public void serveMedia(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            synchronized (backend) {
                long id = parseLong(path.substring(path.lastIndexOf('/') + 1));
                body = media.get(id);
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, Object> packet(int packetType) {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("packet_type", packetType);
        return packet;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    private static boolean isNumber(String field) {
        for (String n : NUMBER_FIELDS) {
            if (n.equals(field)) {
                return true;
            }
        }
        return false;
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The side endpoints of the backend stand-in: push channels' device tokens, the moments of the two
 * members of a love space, breaking up a love space, and the download of a new version's APK (a
 * small file served as it is).
 */
public class SideEndpoints {

    /** The path the new version's APK is served at. */
    public static final String APK_PATH = "/download/welove.apk";

    /** The user has no love space to break up. */
    public static final int ERROR_NOT_PAIRED = 1301;
    /** The user asked for the moments of someone outside the love space. */
    public static final int ERROR_NOT_IN_SPACE = 1302;

    private final Backend backend;
    /** User id to that user's push tokens, by channel type. */
    private final Map<Long, Map<Integer, String>> pushTokens = new HashMap<>();
    /** User id to that user's moments, oldest first. */
    private final Map<Long, List<Map<String, Object>>> moments = new HashMap<>();
    private long nextMomentId = 70001;
    private final byte[] apk;

    public SideEndpoints(Backend backend) {
        this.backend = backend;
        // A stand-in package: a zip's end record after a short text, big enough to show progress.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2048; i++) {
            text.append("welove update ").append(i).append('\n');
        }
        byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
        apk = new byte[body.length + 22];
        System.arraycopy(body, 0, apk, 0, body.length);
        apk[body.length] = 0x50;
        apk[body.length + 1] = 0x4b;
        apk[body.length + 2] = 0x05;
        apk[body.length + 3] = 0x06;
    }

    /** /v1/push/token/upload: access_token, token, type. Keeps the user's token of that channel. */
    public Map<String, Object> uploadPushToken(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String token = p.get("token");
            int type;
            try {
                type = Integer.parseInt(p.get("type"));
            } catch (NumberFormatException e) {
                type = 0;
            }
            if (Backend.isEmpty(token) || type == 0) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Missing token or type");
            }
            pushTokens.computeIfAbsent(me.userId, id -> new LinkedHashMap<>()).put(type, token);
            return Backend.ok();
        }
    }

    /**
     * Records a moment of the user: something done in the love space (a post, a wish, a check-in),
     * as the space's other endpoints would when they are added. Returns its id.
     */
    public long addMoment(long userId, String content) {
        synchronized (backend) {
            Map<String, Object> moment = new LinkedHashMap<>();
            long id = nextMomentId++;
            moment.put("moment_id", id);
            moment.put("content", content);
            moment.put("time", System.currentTimeMillis() / 1000);
            moments.computeIfAbsent(userId, u -> new ArrayList<>()).add(moment);
            return id;
        }
    }

    /**
     * /v5/moments/list: access_token, user_id (the user or the partner). That member's moments,
     * newest first.
     */
    public Map<String, Object> listMoments(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long userId;
            try {
                userId = Long.parseLong(p.get("user_id"));
            } catch (NumberFormatException e) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Missing user_id");
            }
            Backend.Account member = backend.account(userId);
            if (member == null || (member.userId != me.userId
                    && (me.loveSpaceId == 0 || member.loveSpaceId != me.loveSpaceId))) {
                return Backend.error(ERROR_NOT_IN_SPACE, "This user is not in your love space");
            }
            List<Map<String, Object>> list = new ArrayList<>(moments.getOrDefault(userId, new ArrayList<>()));
            Collections.reverse(list);
            Map<String, Object> reply = Backend.ok();
            reply.put("moments", list);
            return reply;
        }
    }

    /** /v1/space/breakup: access_token. Closes the user's love space; both are single again. */
    public Map<String, Object> breakUp(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (!backend.breakUp(me.userId)) {
                return Backend.error(ERROR_NOT_PAIRED, "You are not in a love space");
            }
            return Backend.ok();
        }
    }

    /** The push tokens the user uploaded, by channel type. */
    public Map<Integer, String> pushTokensOf(long userId) {
        synchronized (backend) {
            return new LinkedHashMap<>(pushTokens.getOrDefault(userId, new LinkedHashMap<>()));
        }
    }

    /** The bytes served at APK_PATH. */
    public byte[] getApk() {
        return apk.clone();
    }

    /** Serves the APK at APK_PATH (any other path under /download/ is not found). */
    public void serveDownload(HttpExchange exchange) throws IOException {
        try {
            if (!APK_PATH.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        } finally {
            exchange.close();
        }
    }
}

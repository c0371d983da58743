package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The video game's endpoints of the backend stand-in: each couple has one RTC room (numbered by
 * their love space); v5/game/rtc/bind seats the user in it and answers their id and a fresh token
 * for it, the RTC backend to use and whether the partner is already seated; v5/game/rtc/leave
 * gives the seat up. The ball games (1 punch, 2 kiss; mode 1 counts, 2 timed) keep each
 * couple's best score: v5/game/ball/score reports one, v5/game/ball/rank answers the ranking, the
 * couple's best and the share of couples it beats (a higher count, or a shorter time, is better).
 * All need a valid access_token. It also serves the video game's page
 * (game/videogame/index.html), which asks the app for the user over the JS bridge and then joins
 * the room with its video placement.
 */
public class GameEndpoints {

    /** The user has no love space, so no room. */
    public static final int ERROR_NO_ROOM = 1401;
    /** The room asked for is not the couple's. */
    public static final int ERROR_NOT_YOUR_ROOM = 1402;

    private final Backend backend;
    /** Seated users by room. */
    private final Map<Long, Set<Long>> rooms = new HashMap<>();
    /** Best score by "game:mode", then by love space. */
    private final Map<String, Map<Long, Integer>> bestScores = new HashMap<>();

    public GameEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** /v5/game/rtc/bind: access_token, room_id (0 = the couple's), rtc_type (optional). */
    public Map<String, Object> bind(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Long room = roomOf(me, p.get("room_id"));
            if (room == null) {
                return me.loveSpaceId == 0 ? Backend.error(ERROR_NO_ROOM, "Pair up first to play together")
                        : Backend.error(ERROR_NOT_YOUR_ROOM, "This is not your room");
            }
            Set<Long> seated = rooms.computeIfAbsent(room, k -> new HashSet<>());
            seated.add(me.userId);
            String type = p.get("rtc_type");
            Map<String, Object> reply = Backend.ok();
            reply.put("room_id", room);
            reply.put("user_id", String.valueOf(me.userId));
            reply.put("token", UUID.randomUUID().toString().replace("-", ""));
            reply.put("rtc_type", "tencent".equalsIgnoreCase(type) ? "tencent" : "bytedance");
            reply.put("lover_in_room", seated.contains(backend.partnerOf(me.userId)) ? 1 : 0);
            return reply;
        }
    }

    /** /v5/game/rtc/leave: access_token, room_id (0 = the couple's). */
    public Map<String, Object> leave(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Long room = roomOf(me, p.get("room_id"));
            if (room == null) {
                return Backend.error(ERROR_NOT_YOUR_ROOM, "This is not your room");
            }
            Set<Long> seated = rooms.get(room);
            if (seated != null) {
                seated.remove(me.userId);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("room_id", room);
            return reply;
        }
    }

    /** Whether the user sits in the room now. */
    public boolean isSeated(long roomId, long userId) {
        synchronized (backend) {
            Set<Long> seated = rooms.get(roomId);
            return seated != null && seated.contains(userId);
        }
    }

    /** /v5/game/ball/score: access_token, game_id, mode, score; keeps the couple's best. */
    public Map<String, Object> ballScore(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(ERROR_NO_ROOM, "Pair up first to play together");
            }
            int game = parse(p.get("game_id"));
            int mode = parse(p.get("mode"));
            int score = parse(p.get("score"));
            if (game <= 0 || mode <= 0 || score < 0) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "game_id, mode and score are needed");
            }
            Map<Long, Integer> scores = bestScores.computeIfAbsent(game + ":" + mode, k -> new HashMap<>());
            Integer best = scores.get(me.loveSpaceId);
            if (best == null || better(score, best, mode)) {
                scores.put(me.loveSpaceId, score);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("score", scores.get(me.loveSpaceId));
            return reply;
        }
    }

    /** /v5/game/ball/rank: access_token, game_id, mode; rank (best first), score, beated (percent). */
    public Map<String, Object> ballRank(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            int game = parse(p.get("game_id"));
            int mode = parse(p.get("mode"));
            Map<Long, Integer> scores = bestScores.getOrDefault(game + ":" + mode, new HashMap<>());
            List<Map.Entry<Long, Integer>> sorted = new ArrayList<>(scores.entrySet());
            sorted.sort((a, b) -> better(a.getValue(), b.getValue(), mode) ? -1 : better(b.getValue(), a.getValue(), mode) ? 1 : 0);
            List<Object> rank = new ArrayList<>();
            for (Map.Entry<Long, Integer> entry : sorted) {
                Backend.Space space = backend.space(entry.getKey());
                Map<String, Object> item = new java.util.LinkedHashMap<>();
                Backend.Account male = space == null ? null : backend.account(space.maleId);
                Backend.Account female = space == null ? null : backend.account(space.femaleId);
                item.put("user_name", male == null ? "" : male.userName);
                item.put("head_url", male == null ? "" : male.headUrl);
                item.put("lover_name", female == null ? "" : female.userName);
                item.put("lover_head_url", female == null ? "" : female.headUrl);
                item.put("score", entry.getValue());
                rank.add(item);
            }
            Integer mine = scores.get(me.loveSpaceId);
            int beaten = 0;
            if (mine != null) {
                for (int score : scores.values()) {
                    if (better(mine, score, mode)) {
                        beaten++;
                    }
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("rank", rank);
            reply.put("score", mine == null ? 0 : mine);
            reply.put("beated", scores.size() <= 1 || mine == null ? 0 : beaten * 100 / (scores.size() - 1));
            return reply;
        }
    }

    /** In the timed mode (2) less is better; else more. */
    private static boolean better(int score, int other, int mode) {
        return mode == 2 ? score < other : score > other;
    }

    private static int parse(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The video game's page: the app's bridge object is "talvotro", answers come to bridgeCallback. */
    static final String VIDEO_GAME_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>Play together</title></head>"
            + "<body style=\"background:transparent;color:#fff;font-family:sans-serif\">"
            + "<p id=\"status\">Joining…</p>"
            + "<button onclick=\"send('startScreenRecord')\">Record</button>"
            + "<button onclick=\"send('stopScreenRecord')\">Stop</button>"
            + "<button onclick=\"send('exitRoom')\">Leave</button>"
            + "<script>"
            + "function send(m,p){talvotro.call(JSON.stringify({methodName:m,paramsJson:p||{},context:''}));}"
            + "function bridgeCallback(s){var d=JSON.parse(s);var st=document.getElementById('status');"
            + "if(d.methodName==='getUserInfo'){send('joinRoom',{roomId:0,videoX:0,videoY:0,videoW:180,videoH:240,"
            + "loverVideoX:180,loverVideoY:0,loverVideoW:180,loverVideoH:240});}"
            + "else if(d.methodName==='joinRoom'){st.textContent='In the room';}"
            + "else if(d.methodName==='onLoverEnterRoom'){st.textContent='Your sweetheart is here';}"
            + "else if(d.methodName==='onLoverExitRoom'){st.textContent='Your sweetheart left';}"
            + "else if(d.result!==1){st.textContent='Error '+d.result;}}"
            + "send('getUserInfo');"
            + "</script></body></html>";

    /** Serves game/videogame/index.html; any other path under game/videogame/ is not found. */
    public void servePage(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean found = path.equals("/game/videogame/index.html") || path.equals("/game/videogame/");
            byte[] body = (found ? VIDEO_GAME_PAGE : "Not found").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", found ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The couple's room when the asked one is it (or none was asked); else null. */
    private static Long roomOf(Backend.Account me, String asked) {
        if (me.loveSpaceId == 0) {
            return null;
        }
        long room;
        try {
            room = asked == null || asked.isEmpty() ? 0 : Long.parseLong(asked);
        } catch (NumberFormatException e) {
            return null;
        }
        return room == 0 || room == me.loveSpaceId ? me.loveSpaceId : null;
    }
}

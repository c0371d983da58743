package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The games' side of the backend stand-in: the couple's love tree (each partner signs in once a
 * day and the tree grows by SIGN_IN_GROWTH; a day missed in the last COMPENSATE_DAYS days can be
 * made up for oneself or the partner; the magic house lists what the tree's growth buys), the game
 * pages of the game server (game/tree, kiss, house, sugar, farm: each calls the app's bridge
 * "talvotro" when it loads, named in its body's data-onload-call, and shows the answer that comes to
 * bridgeCallback) and the games' resource package (game/resources/VERSION.zip). All need a valid
 * access_token and a love space.
 */
public class GamePlayEndpoints {

    /** The user has no love space, so no tree. */
    public static final int ERROR_NO_TREE = 1411;
    /** Signed in today already. */
    public static final int ERROR_SIGNED_ALREADY = 1412;
    /** The day is not one that can be made up (not missed, or not within the last days). */
    public static final int ERROR_NOT_MISSED = 1413;
    public static final int SIGN_IN_GROWTH = 10;
    public static final int GROWTH_PER_LEVEL = 100;
    public static final int COMPENSATE_DAYS = 7;
    /** The magic house's goods: id, name, growth needed. */
    private static final Object[][] MAGIC_HOUSE = {{1, "Watering can", 20}, {2, "Sunshine", 50}, {3, "Rainbow", 120}};
    /** The game pages: path, title, the bridge call made on load. */
    private static final String[][] PAGES = {
            {"tree", "Love tree", "{\"methodName\":\"getTreeInfo\",\"paramsJson\":{\"treeVersion\":1,\"screenType\":0,\"isManual\":0},\"context\":\"onload\"}"},
            {"kiss", "Kiss game", "{\"methodName\":\"getToken\",\"paramsJson\":{},\"context\":\"onload\"}"},
            {"house", "Our house", "{\"methodName\":\"getMagicHouseList\",\"paramsJson\":{},\"context\":\"onload\"}"},
            {"sugar", "Sugar game", "{\"methodName\":\"getToken\",\"paramsJson\":{},\"context\":\"onload\"}"},
            {"farm", "Flower farm", "{\"methodName\":\"getToken\",\"paramsJson\":{},\"context\":\"onload\"}"},
    };

    /**
     * The games' reward video ad placements: game code, place, placement code (the ad platform's two
     * digits, "_", the place: 15 Sigmob, 16 TT, 17 GDT), priority, the platform's ad id.
     */
    private static final Object[][] AD_PLACEMENTS = {
            {3, "1", "16_1", 2, "tt-tree-reward"}, {3, "1", "15_1", 1, "sigmob-tree-reward"},
            {3, "2", "17_2", 1, "gdt-tree-reward"},
    };

    private final Backend backend;
    /** Signed-in days by user id. */
    private final Map<Long, TreeSet<LocalDate>> signIns = new HashMap<>();
    /** Days videos made by love space id. */
    private final Map<Long, Integer> videosMade = new HashMap<>();

    public GamePlayEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** /v5/game/ad/video/config: access_token, game_code; config_list: the game's placements, one list per place. */
    public Map<String, Object> adVideoConfig(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            Map<String, List<Map<String, Object>>> places = new LinkedHashMap<>();
            for (Object[] placement : AD_PLACEMENTS) {
                if (String.valueOf(placement[0]).equals(p.get("game_code"))) {
                    Map<String, Object> config = new LinkedHashMap<>();
                    config.put("place_code", placement[2]);
                    config.put("priority", placement[3]);
                    config.put("ad_id", placement[4]);
                    places.computeIfAbsent((String) placement[1], k -> new ArrayList<>()).add(config);
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("config_list", new ArrayList<>(places.values()));
            return reply;
        }
    }

    /** /v5/game/tree/signin: access_token; signs the user in today. */
    public Map<String, Object> signIn(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(ERROR_NO_TREE, "Pair up first to grow a tree");
            }
            if (!days(me.userId).add(LocalDate.now())) {
                return Backend.error(ERROR_SIGNED_ALREADY, "You signed in today already");
            }
            return treeOf(me);
        }
    }

    /** /v5/game/tree/info: access_token, tree_version, screen_type, is_manual; the couple's tree. */
    public Map<String, Object> info(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(ERROR_NO_TREE, "Pair up first to grow a tree");
            }
            return treeOf(me);
        }
    }

    /**
     * /v5/game/tree/video/info: access_token; the couple's days video: lasting_days (the days I have
     * signed in to the tree), lover_lasting_days (the partner's) and video_type, the template, which
     * takes turns per couple (0, 1, 0, ...) so that each new video looks different from the last.
     */
    public Map<String, Object> videoInfo(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(ERROR_NO_TREE, "Pair up first to grow a tree");
            }
            int made = videosMade.merge(me.loveSpaceId, 1, Integer::sum);
            Map<String, Object> reply = Backend.ok();
            reply.put("lasting_days", days(me.userId).size());
            reply.put("lover_lasting_days", days(backend.partnerOf(me.userId)).size());
            reply.put("video_type", (made - 1) % 2);
            return reply;
        }
    }

    /** /v5/game/tree/compensate: access_token, date (yyyy-MM-dd), for_lover (1: the partner's day). */
    public Map<String, Object> compensate(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(ERROR_NO_TREE, "Pair up first to grow a tree");
            }
            LocalDate date;
            try {
                date = LocalDate.parse(p.get("date"));
            } catch (RuntimeException e) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "date is needed (yyyy-MM-dd)");
            }
            long who = "1".equals(p.get("for_lover")) ? backend.partnerOf(me.userId) : me.userId;
            LocalDate today = LocalDate.now();
            if (!date.isBefore(today) || date.isBefore(today.minusDays(COMPENSATE_DAYS)) || !days(who).add(date)) {
                return Backend.error(ERROR_NOT_MISSED, "That day can't be made up");
            }
            return treeOf(me);
        }
    }

    /** /v5/game/tree/magichouse/list: access_token; goods [{id, name, growth, affordable}], growth. */
    public Map<String, Object> magicHouseList(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(ERROR_NO_TREE, "Pair up first to grow a tree");
            }
            int growth = growth(me);
            List<Object> goods = new ArrayList<>();
            for (Object[] item : MAGIC_HOUSE) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("id", item[0]);
                g.put("name", item[1]);
                g.put("growth", item[2]);
                g.put("affordable", growth >= (int) item[2] ? 1 : 0);
                goods.add(g);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("goods", goods);
            reply.put("growth", growth);
            return reply;
        }
    }

    private TreeSet<LocalDate> days(long userId) {
        return signIns.computeIfAbsent(userId, k -> new TreeSet<>());
    }

    private int growth(Backend.Account me) {
        return (days(me.userId).size() + days(backend.partnerOf(me.userId)).size()) * SIGN_IN_GROWTH;
    }

    /** The couple's tree: growth, level, sign-in days, who signed in today, my missed days. */
    private Map<String, Object> treeOf(Backend.Account me) {
        LocalDate today = LocalDate.now();
        TreeSet<LocalDate> mine = days(me.userId);
        List<String> missed = new ArrayList<>();
        for (int i = COMPENSATE_DAYS; i >= 1; i--) {
            if (!mine.contains(today.minusDays(i))) {
                missed.add(today.minusDays(i).toString());
            }
        }
        int growth = growth(me);
        Map<String, Object> reply = Backend.ok();
        reply.put("growth", growth);
        reply.put("level", growth / GROWTH_PER_LEVEL + 1);
        reply.put("sign_in_days", mine.size());
        reply.put("signed_today", mine.contains(today) ? 1 : 0);
        reply.put("lover_signed_today", days(backend.partnerOf(me.userId)).contains(today) ? 1 : 0);
        reply.put("missed_dates", missed);
        return reply;
    }

    /** The page of a game: it calls the bridge on load and shows each answer. */
    static String page(String title, String onLoadCall) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head>"
                + "<body data-onload-call='" + onLoadCall + "' style=\"font-family:sans-serif\">"
                + "<h1>" + title + "</h1><p id=\"answer\">Loading…</p>"
                + "<button onclick=\"send('treeSignIn')\">Sign in</button>"
                + "<button onclick=\"talvotro.submitScore&&talvotro.submitScore(1,++taps)\">Kiss</button>"
                + "<button onclick=\"send('closeWebview')\">Close</button>"
                + "<script>var taps=0;"
                + "function send(m,p){talvotro.call(JSON.stringify({methodName:m,paramsJson:p||{},context:m}));}"
                + "function bridgeCallback(s){document.getElementById('answer').textContent=s;}"
                + "window.onload=function(){talvotro.call(document.body.getAttribute('data-onload-call'));};"
                + "</script></body></html>";
    }

    /** Serves game/NAME (a game page) and game/resources/VERSION.zip; anything else is not found. */
    public void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/game/".length());
            byte[] body = null;
            String type = "text/html; charset=utf-8";
            for (String[] page : PAGES) {
                if (page[0].equals(path)) {
                    body = page(page[1], page[2]).getBytes(StandardCharsets.UTF_8);
                }
            }
            if (path.equals("resources/" + HomeEndpoints.TREE_VERSION + ".zip")) {
                body = resources();
                type = "application/zip";
            }
            if (body == null) {
                body = "Not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(type.startsWith("text/plain") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The games' resource package: each game's folder (its entry first, as zip tools write them) with its page, and the version. */
    private static byte[] resources() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(HomeEndpoints.TREE_VERSION.getBytes(StandardCharsets.UTF_8));
            for (String[] page : PAGES) {
                zip.putNextEntry(new ZipEntry(page[0] + "/"));
                zip.putNextEntry(new ZipEntry(page[0] + "/index.html"));
                zip.write(page(page[1], page[2]).getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }
}

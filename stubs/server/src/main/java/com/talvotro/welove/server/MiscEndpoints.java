package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Maps, cover extras and the love-space migration: /v1/location/name names the place at latlng
 * ("lat,lng") by the nearest town of a small gazetteer (reverse geocoding), with its distance when
 * it is not in the town; v5/cover/couplet answers the couplet page of the coming festival
 * (GET /web/couplet/N); /v1/qq/cooperation/vip/reward gives a QQ user's gift once;
 * v5/welove/migration/showstate and /progress tell a love space's migration (none started here).
 */
public class MiscEndpoints {

    /** Name, latitude, longitude of the towns the gazetteer knows. */
    private static final Object[][] TOWNS = {
            {"Beijing, Dongcheng", 39.9087, 116.3975}, {"Shanghai, Huangpu", 31.2304, 121.4737},
            {"Guangzhou, Yuexiu", 23.1291, 113.2644}, {"Shenzhen, Futian", 22.5431, 114.0579},
            {"Hangzhou, Shangcheng", 30.2741, 120.1551}, {"Chengdu, Jinjiang", 30.5728, 104.0668},
            {"Wuhan, Jiang'an", 30.5928, 114.3055}, {"Xi'an, Beilin", 34.3416, 108.9398},
            {"Nanjing, Xuanwu", 32.0603, 118.7969}, {"Chongqing, Yuzhong", 29.5630, 106.5516},
            {"Hong Kong, Central", 22.2819, 114.1582}, {"Taipei, Zhongzheng", 25.0330, 121.5654}};

    /** The festivals with couplets: name, month, day (solar dates of the coming year's feasts). */
    private static final Object[][] FESTIVALS = {
            {"Spring Festival 2027", 2027, 2, 6}, {"Lantern Festival 2027", 2027, 2, 20},
            {"Dragon Boat Festival 2027", 2027, 6, 9}, {"Mid-Autumn Festival 2027", 2027, 9, 15},
            {"Spring Festival 2028", 2028, 1, 26}};

    private final Backend backend;
    private final Supplier<String> baseUrl;
    /** QQ open ids that have had their VIP gift. */
    private final Set<String> rewardedOpenIds = new HashSet<>();

    public MiscEndpoints(Backend backend, Supplier<String> baseUrl) {
        this.backend = backend;
        this.baseUrl = baseUrl;
    }

    /** v5/cover/couplet: access_token; title and url of the next festival's couplet page (none after the table). */
    public Map<String, Object> couplet(Map<String, String> p) {
        if (backend.authorize(p) == null) {
            return Backend.tokenError();
        }
        Map<String, Object> reply = Backend.ok();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < FESTIVALS.length; i++) {
            Object[] f = FESTIVALS[i];
            if (!LocalDate.of((Integer) f[1], (Integer) f[2], (Integer) f[3]).isBefore(today)) {
                reply.put("title", f[0]);
                reply.put("url", baseUrl.get() + "web/couplet/" + i);
                break;
            }
        }
        return reply;
    }

    /** GET /web/couplet/N: the couplet page of festival N. */
    public void serveCouplet(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int i;
            try {
                i = Integer.parseInt(path.substring("/web/couplet/".length()));
            } catch (RuntimeException e) {
                i = -1;
            }
            boolean found = i >= 0 && i < FESTIVALS.length;
            String html = found ? "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + FESTIVALS[i][0]
                    + "</title></head><body><h1>" + FESTIVALS[i][0] + "</h1><p>Two hearts, one home; one year, every day.</p></body></html>"
                    : "Not found";
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", found ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** /v1/qq/cooperation/vip/reward: access_token, open_id; the QQ user's gift, once. */
    public Map<String, Object> qqVipReward(Map<String, String> p) {
        if (backend.authorize(p) == null) {
            return Backend.tokenError();
        }
        String openId = p.get("open_id");
        if (Backend.isEmpty(openId)) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "Only a QQ couple has a QQ gift");
        }
        synchronized (rewardedOpenIds) {
            if (!rewardedOpenIds.add(openId)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "This QQ gift has been received already");
            }
        }
        return Backend.ok();
    }

    /** v5/welove/migration/showstate: access_token; the user's love space and its migration (state 0: none). */
    public Map<String, Object> migrationState(Map<String, String> p) {
        Backend.Account me = backend.authorize(p);
        if (me == null) {
            return Backend.tokenError();
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("love_space_id", me.loveSpaceId);
        reply.put("migration_state", 0);
        reply.put("migration_user", 0);
        reply.put("migration_time", 0);
        return reply;
    }

    /** v5/welove/migration/progress: access_token, migration_space_id (the user's own space); percent done. */
    public Map<String, Object> migrationProgress(Map<String, String> p) {
        Backend.Account me = backend.authorize(p);
        if (me == null) {
            return Backend.tokenError();
        }
        if (me.loveSpaceId == 0 || !String.valueOf(me.loveSpaceId).equals(p.get("migration_space_id"))) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "No migration of this love space");
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("progress", 0);
        return reply;
    }

    /** /v1/location/name: access_token, latlng ("lat,lng"), language, sensor. */
    public Map<String, Object> locationName(Map<String, String> p) {
        if (backend.authorize(p) == null) {
            return Backend.tokenError();
        }
        String[] latLng = p.getOrDefault("latlng", "").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latLng[0].trim());
            lng = Double.parseDouble(latLng[1].trim());
        } catch (RuntimeException e) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "latlng must be \"latitude,longitude\"");
        }
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] town : TOWNS) {
            double km = distanceKm(lat, lng, (Double) town[1], (Double) town[2]);
            if (km < best) {
                best = km;
                nearest = town;
            }
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("address", best < 20 ? nearest[0] : String.format("%d km from %s", Math.round(best), nearest[0]));
        return reply;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

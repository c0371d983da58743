package com.talvotro.welove.server;

import java.util.Map;

/**
 * Maps, web pages and the app's version: /v1/location/name names the place at latlng ("lat,lng")
 * by the nearest town of a small gazetteer (reverse geocoding), with its distance when it is not
 * in the town.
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

    private final Backend backend;

    public MiscEndpoints(Backend backend) {
        this.backend = backend;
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

package com.talvotro.welove.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The paired home's endpoints of the backend stand-in: the cover's info (days together, both
 * partners, cover picture, unread counts), the space info (which also records where
 * and in which time zone the user is), the game tab's entrances (the games this server offers, as
 * pages under its own game/ path), the games' download white list and resource version, pop-up
 * notices by push sub type, the couple's anniversary (20006: the day they got together, from the
 * space's together date or else the day it was opened), the widget's names and pictures, and
 * whether a WeChat login is linked, the newest version of the app, and the space's cover photo
 * (an uploaded photo or one of the preset animated covers). All need a valid access_token.
 */
public class HomeEndpoints {

    /** The user has no love space yet. */
    public static final int ERROR_NO_SPACE = 1301;
    /** No pop-up notice waits for this sub type. */
    public static final int ERROR_NO_NOTICE = 1302;
    /** No anniversary of this sub type. */
    public static final int ERROR_NO_ANNIVERSARY = 1303;
    /** No photo has this id. */
    public static final int ERROR_NO_PHOTO = 1304;

    /** The preset animated covers the app offers: photo id, picture. */
    private static final Object[][] PRESET_COVERS = {
            {2814750646730066L, "https://media.example/test_lifeGIF/562949973654206/33a442e8"},
            {2814750646730508L, "https://media.example/test_lifeGIF/562949973654206/eb53537c"},
            {2814750646730549L, "https://media.example/test_lifeGIF/562949973654206/a3f553a2"},
            {2814750646730008L, "https://media.example/test_lifeGIF/562949973654206/8e731341"},
            {2814749767146135L, "https://media.example/test_lifeGIF/562949953421451/77b9bc09"},
            {2814749767146136L, "https://media.example/test_lifeGIF/562949953421451/3f3f5e47"},
            {2814749767146175L, "https://media.example/test_lifeGIF/562949953421451/93014a50"},
            {2814749767146347L, "https://media.example/test_lifeGIF/562949953421451/5ed25890"},
    };

    /** Anniversary sub type of the day the couple got together. */
    public static final int ANNIVERSARY_TOGETHER = 20006;

    /** Version of the games' resources served here. */
    public static final String TREE_VERSION = "1";

    /** The games: type, name, page under game/ (type numbers as the app's badges use them), and a WeChat mini program's id (ext) where it is one. */
    private static final Object[][] GAMES = {
            {1, "Love tree", "tree"},
            {2, "Flower farm", "farm"},
            {3, "Our house", "house"},
            {8, "Daily chores", "daily"},
            {12, "Love letters", "letter", "gh_love_letters"},
    };

    /** Where a user last was: "longitude,latitude" and the time zone id. */
    static class Whereabouts {
        String rectangle;
        String timezone;
    }

    private final Backend backend;
    private final PairingEndpoints pairing;
    private final String baseUrl;
    private final Map<Long, Whereabouts> whereabouts = new HashMap<>();
    /** The newest version published: code, name, download link; null when none. */
    private Object[] latestVersion;
    /** The photos that can be a cover, by id. */
    private final Map<Long, String> photos = new HashMap<>();
    /** Where the URL of a photo uploaded through /v5/photo/upload is found, by its id (null: no such photo). */
    private java.util.function.LongFunction<String> uploadedPhotos = id -> null;
    /** Pop-up notices waiting, by push sub type. */
    private final Map<Integer, Map<String, Object>> notices = new HashMap<>();

    /** baseUrl: this server's own address, ending in "/". */
    public HomeEndpoints(Backend backend, PairingEndpoints pairing, String baseUrl) {
        this.backend = backend;
        this.pairing = pairing;
        this.baseUrl = baseUrl;
        for (Object[] cover : PRESET_COVERS) {
            photos.put((Long) cover[0], (String) cover[1]);
        }
    }

    /**
     * /v5/space/info: access_token (is_login, rectangle "longitude,latitude", timezone). Records
     * the user's rectangle and time zone when sent, then answers the space info (love_space_id 0
     * while unpaired).
     */
    public Map<String, Object> spaceInfo(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (!Backend.isEmpty(p.get("rectangle")) || !Backend.isEmpty(p.get("timezone"))) {
                Whereabouts w = whereabouts.computeIfAbsent(me.userId, id -> new Whereabouts());
                if (!Backend.isEmpty(p.get("rectangle"))) {
                    w.rectangle = p.get("rectangle");
                }
                if (!Backend.isEmpty(p.get("timezone"))) {
                    w.timezone = p.get("timezone");
                }
            }
            return pairing.spaceInfo(p);
        }
    }

    /** The rectangle and time zone the user last sent, or null. */
    public synchronized String[] whereaboutsOf(long userId) {
        Whereabouts w = whereabouts.get(userId);
        return w == null ? null : new String[]{w.rectangle, w.timezone};
    }

    /**
     * /v5/cover/index: access_token; what the cover shows: our_days (the day they got together
     * is day 1, in the user's time zone), my_name, my_head_url, lover_name, lover_head_url,
     * cover_url, and the unread counts of the anniversary, timeline, check-in and moments entries
     * (this server keeps none of those yet, so 0). No recommendation card, no festival pop-up.
     */
    public Map<String, Object> coverIndex(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            if (space == null) {
                return Backend.error(ERROR_NO_SPACE, "You are not in a love space");
            }
            Backend.Account lover = backend.account(space.maleId == me.userId ? space.femaleId : space.maleId);
            ZoneId zone = zoneOf(me.userId);
            LocalDate start = togetherDate(space, zone);
            Map<String, Object> reply = Backend.ok();
            reply.put("our_days", start == null ? 0 : ChronoUnit.DAYS.between(start, LocalDate.now(zone)) + 1);
            reply.put("my_name", me.userName);
            reply.put("my_head_url", me.headUrl);
            reply.put("lover_name", lover == null ? "" : lover.userName);
            reply.put("lover_head_url", lover == null ? "" : lover.headUrl);
            reply.put("cover_url", space.coverUrl);
            reply.put("anniversary_count", 0);
            reply.put("timeline_count", 0);
            reply.put("check_in_count", 0);
            reply.put("dynamic_count", 0);
            return reply;
        }
    }

    /** /v5/game/entrances: access_token; entrances [{type, name, icon_url, entrance_url, ext (a mini program's id)}]. */
    public Map<String, Object> gameEntrances(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(ERROR_NO_SPACE, "You are not in a love space");
            }
            List<Object> entrances = new ArrayList<>();
            for (Object[] game : GAMES) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("type", game[0]);
                e.put("name", game[1]);
                e.put("icon_url", "");
                e.put("entrance_url", baseUrl + "game/" + game[2]);
                if (game.length > 3) {
                    e.put("ext", java.util.Collections.singletonMap("mini_program_id", game[3]));
                }
                entrances.add(e);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("entrances", entrances);
            return reply;
        }
    }

    /** /v5/game/whitelist: access_token; in_download_white_list 1 (this server serves the games' resources, game/resources/). */
    public Map<String, Object> gameWhiteList(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("in_download_white_list", 1);
            return reply;
        }
    }

    /** /v5/tree/version: access_token; the games' resource version. */
    public Map<String, Object> treeVersion(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("version", TREE_VERSION);
            return reply;
        }
    }

    /** Publishes a newer version of the app (code, name, download link). */
    public synchronized void publishVersion(long versionCode, String versionName, String downloadUrl) {
        latestVersion = new Object[]{versionCode, versionName, downloadUrl};
    }

    /** /v5/app/version: access_token; version_code, version_name, download_url of the newest version (code 0: none published). */
    public Map<String, Object> appVersion(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            Object[] latest;
            synchronized (this) {
                latest = latestVersion;
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("version_code", latest == null ? 0L : latest[0]);
            reply.put("version_name", latest == null ? "" : latest[1]);
            reply.put("download_url", latest == null ? "" : latest[2]);
            return reply;
        }
    }

    /** The uploads (/v5/photo/upload) whose photos can be made the cover too, e.g. the cover page's own picture. */
    public synchronized void setUploadedPhotos(java.util.function.LongFunction<String> uploadedPhotos) {
        this.uploadedPhotos = uploadedPhotos;
    }

    /** Makes a photo known by its id (an uploaded photo, or one of the preset covers). */
    public synchronized void registerPhoto(long photoId, String url) {
        photos.put(photoId, url);
    }

    /** /v5/space/cover: access_token, photo_id; makes the photo the love space's cover; cover_url. */
    public Map<String, Object> spaceCover(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            if (space == null) {
                return Backend.error(ERROR_NO_SPACE, "You are not in a love space");
            }
            String url;
            synchronized (this) {
                url = photos.get(parseLong(p.get("photo_id")));
                if (url == null) {
                    url = uploadedPhotos.apply(parseLong(p.get("photo_id")));
                }
            }
            if (url == null) {
                return Backend.error(ERROR_NO_PHOTO, "No such photo");
            }
            space.coverUrl = url;
            Map<String, Object> reply = Backend.ok();
            reply.put("cover_url", url);
            return reply;
        }
    }

    /** Posts a pop-up notice for the push sub type (window type 1: with a link). */
    public synchronized void postNotice(int subType, int windowType, String title, String content, String redirectUrl) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("window_type", windowType);
        notice.put("title", title);
        notice.put("content", content);
        notice.put("redirect_url", redirectUrl);
        notices.put(subType, notice);
    }

    /** /v5/notice/window: access_token, sub_type; the notice's window_type, title, content, redirect_url. */
    public Map<String, Object> popWindow(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            Map<String, Object> notice;
            synchronized (this) {
                notice = notices.get(parseInt(p.get("sub_type")));
            }
            if (notice == null) {
                return Backend.error(ERROR_NO_NOTICE, "No notice");
            }
            Map<String, Object> reply = Backend.ok();
            reply.putAll(notice);
            return reply;
        }
    }

    /**
     * /v5/anniversary/detail: access_token, sub_type (20006); the year, month and day the couple
     * got together: the space's together date ("yyyy-MM-dd") or else the day the space was opened,
     * in the user's time zone, with its anniversary_id, sub_type and text as in the list.
     */
    public Map<String, Object> anniversaryDetail(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Backend.Space space = backend.space(me.loveSpaceId);
            if (space == null) {
                return Backend.error(ERROR_NO_SPACE, "You are not in a love space");
            }
            if (parseInt(p.get("sub_type")) != ANNIVERSARY_TOGETHER) {
                return Backend.error(ERROR_NO_ANNIVERSARY, "No such anniversary");
            }
            LocalDate date = togetherDate(space, zoneOf(me.userId));
            Map<String, Object> reply = Backend.ok();
            reply.put("year", date == null ? 0 : date.getYear());
            reply.put("month", date == null ? 0 : date.getMonthValue());
            reply.put("day", date == null ? 0 : date.getDayOfMonth());
            if (date != null) {
                // As the anniversary list shows the together day.
                reply.put("anniversary_id", space.loveSpaceId);
                reply.put("sub_type", ANNIVERSARY_TOGETHER);
                reply.put("text", "Together");
            }
            return reply;
        }
    }

    /** /v5/user/widget/info: access_token; headurl, nickname, lover_headurl, lover_nickname. */
    public Map<String, Object> widgetUserInfo(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("headurl", me.headUrl);
            reply.put("nickname", me.userName);
            Backend.Space space = backend.space(me.loveSpaceId);
            Backend.Account lover = null;
            if (space != null) {
                lover = backend.account(space.maleId == me.userId ? space.femaleId : space.maleId);
            }
            reply.put("lover_headurl", lover == null ? "" : lover.headUrl);
            reply.put("lover_nickname", lover == null ? "" : lover.userName);
            return reply;
        }
    }

    /** /v5/user/wechat/unionid: access_token; is_union_id 1 when a WeChat login is linked, else 0. */
    public Map<String, Object> wechatUnionId(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("is_union_id", me.links.containsKey("wechat") ? 1 : 0);
            return reply;
        }
    }

    private ZoneId zoneOf(long userId) {
        Whereabouts w;
        synchronized (this) {
            w = whereabouts.get(userId);
        }
        if (w != null && w.timezone != null) {
            try {
                return ZoneId.of(w.timezone);
            } catch (RuntimeException e) {
                // an unknown zone id: fall back to UTC
            }
        }
        return ZoneId.of("UTC");
    }

    /** The day the couple got together: the together date, else the day the space opened; null if neither. */
    static LocalDate togetherDate(Backend.Space space, ZoneId zone) {
        if (!Backend.isEmpty(space.together)) {
            try {
                return LocalDate.parse(space.together);
            } catch (DateTimeParseException e) {
                // not a date: use the opening day
            }
        }
        if (!Backend.isEmpty(space.openTime)) {
            return Instant.ofEpochSecond(Long.parseLong(space.openTime)).atZone(zone).toLocalDate();
        }
        return null;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

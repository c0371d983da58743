package com.talvotro.welove.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The endpoints of the QQ love space: QQ login into the love space, registering a QQ couple with
 * their space, the profile form's portrait upload (with the uploaded pictures served back; the
 * profile itself is stored by ProfileEndpoints' /v1/user/info/update), click reports, settings item pages (the user agreement) and the love space login
 * with a platform token. The QQ couple data that Tencent would tell the server (who is whose QQ
 * partner, with their QQ nickname, gender and picture) is given with addQqCouple.
 */
public class QqSpaceEndpoints {

    /** The platform name of QQ accounts. */
    public static final String QQ = "qq";
    /** One of the two QQ users already has a love space. */
    public static final int ERROR_ALREADY_PAIRED = 1201;
    /** The platform account has no welove account. */
    public static final int ERROR_NOT_REGISTERED = 1202;

    /** The settings item of the user agreement. */
    public static final int SETTING_AGREEMENT = 8;

    /** The pages of settings items: id to title and text. */
    private static final Map<Integer, String[]> SETTING_PAGES = new HashMap<>();

    static {
        SETTING_PAGES.put(SETTING_AGREEMENT, new String[]{"User agreement",
                "Welove is a private space for two partners. What you post in your love space is seen by you and "
                        + "your partner only. You keep the rights to your photos and words; we store them to show "
                        + "them to the two of you. Please treat your partner and others with respect, and do not "
                        + "post what is unlawful. You can leave the love space and delete your account at any time."});
        SETTING_PAGES.put(3, new String[]{"Help",
                "Pair with your partner by sharing your invitation code. Chat, keep a timeline of your days, "
                        + "count your anniversaries and play small games together. Lost your partner's messages? "
                        + "Pull down in the chat to load older ones."});
        SETTING_PAGES.put(6, new String[]{"Join us",
                "We are a small team building a private place for couples. Write to jobs@welove.example "
                        + "if you would like to work with us."});
    }

    /** A QQ user's couple as QQ knows it. */
    private static class QqCouple {
        String nick;
        int gender;
        String headPic;
        String loverOpenId;
        String loverNick;
        int loverGender;
        String loverHeadPic;
    }

    /** An uploaded picture. */
    private static class StoredFile {
        String contentType;
        byte[] data;
    }

    private final Backend backend;
    private final Supplier<String> baseUrl;
    private final Gson gson = new Gson();
    /** QQ openid to the couple QQ knows for it (both directions). */
    private final Map<String, QqCouple> qqCouples = new HashMap<>();
    /** "module:position" to the number of clicks reported. */
    private final Map<String, Integer> clicks = new HashMap<>();
    /** Uploaded pictures by their path under /files/. */
    private final Map<String, StoredFile> files = new HashMap<>();
    private long nextFileId = 1;

    /** baseUrl gives the server's own base URL (e.g. http://127.0.0.1:18080/) for the URLs it answers. */
    public QqSpaceEndpoints(Backend backend, Supplier<String> baseUrl) {
        this.backend = backend;
        this.baseUrl = baseUrl;
    }

    /** Tells the server that two QQ users are a couple on QQ, with what QQ knows of each. */
    public void addQqCouple(String openId, String nick, int gender, String headPic,
                            String loverOpenId, String loverNick, int loverGender, String loverHeadPic) {
        synchronized (backend) {
            qqCouples.put(openId, couple(nick, gender, headPic, loverOpenId, loverNick, loverGender, loverHeadPic));
            qqCouples.put(loverOpenId, couple(loverNick, loverGender, loverHeadPic, openId, nick, gender, headPic));
        }
    }

    /** How many clicks were reported for the module's position. */
    public int clickCount(int module, int position) {
        synchronized (backend) {
            Integer count = clicks.get(module + ":" + position);
            return count == null ? 0 : count;
        }
    }

    /**
     * /v1/passport/connect/tencentLogin: platform_token, platform_uid (the QQ openid). A new session
     * for the QQ user's account (made now for a QQ user the server has not seen, from QQ's data),
     * have_space 1 when the user has a love space, registered 1 when the account's profile is set
     * up, user_name, gender, and couple_space: ret 0 with the QQ couple's data (and whether the lover
     * already has a love space), else ret 1.
     */
    public Map<String, Object> tencentLogin(Map<String, String> p) {
        String token = p.get("platform_token");
        String uid = p.get("platform_uid");
        if (Backend.isEmpty(token) || Backend.isEmpty(uid)) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "Missing QQ sign-in");
        }
        synchronized (backend) {
            QqCouple couple = qqCouples.get(uid);
            Backend.Account account = platformAccount(QQ, uid);
            Map<String, Object> reply;
            if (account == null) {
                account = backend.createPlatformAccount(QQ, uid, token, p.get("platform_expire_in"),
                        couple == null ? "QQ user" : couple.nick, couple == null ? 0 : couple.gender);
                if (couple != null && couple.headPic != null) {
                    account.headUrl = couple.headPic;
                }
                account.profilePending = true;
                reply = backend.newSession(account);
            } else {
                reply = backend.linkAndLogin(account.userId, QQ, uid, token, p.get("platform_expire_in"));
            }
            reply.put("have_space", account.loveSpaceId != 0 ? 1 : 0);
            reply.put("registered", account.profilePending ? 0 : 1);
            reply.put("user_name", account.userName);
            reply.put("gender", account.gender);
            reply.put("couple_space", coupleSpace(couple));
            return reply;
        }
    }

    /**
     * /v1/passport/connect/qqCoupleRegister: platform_uid (the user's QQ openid), platform_expire_in,
     * lover_platform_uid, lover_user_name, lover_gender, lover_head_pic. Makes the welove accounts
     * the two QQ users lack (the user's from QQ's data, the lover's from the lover fields), puts them
     * in a new love space, and answers a new session of the user: access_token, expire_in,
     * love_space_id, user_id.
     */
    public Map<String, Object> qqCoupleRegister(Map<String, String> p) {
        String uid = p.get("platform_uid");
        String loverUid = p.get("lover_platform_uid");
        if (Backend.isEmpty(uid) || Backend.isEmpty(loverUid) || uid.equals(loverUid)) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "Missing the QQ couple");
        }
        synchronized (backend) {
            Backend.Account me = platformAccount(QQ, uid);
            Backend.Account lover = platformAccount(QQ, loverUid);
            if ((me != null && me.loveSpaceId != 0) || (lover != null && lover.loveSpaceId != 0)) {
                return Backend.error(ERROR_ALREADY_PAIRED, "One of you already has a love space");
            }
            if (me == null) {
                QqCouple couple = qqCouples.get(uid);
                me = backend.createPlatformAccount(QQ, uid, null, p.get("platform_expire_in"),
                        couple == null ? "QQ user" : couple.nick, couple == null ? 0 : couple.gender);
                if (couple != null && couple.headPic != null) {
                    me.headUrl = couple.headPic;
                }
            }
            if (lover == null) {
                String name = p.get("lover_user_name");
                lover = backend.createPlatformAccount(QQ, loverUid, null, null,
                        Backend.isEmpty(name) ? "QQ user" : name, parseInt(p.get("lover_gender"), 0));
                if (!Backend.isEmpty(p.get("lover_head_pic"))) {
                    lover.headUrl = p.get("lover_head_pic");
                }
            }
            if (backend.createSpace(me.userId, lover.userId) == 0) {
                return Backend.error(ERROR_ALREADY_PAIRED, "One of you already has a love space");
            }
            me.profilePending = false;
            return backend.newSession(me);
        }
    }

    /** /v1/app/click/analyst: module, position. Counts the click. */
    public Map<String, Object> clickAnalyst(Map<String, String> p) {
        String module = p.get("module");
        String position = p.get("position");
        if (Backend.isEmpty(module) || Backend.isEmpty(position)) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "Missing module or position");
        }
        synchronized (backend) {
            clicks.merge(parseInt(module, 0) + ":" + parseInt(position, 0), 1, Integer::sum);
        }
        return Backend.ok();
    }

    /** /v1/setting/item/url: setting_id. The URL of the settings item's page (served under /pages/). */
    public Map<String, Object> settingItemUrl(Map<String, String> p) {
        int settingId = parseInt(p.get("setting_id"), -1);
        if (!SETTING_PAGES.containsKey(settingId)) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "No page for this settings item");
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("url", baseUrl.get() + "pages/setting/" + settingId);
        return reply;
    }

    /**
     * v5/passport/sweet/login: platform, platform_token, platform_uid (platform_refresh_token may
     * come too). A new session of the welove account linked to the platform account, answered as a
     * login; refused when the platform account has none.
     */
    public Map<String, Object> sweetLogin(Map<String, String> p) {
        String platform = p.get("platform");
        String token = p.get("platform_token");
        String uid = p.get("platform_uid");
        if (Backend.isEmpty(platform) || Backend.isEmpty(token) || Backend.isEmpty(uid)) {
            return Backend.error(Backend.ERROR_BAD_PARAMS, "Missing platform sign-in");
        }
        synchronized (backend) {
            long userId = backend.userIdOfPlatform(platform, uid);
            if (userId == 0) {
                return Backend.error(ERROR_NOT_REGISTERED, "This " + platform + " account has no love space yet");
            }
            return backend.linkAndLogin(userId, platform, uid, token, null);
        }
    }

    /**
     * /v1/user/portrait/upload (multipart): access_token and the picture as the part "portrait".
     * Stores the picture, serves it under /files/portrait/, makes it the user's head picture, and
     * answers its URL as headurl.
     */
    public void uploadPortrait(HttpExchange exchange) throws IOException {
        try {
            Map<String, Object> reply;
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = boundaryOf(type);
            if (!"POST".equals(exchange.getRequestMethod()) || boundary == null) {
                reply = Backend.error(Backend.ERROR_BAD_PARAMS, "Expected a multipart upload");
            } else {
                Map<String, Part> parts = parseMultipart(readAll(exchange.getRequestBody()), boundary);
                Map<String, String> fields = fieldsOf(parts);
                Part picture = parts.get("portrait");
                synchronized (backend) {
                    Backend.Account me = backend.authorize(fields);
                    if (me == null) {
                        reply = Backend.tokenError();
                    } else if (picture == null || picture.data.length == 0) {
                        reply = Backend.error(Backend.ERROR_BAD_PARAMS, "Missing the picture");
                    } else {
                        StoredFile file = new StoredFile();
                        file.contentType = picture.contentType == null ? "image/jpeg" : picture.contentType;
                        file.data = picture.data;
                        String path = "portrait/" + me.userId + "_" + (nextFileId++);
                        files.put(path, file);
                        me.headUrl = baseUrl.get() + "files/" + path;
                        reply = Backend.ok();
                        reply.put("headurl", me.headUrl);
                    }
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** GET /files/...: an uploaded picture. */
    public void serveFile(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/files/".length());
            StoredFile file;
            synchronized (backend) {
                file = files.get(path);
            }
            if (file == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, file.contentType, file.data);
            }
        } finally {
            exchange.close();
        }
    }

    /** GET /pages/setting/{id}: the page of a settings item. */
    public void servePage(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] page = null;
            if (path.startsWith("/pages/setting/")) {
                page = SETTING_PAGES.get(parseInt(path.substring("/pages/setting/".length()), -1));
            }
            if (page == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0]
                        + "</title></head><body><h1>" + page[0] + "</h1><p>" + page[1] + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The account linked to the platform account, or null. */
    private Backend.Account platformAccount(String platform, String uid) {
        return backend.account(backend.userIdOfPlatform(platform, uid));
    }

    private static QqCouple couple(String nick, int gender, String headPic,
                                   String loverOpenId, String loverNick, int loverGender, String loverHeadPic) {
        QqCouple couple = new QqCouple();
        couple.nick = nick;
        couple.gender = gender;
        couple.headPic = headPic;
        couple.loverOpenId = loverOpenId;
        couple.loverNick = loverNick;
        couple.loverGender = loverGender;
        couple.loverHeadPic = loverHeadPic;
        return couple;
    }

    /** The couple_space of a tencentLogin answer. */
    private Map<String, Object> coupleSpace(QqCouple couple) {
        Map<String, Object> c = new LinkedHashMap<>();
        if (couple == null) {
            c.put("ret", 1);
            return c;
        }
        Backend.Account lover = platformAccount(QQ, couple.loverOpenId);
        c.put("ret", 0);
        c.put("lover_have_space", lover != null && lover.loveSpaceId != 0 ? 1 : 0);
        c.put("lover_open_id", couple.loverOpenId);
        c.put("nick", couple.nick);
        c.put("lover_nick", couple.loverNick);
        c.put("gender", couple.gender);
        c.put("lover_gender", couple.loverGender);
        c.put("head_pic", couple.headPic);
        c.put("lover_head_pic", couple.loverHeadPic);
        return c;
    }

    /** One part of a multipart form. */
    /** The text parts of a multipart body, by name (the file parts left out). */
    static Map<String, String> fieldsOf(Map<String, Part> parts) {
        Map<String, String> fields = new HashMap<>();
        for (Part part : parts.values()) {
            if (part.fileName == null) {
                fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;
    }

    /** Answers GET .../ID with the stored part of that id (its content type, else JPEG), or 404. */
    static void servePart(HttpExchange exchange, java.util.function.LongFunction<Part> lookup) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Part part;
            try {
                part = lookup.apply(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
            } catch (NumberFormatException e) {
                part = null;
            }
            if (part == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            send(exchange, 200, part.contentType == null ? "image/jpeg" : part.contentType, part.data);
        } finally {
            exchange.close();
        }
    }

    static String boundaryOf(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        for (String param : contentType.split(";")) {
            String trimmed = param.trim();
            if (trimmed.startsWith("boundary=")) {
                String boundary = trimmed.substring("boundary=".length());
                return boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1
                        ? boundary.substring(1, boundary.length() - 1) : boundary;
            }
        }
        return null;
    }

    /** The parts of a multipart body, by name. */
    static Map<String, Part> parseMultipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) {
                break;
            }
            int dataStart = headersEnd + headerEnd.length;
            int next = indexOf(body, delimiter, dataStart);
            if (next < 0) {
                break;
            }
            Part part = new Part();
            for (String header : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(header, "name");
                    part.fileName = headerParam(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = header.substring("content-type:".length()).trim();
                }
            }
            part.data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2));
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String header, String name) {
        for (String param : header.split(";")) {
            String trimmed = param.trim();
            if (trimmed.startsWith(name + "=")) {
                String value = trimmed.substring(name.length() + 1);
                return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
                        ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Answers 200 with the reply as JSON, and closes the exchange. */
    static void sendJson(HttpExchange exchange, Object reply) throws IOException {
        try {
            send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

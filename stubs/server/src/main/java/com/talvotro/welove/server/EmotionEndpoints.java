/*
 * Answers the sticker catalogue calls and serves the files they point to, all built on demand from
 * the fixed PACKETS table rather than stored. list and single check the access_token under the
 * backend lock, then describe a packet, whose config MD5 and size come from generating the config
 * XML. Generating that XML in turn draws every frame, to hash it and give its size. serve reads
 * the path as {id}/config.xml or {id}/{subType}_{frame}.png, where subType is id*100 plus a
 * sticker number from 1 to STICKERS, so packet 101's second sticker is 10102; any other path gets
 * a plain-text 404. The preview URL names the first sticker's frame 0.
 */
package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/**
 * The custom sticker packets one may download: a small catalogue this server holds itself. Each
 * packet has a config XML (/emotion/{id}/config.xml) listing its stickers (sub types) and their
 * animation frames, PNGs this server draws (/emotion/{id}/{subType}_{frame}.png).
 */
public class EmotionEndpoints {

    private static final int FRAMES = 2;
    private static final int STICKERS = 4;
    private static final int SIZE = 120;

    /** id, category, name, hue. */
    private static final Object[][] PACKETS = {
            {101, 1, "Bunny", 0.95f},
            {102, 2, "Kitty", 0.12f},
            {103, 3, "Bear", 0.55f},
    };

    private final Backend backend;
    private final Supplier<String> baseUrl;

    public EmotionEndpoints(Backend backend, Supplier<String> baseUrl) {
        this.backend = backend;
        this.baseUrl = baseUrl;
    }

    private static Object[] packet(int id) {
        for (Object[] p : PACKETS) {
            if ((int) p[0] == id) {
                return p;
            }
        }
        return null;
    }

    private Map<String, Object> describe(Object[] p) {
        int id = (int) p[0];
        byte[] config = config(p).getBytes(StandardCharsets.UTF_8);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("emotionId", id);
        e.put("categoryId", p[1]);
        e.put("name", p[2]);
        e.put("configUrl", baseUrl.get() + "emotion/" + id + "/config.xml");
        e.put("configBackupUrls", "");
        e.put("configMd5", md5(config));
        e.put("configSize", config.length);
        e.put("previewUrl", baseUrl.get() + "emotion/" + id + "/" + (id * 100 + 1) + "_0.png");
        return e;
    }

    /** /v5/emotion/list: access_token; emotions [emotionId, categoryId, name, configUrl, ...]. */
    public Map<String, Object> list(Map<String, String> params) {
        synchronized (backend) {
            if (backend.authorize(params) == null) {
                return Backend.tokenError();
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] p : PACKETS) {
            list.add(describe(p));
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("emotions", list);
        return reply;
    }

    /** /v5/emotion/single: access_token, sub_type; the packet holding that sticker. */
    public Map<String, Object> single(Map<String, String> params) {
        synchronized (backend) {
            if (backend.authorize(params) == null) {
                return Backend.tokenError();
            }
        }
        int subType;
        try {
            subType = Integer.parseInt(params.getOrDefault("sub_type", ""));
        } catch (NumberFormatException e) {
            return Backend.error(2, "sub_type is missing");
        }
        Object[] p = packet(subType / 100);
        if (p == null || subType % 100 < 1 || subType % 100 > STICKERS) {
            return Backend.error(3, "no such sticker");
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("emotion", describe(p));
        return reply;
    }

    private String config(Object[] p) {
        int id = (int) p[0];
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<emotion id=\"").append(id).append("\" category=\"").append(p[1]).append("\" name=\"")
                .append(p[2]).append("\">\n");
        for (int s = 1; s <= STICKERS; s++) {
            int subType = id * 100 + s;
            sb.append("  <item subtype=\"").append(subType).append("\" name=\"").append(p[2]).append(' ').append(s).append("\">\n");
            for (int f = 0; f < FRAMES; f++) {
                byte[] png = draw(p, s, f);
                sb.append("    <frame url=\"").append(baseUrl.get()).append("emotion/").append(id).append('/')
                        .append(subType).append('_').append(f).append(".png\" md5=\"").append(md5(png))
                        .append("\" size=\"").append(png.length).append("\"/>\n");
            }
            sb.append("  </item>\n");
        }
        sb.append("</emotion>\n");
        return sb.toString();
    }

    /** GET /emotion/{id}/config.xml and /emotion/{id}/{subType}_{frame}.png. */
    public void serve(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().substring("/emotion/".length()).split("/");
            byte[] body = null;
            String type = "text/plain; charset=utf-8";
            Object[] p = null;
            if (parts.length == 2) {
                try {
                    p = packet(Integer.parseInt(parts[0]));
                } catch (NumberFormatException e) {
                    p = null;
                }
            }
            if (p != null && "config.xml".equals(parts[1])) {
                body = config(p).getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=utf-8";
            } else if (p != null && parts[1].matches("\\d+_\\d+\\.png")) {
                String[] nf = parts[1].substring(0, parts[1].length() - 4).split("_");
                int subType = Integer.parseInt(nf[0]);
                int frame = Integer.parseInt(nf[1]);
                int s = subType - (int) p[0] * 100;
                if (s >= 1 && s <= STICKERS && frame >= 0 && frame < FRAMES) {
                    body = draw(p, s, frame);
                    type = "image/png";
                }
            }
            int status = body == null ? 404 : 200;
            if (body == null) {
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** A sticker frame: a circle in the packet's hue, its size and shade following sticker and frame. */
    static byte[] draw(Object[] p, int sticker, int frame) {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((float) p[3], 0.3f + 0.15f * sticker, 0.95f));
        int r = SIZE / 2 - 8 - frame * 10;
        g.fillOval(SIZE / 2 - r, SIZE / 2 - r, 2 * r, 2 * r);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

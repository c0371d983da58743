package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The theme store: the list of themes (the built-in one, 0, with no package, then a few colour
 * themes) and each theme's package, a zip of pictures named by the app's theme keys (TB1P03.png the
 * tab bar, TB1P01/TB1P02.png a tab and the chosen tab, T1P02/T1P02_1.png the top bar's button),
 * drawn in the theme's colours.
 */
public class ThemeEndpoints {

    /** One theme: id, name, main colour, light colour. */
    private static final Object[][] THEMES = {
            {0, "Classic", 0xEDEDED, 0xFAFAFA},
            {1, "Rose", 0xE91E63, 0xF8BBD0},
            {2, "Ocean", 0x1976D2, 0xBBDEFB},
            {3, "Forest", 0x388E3C, 0xC8E6C9},
    };

    private final Backend backend;
    private final Supplier<String> baseUrl;

    public ThemeEndpoints(Backend backend, Supplier<String> baseUrl) {
        this.backend = backend;
        this.baseUrl = baseUrl;
    }

    /** /v5/theme/list: access_token; themes [theme_id, name, color, package_url, package_size]. */
    public Map<String, Object> list(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
        }
        List<Map<String, Object>> themes = new ArrayList<>();
        for (Object[] theme : THEMES) {
            Map<String, Object> m = new LinkedHashMap<>();
            int id = (Integer) theme[0];
            m.put("theme_id", id);
            m.put("name", theme[1]);
            m.put("color", String.format("#%06X", (Integer) theme[2]));
            if (id != 0) {
                m.put("package_url", baseUrl.get() + "v5/theme/package/" + id + ".zip");
                m.put("package_size", pack(theme).length);
            }
            themes.add(m);
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("themes", themes);
        return reply;
    }

    /** /v5/theme/package/ID.zip: the theme's package; 404 for an unknown theme or the built-in one. */
    public void servePackage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/v5/theme/package/".length());
        byte[] data = null;
        for (Object[] theme : THEMES) {
            if ((Integer) theme[0] != 0 && name.equals(theme[0] + ".zip")) {
                data = pack(theme);
            }
        }
        try {
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
                exchange.sendResponseHeaders(200, data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] pack(Object[] theme) {
        int main = (Integer) theme[2];
        int light = (Integer) theme[3];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "TB1P03.png", light);
            put(zip, "TB1P01.png", light);
            put(zip, "TB1P02.png", main);
            put(zip, "T1P02.png", main);
            put(zip, "T1P02_1.png", new Color(main).darker().getRGB() & 0xFFFFFF);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(png.toByteArray());
        zip.closeEntry();
    }
}

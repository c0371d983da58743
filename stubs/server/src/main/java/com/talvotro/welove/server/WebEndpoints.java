package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's own web pages (web/page/NAME), opened in the app's web views: each calls the app's
 * bridge "talvotro" when it loads (named in its body's data-onload-call), shows each answer that
 * comes to bridgeCallback, and has a button per bridge call the page makes. "app" is an event
 * page (token on load; version, share, tree, reward video, app store, a screen, close), "mall"
 * the Udoubao mall (a goods link and an Alipay H5 payment link), "lovespace" a love-space page
 * (a link in the page and one to another app). Anything else is not found.
 */
public class WebEndpoints {

    /** name, title, on-load call, then the buttons: label, call JSON. */
    private static final String[][] PAGES = {
            {"app", "Love events", "{\"methodName\":\"getToken\",\"context\":\"onload\"}",
                    "Version", "{\"methodName\":\"getAppVersion\",\"context\":\"v\"}",
                    "Share", "{\"methodName\":\"shareWebPage\",\"paramsJson\":{\"title\":\"Love events\",\"tencentDesc\":\"Come and see\",\"webPageUrl\":\"web/page/app\"},\"context\":\"s\"}",
                    "Love tree", "{\"methodName\":\"toOldLoveTree\"}",
                    "Watch a video", "{\"methodName\":\"playTreeAd\",\"paramsJson\":{\"adPlace\":\"1\",\"rewardCode\":\"water\"},\"context\":\"ad\"}",
                    "Rate the app", "{\"methodName\":\"goMarket\",\"paramsJson\":{\"packageName\":\"com.talvotro.welove\"}}",
                    "Anniversaries", "{\"methodName\":\"jumpToPage\",\"paramsJson\":{\"activityName\":\"com.talvotro.welove.anni.AnniversaryActivity\"}}",
                    "Close", "{\"methodName\":\"closeWebview\"}"},
            {"mall", "Udoubao mall", null},
            {"goods/1", "Couple mugs", null},
            {"lovespace", "Our love space", null},
    };

    /** Serves web/page/NAME. */
    public void serve(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/web/page/".length());
            String html = null;
            for (String[] page : PAGES) {
                if (page[0].equals(name)) {
                    html = page(page);
                }
            }
            byte[] body = (html == null ? "Not found" : html).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", html != null ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(html != null ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String page(String[] page) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + page[1] + "</title></head>"
                + "<body" + (page[2] == null ? "" : " data-onload-call='" + page[2] + "'") + " style=\"font-family:sans-serif\">"
                + "<h1>" + page[1] + "</h1><p id=\"answer\"></p>");
        for (int i = 3; i + 1 < page.length; i += 2) {
            html.append("<button onclick='talvotro.call(JSON.stringify(").append(page[i + 1]).append("))'>").append(page[i]).append("</button>");
        }
        if (page[0].equals("mall")) {
            html.append("<a href=\"goods/1\">Couple mugs</a> <a href=\"https://mclient.alipay.com/h5pay?order=1\">Pay with Alipay</a>");
        } else if (page[0].equals("lovespace")) {
            html.append("<a href=\"app\">Love events</a> <a href=\"weixin://dl/chat\">Chat in WeChat</a>");
        }
        html.append("<script>function bridgeCallback(s){document.getElementById('answer').textContent=s;}");
        if (page[2] != null) {
            html.append("window.onload=function(){talvotro.call(document.body.getAttribute('data-onload-call'));};");
        }
        return html.append("</script></body></html>").toString();
    }
}

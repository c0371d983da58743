package com.talvotro.welove.games;

import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a game page, which Robolectric's WebView does not run: the bridge call the
 * page's script makes on load (named in its body's data-onload-call), or one its buttons make.
 */
public final class GamePages {

    private GamePages() {
    }

    /** Fetches the page the web view loaded and makes its on-load bridge call; returns the call (null: none). */
    public static String runOnLoadCall(WebView web) throws Exception {
        String call = onLoadCall(web);
        if (call != null) {
            call(web, call);
        }
        return call;
    }

    /** The bridge call the page the web view loaded makes on load, or null. */
    public static String onLoadCall(WebView web) throws Exception {
        String html;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute()) {
            html = response.body().string();
        }
        Matcher call = Pattern.compile("data-onload-call='([^']*)'").matcher(html);
        return call.find() ? call.group(1) : null;
    }

    /** talvotro.call(json), as the page's script makes it. */
    public static void call(WebView web, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("talvotro");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true); // as the web view's own JavaScript binding, which may reach a screen's private bridge class
        call.invoke(bridge, json);
    }

    /** The last answer the app gave the page (bridgeCallback's argument), or null. */
    public static String lastAnswer(WebView web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return js == null || !js.startsWith("bridgeCallback('") ? null : js.substring(16, js.length() - 2);
    }
}

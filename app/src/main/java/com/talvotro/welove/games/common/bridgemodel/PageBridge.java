package com.talvotro.welove.games.common.bridgemodel;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * What a web page of the app reaches as "talvotro": call('{methodName, paramsJson, context}').
 * Each call is handed to the screen's handler on the main thread; a call that is not JSON is
 * dropped, and paramsJson may be an object or a string holding one.
 */
public class PageBridge {

    /** Handles one call of the page on the main thread. */
    public interface CallHandler {
        void handleCall(String methodName, JsonObject params, String context);
    }

    private final Activity activity;
    private final CallHandler handler;

    public PageBridge(Activity activity, CallHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @JavascriptInterface
    public void call(String jsonString) {
        JsonObject call;
        try {
            call = JsonParser.parseString(jsonString).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String methodName = call.has("methodName") ? call.get("methodName").getAsString() : "";
        String context = call.has("context") ? call.get("context").getAsString() : "";
        JsonElement p = call.get("paramsJson");
        JsonObject params;
        try {
            params = p == null || p.isJsonNull() ? new JsonObject()
                    : p.isJsonObject() ? p.getAsJsonObject() : JsonParser.parseString(p.getAsString()).getAsJsonObject();
        } catch (RuntimeException e) {
            params = new JsonObject();
        }
        final JsonObject callParams = params;
        activity.runOnUiThread(() -> handler.handleCall(methodName, callParams, context));
    }
}

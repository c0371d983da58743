package com.talvotro.welove.tools;

import com.google.gson.JsonParseException;
import com.talvotro.welove.api.ApiRequest;

/**
 * Reads JSON text in the server's form (snake_case names), e.g. an answer bean stored with
 * {@link com.talvotro.welove.tools.json.JsonSerializer#serializeApiReceiveBean}, back into its class.
 */
public final class JSONHandler {

    private JSONHandler() {
    }

    /** The object of the given class read from the text; null for null, empty or unreadable text. */
    public static Object parse(String json, Class<?> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return ApiRequest.gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

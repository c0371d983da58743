package com.talvotro.welove.tools.json;

import com.talvotro.welove.api.ApiRequest;

/**
 * Turns objects into JSON text for local storage: plain maps and lists as they are, and server
 * answer beans with the server's own snake_case names, so {@link com.talvotro.welove.tools.JSONHandler}
 * reads them back like an answer.
 */
public final class JsonSerializer {

    private static final com.google.gson.Gson PLAIN = new com.google.gson.Gson();

    private JsonSerializer() {
    }

    /** The JSON text of a map, list or plain object (its own field names). */
    public static String serialize(Object value) {
        return PLAIN.toJson(value);
    }

    /** The JSON text of a server answer bean, with the names the server uses (snake_case). */
    public static String serializeApiReceiveBean(Object bean) {
        return ApiRequest.gson().toJson(bean);
    }
}

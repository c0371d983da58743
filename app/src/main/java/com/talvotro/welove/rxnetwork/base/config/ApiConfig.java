package com.talvotro.welove.rxnetwork.base.config;

import com.talvotro.welove.api.ApiHost;

/**
 * The rx network layer's view of where the backend is: the API host's base URL (see ApiHost; the
 * system property welove.api.base), read once when the class is first used.
 */
public class ApiConfig {

    /** The base URL of the backend, e.g. http://127.0.0.1:18080/. */
    public static String apiHost = ApiHost.getBaseUrl();

    private ApiConfig() {
    }
}

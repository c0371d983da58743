package com.talvotro.welove.api;

/**
 * Where the app's backend is: the base URL comes from the system property {@code welove.api.base}
 * (e.g. http://127.0.0.1:18080/), else {@link #DEFAULT_BASE_URL}, the stand-in server's default
 * address on this machine.
 */
public final class ApiHost {

    public static final String PROPERTY = "welove.api.base";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";

    private ApiHost() {
    }

    /** The base URL, always ending in '/'. */
    public static String getBaseUrl() {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            base = DEFAULT_BASE_URL;
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    /** The full URL of an API path such as "/v1/passport/logout". */
    public static String url(String path) {
        return getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }
}

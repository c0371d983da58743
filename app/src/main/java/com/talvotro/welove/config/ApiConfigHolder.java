package com.talvotro.welove.config;

import com.talvotro.welove.api.ApiHost;

/** The server addresses the app talks to; the games are served beside the API. */
public class ApiConfigHolder {

    private static ApiConfigHolder instance;

    public static synchronized ApiConfigHolder getInstance() {
        if (instance == null) {
            instance = new ApiConfigHolder();
        }
        return instance;
    }

    /** The application's context. */
    public android.content.Context getAppContext() {
        return com.talvotro.welove.app.AppContext.get().getContext();
    }

    /** The application's context, in the form the farm game's entry asks for it (as getAppContext). */
    public android.content.Context getConfig() {
        return getAppContext();
    }

    /** The games' server: the API host's "game/" pages. */
    public String getGameServerUrl() {
        return ApiHost.getBaseUrl() + "game/";
    }
}

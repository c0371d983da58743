package com.talvotro.welove.app;

import android.content.Context;

/** Holds the application context for code that has no Context of its own. */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    public Context appCtx;

    public static AppContext get() {
        return INSTANCE;
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return appCtx;
    }

    /** The love space of the user logged in (0: none). */
    public long getLoveSpaceId() {
        return com.talvotro.welove.session.UserSession.getInstance().getLoveSpaceId();
    }
}

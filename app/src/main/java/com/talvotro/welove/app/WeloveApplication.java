package com.talvotro.welove.app;

import android.app.Application;

/** The app's Application (named in the manifest): hands its context to AppContext. */
public class WeloveApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.get().appCtx = this;
    }
}

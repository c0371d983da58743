package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the ByteDance (Pangle) ads SDK's entry: set up with the app id, then hands out its manager. */
public final class TTAdSdk {

    private static TTAdManager manager;
    private static String appId;

    private TTAdSdk() {
    }

    public static synchronized void init(Context context, TTAdConfig config) {
        appId = config.getAppId();
        if (manager == null) {
            manager = new TTAdManager();
        }
    }

    public static synchronized boolean isInitSuccess() {
        return manager != null;
    }

    public static synchronized TTAdManager getAdManager() {
        return manager;
    }
}

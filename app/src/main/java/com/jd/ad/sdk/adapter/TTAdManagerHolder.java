package com.jd.ad.sdk.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** The TT (Pangle) SDK for the TT adapters: whether the app carries it, its set-up with the app id, its manager. */
public final class TTAdManagerHolder {

    private TTAdManagerHolder() {
    }

    /** Whether the TT SDK is in the app. */
    public static boolean isAvailable() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Sets the SDK up with the app's id on the platform (again on each load, as the adapters do). */
    public static void init(Context context, String appId) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build());
    }

    public static TTAdManager get() {
        return TTAdManagerHolder.isAvailable() ? TTAdSdk.getAdManager() : null;
    }
}

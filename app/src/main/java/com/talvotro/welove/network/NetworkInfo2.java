package com.talvotro.welove.network;

import android.os.Build;

import com.talvotro.welove.tools.ResourceUtil;

/** What the app tells servers about itself: its user agent (app version, Android version, device). */
public class NetworkInfo2 {

    private static final NetworkInfo2 INSTANCE = new NetworkInfo2();

    public static NetworkInfo2 getInstance() {
        return INSTANCE;
    }

    public String getUserAgent() {
        return "welove/" + ResourceUtil.getAppVersionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}

package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK (no registry serves it): the events the app logs are
 * written to the Android log instead of being sent.
 */
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        Log.i(TAG, eventName + " " + params);
    }
}

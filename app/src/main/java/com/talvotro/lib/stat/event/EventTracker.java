package com.talvotro.lib.stat.event;

import android.util.Log;

/**
 * Records an app event (category, action, label, outcome and a detail). The app has no analytics
 * service here, so events go to the log.
 */
public class EventTracker {

    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";

    public static void trackEvent(String category, String action, String label, String result, String detail) {
        Log.d("EventTracker", category + "/" + action + "/" + label + ": " + result + " " + detail);
    }
}

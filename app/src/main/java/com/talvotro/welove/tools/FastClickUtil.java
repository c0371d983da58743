package com.talvotro.welove.tools;

import android.os.SystemClock;

/** Drops a second tap on the same view within half a second. */
public class FastClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static int lastViewId;
    private static long lastClickTime;

    /** Whether this tap counts (not a quick repeat of the last tap on the same view). */
    public static synchronized boolean notFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastViewId && now - lastClickTime < MIN_INTERVAL;
        lastViewId = viewId;
        lastClickTime = now;
        return !fast;
    }
}

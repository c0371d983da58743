package com.talvotro.welove.tools;

import android.os.SystemClock;

/**
 * Slows progress updates down so a progress view is not redrawn for every byte: makeProgressSlow
 * lets one update through every 200 ms and answers false for those in between.
 */
public class ProgressTooFastUtil {

    private static final long MIN_INTERVAL_MS = 200;
    private static long lastTime;

    private ProgressTooFastUtil() {
    }

    public static synchronized boolean makeProgressSlow() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTime >= MIN_INTERVAL_MS) {
            lastTime = now;
            return true;
        }
        return false;
    }
}

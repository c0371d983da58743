package com.talvotro.welove.ad;

/** The least time between two launch ads. */
public class AdTimeUtil {

    /** A launch ad shows again only after 30 minutes. */
    public static final long INTERVAL = 30 * 60 * 1000L;

    /** Whether now is still within the interval after the last ad. */
    public static boolean isWithinInterval(long now, long lastShowTime) {
        return now - lastShowTime < INTERVAL;
    }
}

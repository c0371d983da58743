package com.talvotro.welove.tools;

/** Keeps the user from flooding the chat with emotions: one send per MIN_INTERVAL ms. */
public class AntispamUtil {

    /** The shortest time between two sends (ms). */
    public static final long MIN_INTERVAL = 1000L;

    /** Whether a send may go now, the last one having gone at lastSendTime (ms). */
    public static boolean isCanSendMsg(long lastSendTime) {
        return System.currentTimeMillis() - lastSendTime >= MIN_INTERVAL;
    }
}

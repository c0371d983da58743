package com.talvotro.welove.tools;

import java.util.TimeZone;

/** The device's time zone, as the server is told it. */
public class TimeZoneUtil {

    /** The device's time zone id (e.g. "Asia/Shanghai"). */
    public static String getClientTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /** The server's time zone (China), in which the server's times are shown. */
    public static TimeZone getServerTimeZone() {
        return TimeZone.getTimeZone("Asia/Shanghai");
    }

    /** The device's time zone. */
    public static TimeZone getClientTimeZone() {
        return TimeZone.getDefault();
    }
}

package com.talvotro.welove.tools.mta;

import com.talvotro.welove.tools.log.WeloveLog;

import java.util.Properties;

/** Reports user actions to the app's event statistics; this build writes them to the log. */
public class MTAReportUtil {

    private static final MTAReportUtil INSTANCE = new MTAReportUtil();

    public static MTAReportUtil getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String eventId) {
        WeloveLog.i("MTAReport", eventId);
    }

    /** Reports an event with its key-value properties. */
    public void reportKVEvent(String eventId, Properties properties) {
        WeloveLog.i("MTAReport", eventId + " " + properties);
    }
}

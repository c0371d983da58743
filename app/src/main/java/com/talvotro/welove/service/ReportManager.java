package com.talvotro.welove.service;

import com.talvotro.welove.tools.log.WeloveLog;

/**
 * The app's statistics reports. flush sends what waits to be reported before an event that
 * matters (a payment); this build reports each event when it happens (MTAReportUtil), so nothing
 * waits and flush only notes it.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void flush() {
        WeloveLog.d("ReportManager", "flush: no reports waiting");
    }
}

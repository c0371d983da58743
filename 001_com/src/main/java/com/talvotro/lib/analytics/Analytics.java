package com.talvotro.lib.analytics;

import com.talvotro.welove.tools.log.WeloveLog;

import java.util.List;

/**
 * The app's own analytics library: the events the screens track. This build sends them nowhere;
 * each event is written to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * One event: its category, the elements it concerns, the action and label, the event's own
     * data (e.g. a PairEvent) and the common attributes; null or empty parts are left out.
     */
    public static void trackEvent(String category, List<?> elements, String action, String label, Object event, Object attrs) {
        StringBuilder text = new StringBuilder("event ").append(category).append('/').append(action);
        if (label != null && !label.isEmpty()) {
            text.append(" label=").append(label);
        }
        if (elements != null && !elements.isEmpty()) {
            text.append(" elements=").append(elements);
        }
        if (event != null) {
            text.append(" data=").append(event);
        }
        if (attrs != null) {
            text.append(" attrs=").append(attrs);
        }
        WeloveLog.i(TAG, text.toString());
    }
}

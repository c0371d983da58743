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

    /** A user action: app, module, page, element and what was done; written to the log. */
    public static void recordAction(String app, String module, String page, String element, String action) {
        WeloveLog.i(TAG, "action " + app + "/" + module + "/" + page + "/" + element + " " + action);
    }

    /** An event with its value (e.g. the stars given); written to the log. */
    public static void recordEvent(String app, String module, String page, String element, String value) {
        WeloveLog.i(TAG, "event " + app + "/" + module + "/" + page + "/" + element + " = " + value);
    }
}

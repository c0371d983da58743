package com.talvotro.lib.analytics;

import com.talvotro.welove.tools.log.WeloveLog;

import java.util.Collections;
import java.util.List;

/**
 * The app's own analytics library: the events the screens track. This build sends them nowhere;
 * each event is written to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /** The label (and value) of an event whose action succeeded. */
    public static final String STATUS_SUCCESS = "success";
    /** The label of an event whose action failed (its value then tells why). */
    public static final String STATUS_FAILURE = "failure";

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

    /** An event of a category: the element, its label and the action (e.g. an ad platform's play click). */
    public static void trackEvent(String category, String element, String label, String action) {
        WeloveLog.i(TAG, "event " + category + "/" + element + " label=" + label + " " + action);
    }

    /** A measured value of a category (e.g. the seconds spent in a game page). */
    public static void trackValue(String category, String name, String label, String value) {
        WeloveLog.i(TAG, "value " + category + "/" + name + " label=" + label + " = " + value);
    }

    /** A user action: app, module, page, element and what was done; written to the log. */
    public static void recordAction(String app, String module, String page, String element, String action) {
        WeloveLog.i(TAG, "action " + app + "/" + module + "/" + page + "/" + element + " " + action);
    }

    /** An event with its value (e.g. the stars given); written to the log. */
    public static void recordEvent(String app, String module, String page, String element, String value) {
        WeloveLog.i(TAG, "event " + app + "/" + module + "/" + page + "/" + element + " = " + value);
    }

    /** An event with a detail (e.g. the push channel and push type); written to the log. */
    public static void logDetailEvent(String category, String module, String name, String value, String detail) {
        logEvent(category, module, name, value, detail);
    }

    /** An event with the user's gender; written to the log. */
    public static void logUserEvent(String category, String module, String name, String value, int gender) {
        WeloveLog.i(TAG, "event " + category + "/" + module + "/" + name + " = " + value + " gender=" + gender);
    }

    /** An event of a user (its track id, the object, module, name and a value); written to the log. */
    public static void logUserEvent(String trackId, String object, String module, String name, String value) {
        WeloveLog.i(TAG, "user " + trackId + " event " + object + " " + module + "/" + name + " = " + value);
    }

    /** An event of a love task (its id, module, name, value, detail); written to the log. */
    public static void logLoveTaskEvent(int taskId, String module, String name, String value, String detail) {
        WeloveLog.i(TAG, "love task " + taskId + " " + module + "/" + name + " = " + value + " (" + detail + ")");
    }

    /** A user action: category, module, element and action; written to the log. */
    public static void logAction(String category, String module, String element, String action) {
        WeloveLog.i(TAG, "action " + category + "/" + module + "/" + element + " " + action);
    }

    /** An event of a category about one element (e.g. "app", "push"): the action and its label. */
    public static void logEvent(String category, String element, String action, String label) {
        logEvent(category, element, action, label, null);
    }

    /** As logEvent(category, element, action, label), with a value (left out when null or empty). */
    public static void logEvent(String category, String element, String action, String label, String value) {
        trackEvent(category, Collections.singletonList(element), action, label,
                value == null || value.isEmpty() ? null : value, null);
    }

    /** Something was shown: the page, the objects shown, the action, its label, data and user. */
    public static void reportShow(String page, List<AnalyticsObject> objects, String action, String label, Object data, AnalyticsUser user) {
        trackEvent(page, objects, action, label, data, user);
    }

    /** Something was tapped: the app, the page, the element and its label. */
    public static void reportClick(String app, String page, String element, String label) {
        trackEvent(app, Collections.singletonList(page), element, label, null, null);
    }

    /** Items were shown (exposed): the page, the items, the action, its label, data and user. */
    public static void logExposure(String page, List<TrackItem> items, String action, String label, Object data, TrackUserInfo user) {
        trackEvent(page, items, action, label, data, user);
    }
}

package com.talvotro.welove.push.manager;

import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.common.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps count of the push notices that arrived, by category and push type (e.g. category 1, type
 * 16001: the partner accepted the invitation), and tells the listeners registered for a category
 * and type each time such a notice arrives, with the count so far, on the main thread.
 */
public class PushManager {

    private static PushManager instance;

    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, List<ResultCallback>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** The id of the love tree's local reminder to sign in for the day. */
    public static final int NOTIFY_ID_TREE_SIGN_IN = 3301;

    /** Takes the love tree's sign-in reminder off the notification bar. */
    public void cancelSignInRemind() {
        android.app.NotificationManager manager = (android.app.NotificationManager) com.talvotro.welove.app.AppContext.get()
                .getContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFY_ID_TREE_SIGN_IN);
    }

    /** Makes the manager ready before the first notice arrives. */
    public static void init() {
        getInstance();
    }

    /** The listener hears the count of the category's type each time a notice of it arrives. */
    public synchronized void registerListener(int category, int pushType, ResultCallback listener) {
        String key = key(category, pushType);
        List<ResultCallback> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Removes the listener, or, when it is null, every listener of the category's type. */
    public synchronized void unregisterListener(int category, int pushType, ResultCallback listener) {
        String key = key(category, pushType);
        if (listener == null) {
            listeners.remove(key);
        } else if (listeners.containsKey(key)) {
            listeners.get(key).remove(listener);
        }
    }

    /**
     * A notice of the category's type arrived (count of them at once): adds it to the count and
     * tells the type's listeners the new count.
     */
    @SuppressWarnings("unchecked")
    public void notifyPush(int category, int pushType, int count) {
        final int total;
        final List<ResultCallback> targets;
        synchronized (this) {
            String key = key(category, pushType);
            Integer current = counts.get(key);
            total = (current == null ? 0 : current) + count;
            counts.put(key, total);
            List<ResultCallback> list = listeners.get(key);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (final ResultCallback target : targets) {
            mainHandler.post(() -> target.returnResult(total));
        }
    }

    /** A question for queryBadges: notices of one category (type) with push types min..max. */
    public static class BadgeQuery {
        private int type;
        private int minCode;
        private int maxCode;

        public void setType(int type) {
            this.type = type;
        }

        public void setMinCode(int minCode) {
            this.minCode = minCode;
        }

        public void setMaxCode(int maxCode) {
            this.maxCode = maxCode;
        }
    }

    /**
     * The answer of queryBadges: how many notices the queries matched, and how the badge shows
     * them (1: the number; 0: a dot). Every notice here is counted, so badges show the number.
     */
    public static class BadgeQueryResult {
        private final int count;

        public BadgeQueryResult(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public int getDisplayType() {
            return 1;
        }
    }

    /** How many notices of the category with push types min..max arrived so far. */
    public synchronized int countBadges(int category, int minCode, int maxCode) {
        int total = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            String[] parts = entry.getKey().split(":");
            int pushType = Integer.parseInt(parts[1]);
            if (Integer.parseInt(parts[0]) == category && pushType >= minCode && pushType <= maxCode) {
                total += entry.getValue();
            }
        }
        return total;
    }

    /** Forgets the notices of the category with push types min..max (they were seen). */
    public synchronized void clearBadges(int category, int minCode, int maxCode) {
        java.util.Iterator<Map.Entry<String, Integer>> it = counts.entrySet().iterator();
        while (it.hasNext()) {
            String[] parts = it.next().getKey().split(":");
            int pushType = Integer.parseInt(parts[1]);
            if (Integer.parseInt(parts[0]) == category && pushType >= minCode && pushType <= maxCode) {
                it.remove();
            }
        }
    }

    /** Counts the notices that match any of the queries; the callback hears a BadgeQueryResult on the main thread. */
    @SuppressWarnings("unchecked")
    public void queryBadges(List<BadgeQuery> queries, final ResultCallback callback) {
        int total = 0;
        for (BadgeQuery query : queries) {
            total += countBadges(query.type, query.minCode, query.maxCode);
        }
        final BadgeQueryResult result = new BadgeQueryResult(total);
        mainHandler.post(() -> callback.returnResult(result));
    }

    /** How many notices of the category's type arrived (category 0, type 0: the chat's); the callback hears it on the main thread. */
    @SuppressWarnings("unchecked")
    public void queryConditionCount(int category, int pushType, final ResultCallback callback) {
        final int count;
        synchronized (this) {
            Integer current = counts.get(key(category, pushType));
            count = current == null ? 0 : current;
        }
        mainHandler.post(() -> callback.returnResult(count));
    }

    /** Forgets the notices of the category's type (they were seen); the callback, if any, hears true. */
    @SuppressWarnings("unchecked")
    public void clearCondition(int category, int pushType, final ResultCallback callback) {
        synchronized (this) {
            counts.remove(key(category, pushType));
        }
        if (callback != null) {
            mainHandler.post(() -> callback.returnResult(Boolean.TRUE));
        }
    }

    /** Counts a push made on the device like one that arrived; the callback hears true. */
    @SuppressWarnings("unchecked")
    public void addPush(com.talvotro.welove.push.request.PushRequest request, final ResultCallback callback) {
        notifyPush(request.getCategory(), request.getPushType(), request.getCount());
        if (callback != null) {
            mainHandler.post(() -> callback.returnResult(Boolean.TRUE));
        }
    }

    /**
     * Updates the system notification of the category's type: with no text (null) it is taken
     * away, e.g. when the user comes back from the chat.
     */
    public void updateNotification(int category, int pushType, String text) {
        android.app.NotificationManager manager = (android.app.NotificationManager) com.talvotro.welove.app.AppContext
                .get().getContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (manager != null && text == null) {
            manager.cancel(key(category, pushType).hashCode());
        }
    }

    private static String key(int category, int pushType) {
        return category + ":" + pushType;
    }
}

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

    private static String key(int category, int pushType) {
        return category + ":" + pushType;
    }
}

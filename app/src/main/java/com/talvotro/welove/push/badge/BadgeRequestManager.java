package com.talvotro.welove.push.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.core.callback.CountCallback;

/**
 * The app's badge counters (e.g. the timeline's new feeds, new comments, new info), kept on the
 * device per badge and counter type. Answers come on the main thread.
 */
public class BadgeRequestManager {

    private static BadgeRequestManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized BadgeRequestManager getInstance() {
        if (instance == null) {
            instance = new BadgeRequestManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences("badges", Context.MODE_PRIVATE);
    }

    private static String key(int badgeType, int counterType) {
        return badgeType + "_" + counterType;
    }

    /** The count of the counter (0 when never saved). */
    public void queryCount(int badgeType, int counterType, final CountCallback<Integer> callback) {
        final int count = prefs().getInt(key(badgeType, counterType), 0);
        answer(callback, count);
    }

    /** Sets the counter back to 0; the callback (may be null) hears whether it was stored. */
    public void resetCount(int badgeType, int counterType, CountCallback<Boolean> callback) {
        boolean stored = prefs().edit().putInt(key(badgeType, counterType), 0).commit();
        answer(callback, stored);
    }

    /** Stores the item's count under its badge and counter type. */
    public void saveBadge(BadgeItem item, CountCallback<Boolean> callback) {
        boolean stored = prefs().edit().putInt(key(item.getBadgeType(), item.getCounterType()), item.getCount()).commit();
        answer(callback, stored);
    }

    /** Tells that the counter's items were seen: the counter goes back to 0. */
    public void sendRequest(int badgeType, int counterType, CountCallback<Boolean> callback) {
        resetCount(badgeType, counterType, callback);
    }

    private <T> void answer(final CountCallback<T> callback, final T value) {
        if (callback != null) {
            mainHandler.post(() -> callback.onResult(value));
        }
    }
}

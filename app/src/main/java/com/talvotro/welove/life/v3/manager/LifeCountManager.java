package com.talvotro.welove.life.v3.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.session.UserSession;

/**
 * The counts of the user's life posts in the personal lists (published, liked, told to the
 * partner), kept per user between visits so a list shows its last count before it loads.
 */
public class LifeCountManager {

    private static LifeCountManager instance;

    public static synchronized LifeCountManager getInstance() {
        if (instance == null) {
            instance = new LifeCountManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences("life_counts", Context.MODE_PRIVATE);
    }

    private int get(String name) {
        return prefs().getInt(UserSession.getInstance().getUserId() + "_" + name, 0);
    }

    private void set(String name, int count) {
        prefs().edit().putInt(UserSession.getInstance().getUserId() + "_" + name, count).apply();
    }

    public int getPublishCount() {
        return get("publish");
    }

    public void setPublishCount(int count) {
        set("publish", count);
    }

    public int getLikeCount() {
        return get("like");
    }

    public void setLikeCount(int count) {
        set("like", count);
    }

    public int getRepostCount() {
        return get("repost");
    }

    public void setRepostCount(int count) {
        set("repost", count);
    }
}

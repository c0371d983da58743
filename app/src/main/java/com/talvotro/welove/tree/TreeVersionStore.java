/*
 * Keeps one string under "version" in a private SharedPreferences file; getVersion gives null
 * until setVersion has been called.
 */
package com.talvotro.welove.tree;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/** The version of the love-tree game's resources that the server last named. */
public class TreeVersionStore {

    private static final String PREFS = "tree_version";
    private static TreeVersionStore instance;

    public static synchronized TreeVersionStore getInstance() {
        if (instance == null) {
            instance = new TreeVersionStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getVersion() {
        return prefs().getString("version", null);
    }

    public void setVersion(String version) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getVersion call right after this one sees the new value.
        prefs().edit().putString("version", version).apply();
    }
}

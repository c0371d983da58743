package com.talvotro.welove.lovetree;

import android.content.Context;

import com.talvotro.welove.app.AppContext;

/** The love tree the user plays: 0 the old (web) tree, 1 the new (Cocos) one; kept across starts. */
public class LoveTreeManager {

    private static final LoveTreeManager INSTANCE = new LoveTreeManager();

    public static LoveTreeManager getInstance() {
        return INSTANCE;
    }

    public void setTreeMode(int mode) {
        prefs().edit().putInt("tree_mode", mode).apply();
    }

    public int getTreeMode() {
        return prefs().getInt("tree_mode", 1);
    }

    private static android.content.SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences("love_tree", Context.MODE_PRIVATE);
    }
}

package com.talvotro.welove.life.newlife;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/**
 * Keeps the unsent text of a life post (title and content) and of a life comment, per user, so it
 * survives leaving the screen. Photos of a post draft are kept by AppPreferences.
 */
public class NewLifeDraftStore {
    private static final String PREFS = "new_life_draft";
    private static NewLifeDraftStore instance;

    private final SharedPreferences prefs;

    private NewLifeDraftStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized NewLifeDraftStore getInstance() {
        if (instance == null) {
            instance = new NewLifeDraftStore(AppContext.get().getContext());
        }
        return instance;
    }

    public void saveTitle(long userId, String title) {
        prefs.edit().putString("title_" + userId, title).apply();
    }

    public String getTitle(long userId) {
        return prefs.getString("title_" + userId, null);
    }

    public void saveContent(long userId, String content) {
        prefs.edit().putString("content_" + userId, content).apply();
    }

    public String getContent(long userId) {
        return prefs.getString("content_" + userId, null);
    }

    /** Drops the post draft (title and content) of the user; the comment draft stays. */
    public void clearDraft(long userId) {
        prefs.edit().remove("title_" + userId).remove("content_" + userId).apply();
    }

    public void saveCommentDraft(long userId, String content) {
        prefs.edit().putString("comment_" + userId, content).apply();
    }

    public String getCommentDraft(long userId) {
        return prefs.getString("comment_" + userId, null);
    }
}

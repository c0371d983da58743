package com.talvotro.welove.group.draft;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/**
 * Drafts of the group screens, per user, kept on the device: the comment being written, and the
 * title and text of a post being written in a category (with the id of the last post published
 * there).
 */
public class CommentDraftManager {

    private static final CommentDraftManager INSTANCE = new CommentDraftManager();

    public static CommentDraftManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences("group_drafts", Context.MODE_PRIVATE);
    }

    public String getDraft(long userId) {
        return prefs().getString("comment_" + userId, "");
    }

    public void saveDraft(long userId, String draft) {
        prefs().edit().putString("comment_" + userId, draft).apply();
    }

    /** The title draft of the category, or null when there is none. */
    public String getTitle(long userId, int category) {
        return prefs().getString("title_" + userId + "_" + category, null);
    }

    public void saveTitle(long userId, String title, int category) {
        prefs().edit().putString("title_" + userId + "_" + category, title).apply();
    }

    /** The text draft of the category, or null when there is none. */
    public String getContent(long userId, int category) {
        return prefs().getString("content_" + userId + "_" + category, null);
    }

    public void saveContent(long userId, String content, int category) {
        prefs().edit().putString("content_" + userId + "_" + category, content).apply();
    }

    public void clearDraft(long userId, int category) {
        prefs().edit().remove("title_" + userId + "_" + category).remove("content_" + userId + "_" + category).apply();
    }

    public void saveFeedId(long userId, int category, long feedId) {
        prefs().edit().putLong("feed_" + userId + "_" + category, feedId).apply();
    }

    /** The counts of my group posts in the personal lists (published, liked, told), shown before a list loads. */
    private int count(String name) {
        return prefs().getInt("count_" + name + "_" + com.talvotro.welove.session.UserSession.getInstance().getUserId(), 0);
    }

    private void setCount(String name, int count) {
        prefs().edit().putInt("count_" + name + "_" + com.talvotro.welove.session.UserSession.getInstance().getUserId(), count).apply();
    }

    public int getPublishCount() { return count("publish"); }
    public void setPublishCount(int count) { setCount("publish", count); }
    public int getLikeCount() { return count("like"); }
    public void setLikeCount(int count) { setCount("like", count); }
    public int getRepostCount() { return count("repost"); }
    public void setRepostCount(int count) { setCount("repost", count); }
}

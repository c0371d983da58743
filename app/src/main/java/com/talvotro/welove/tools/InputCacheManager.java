package com.talvotro.welove.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the unsent drafts of the app's input fields (chat, timeline post, love task, comments,
 * album description, wish) so a screen left and reopened shows what was typed. Drafts live in
 * memory and, once the application context is known, in a preferences file as well.
 */
public class InputCacheManager {

    private static final String PREFS = "input_cache";
    private static final String CHAT = "chat";
    private static final String TIMELINE = "timeline";
    private static final String TIMELINE_COMMENT = "timeline_comment";
    private static final String LOVE_TASK = "love_task";
    private static final String LOVE_TASK_MEDIA = "love_task_media";
    private static final String ALBUM_DESC = "album_desc";
    private static final String WISH = "wish";

    private static InputCacheManager instance;

    private final Map<String, String> memory = new HashMap<>();

    public static synchronized InputCacheManager getInstance() {
        if (instance == null) {
            instance = new InputCacheManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context ctx = AppContext.getInstance().getContext();
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized String get(String key) {
        if (memory.containsKey(key)) {
            return memory.get(key);
        }
        SharedPreferences p = prefs();
        String value = p == null ? "" : p.getString(key, "");
        memory.put(key, value);
        return value;
    }

    private synchronized void set(String key, String value) {
        String v = value == null ? "" : value;
        memory.put(key, v);
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, v).apply();
        }
    }

    public String getChatInputCache() {
        return get(CHAT);
    }

    public void setChatInputCache(String text) {
        set(CHAT, text);
    }

    public String getTimelineInputCache() {
        return get(TIMELINE);
    }

    public void setTimelineInputCache(String text) {
        set(TIMELINE, text);
    }

    public String getTimelineCommentInputCache() {
        return get(TIMELINE_COMMENT);
    }

    public void setTimelineCommentInputCache(String text) {
        set(TIMELINE_COMMENT, text);
    }

    public String getLoveTaskInputCache() {
        return get(LOVE_TASK);
    }

    public void setLoveTaskInputCache(String text) {
        set(LOVE_TASK, text);
    }

    /** The love task's picked media as a JSON string (LoveTaskPostActivity's MediaCache). */
    public String getLoveTaskMediaCache() {
        return get(LOVE_TASK_MEDIA);
    }

    public void setLoveTaskMediaCache(String json) {
        set(LOVE_TASK_MEDIA, json);
    }

    /** The unsaved description of the given album: each album keeps its own draft. */
    public String getAlbumDescInputCache(long albumId) {
        return get(ALBUM_DESC + "_" + albumId);
    }

    public void setAlbumDescInputCache(long albumId, String text) {
        set(ALBUM_DESC + "_" + albumId, text);
    }

    public String getWishInputCache() {
        return get(WISH);
    }

    public void setWishInputCache(String text) {
        set(WISH, text);
    }
}

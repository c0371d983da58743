package com.talvotro.welove.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/** Per user: whether the album's "photos now go to the album" prompt is still to be shown (once). */
public class AlbumPromptPrefs {

    private static AlbumPromptPrefs instance;

    public static synchronized AlbumPromptPrefs getInstance() {
        if (instance == null) {
            instance = new AlbumPromptPrefs();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences("album_prompt", Context.MODE_PRIVATE);
    }

    public boolean isAlbumPromptShown(long userId) {
        return prefs().getBoolean("show_" + userId, true);
    }

    public void setAlbumPromptShown(long userId, boolean show) {
        prefs().edit().putBoolean("show_" + userId, show).apply();
    }
}

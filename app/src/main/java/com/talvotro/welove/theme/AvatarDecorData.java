/*
 * Builds a fixed, unmodifiable list of four decorations once per instance. The chosen decoration's
 * id is kept in the "avatar_decor" shared preferences under "current_decor". getCurrentDecor reads
 * that id back on every call and looks it up in the list. setCurrentDecor writes the id without
 * checking it against the list.
 */
package com.talvotro.welove.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The avatar decorations the app offers (none, crown, Santa hat, bunny ears) and the one chosen on
 * this device.
 */
public class AvatarDecorData {

    private static final String PREFS = "avatar_decor";
    /** The decoration that puts no hat on. */
    public static final int DECOR_NONE = 0;

    private final List<ThemeDecor> decorList;

    AvatarDecorData() {
        List<ThemeDecor> list = new ArrayList<>();
        // All four hat ids are 0, which the screens draw as no hat; this entry must stay first
        // because getCurrentDecor falls back to index 0.
        list.add(new ThemeDecor(DECOR_NONE, R.string.avatar_decor_none, 0, 0, 0, 0));
        list.add(new ThemeDecor(1, R.string.avatar_decor_crown, R.drawable.avatar_hat_crown_male,
                R.drawable.avatar_hat_crown_female, R.drawable.avatar_hat_crown_male, R.drawable.avatar_hat_crown_female));
        list.add(new ThemeDecor(2, R.string.avatar_decor_santa, R.drawable.avatar_hat_santa,
                R.drawable.avatar_hat_santa, R.drawable.avatar_hat_santa, R.drawable.avatar_hat_santa));
        list.add(new ThemeDecor(3, R.string.avatar_decor_bunny, R.drawable.avatar_hat_bunny,
                R.drawable.avatar_hat_bunny, R.drawable.avatar_hat_bunny, R.drawable.avatar_hat_bunny));
        decorList = Collections.unmodifiableList(list);
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public List<ThemeDecor> getDecorList() {
        return decorList;
    }

    /** The chosen decoration (none until one is chosen). */
    public ThemeDecor getCurrentDecor() {
        int id = prefs().getInt("current_decor", DECOR_NONE);
        for (ThemeDecor decor : decorList) {
            if (decor.getDecorId() == id) {
                return decor;
            }
        }
        // A stored id that matches no entry, such as 7, falls back to the first entry, the one
        // with no hat.
        return decorList.get(0);
    }

    public void setCurrentDecor(int decorId) {
        // apply writes to disk later, but the in-memory preferences hold the value at once, so a
        // getCurrentDecor right after returns the new choice.
        prefs().edit().putInt("current_decor", decorId).apply();
    }
}

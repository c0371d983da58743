package com.talvotro.welove.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;

/**
 * The app's look: the colours of the current theme (only the built-in theme exists so far, whose
 * colour is the app theme's primary colour: the bars and buttons) and the avatar decorations.
 */
public class ThemeManager {

    private static ThemeManager instance;

    private AvatarDecorData avatarDecorData;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /** The colour resource of the action bars (the current theme's colour). */
    public int getActionBarColor() {
        return getThemeColorRes();
    }

    /** The colour resource of the current theme, for tool bars and title bars. */
    public int getThemeColorRes() {
        return R.color.ab_common_button_normal;
    }

    /** The kind of the current theme: 0, the built-in theme (no theme pack is installed). */
    public int getThemeType() {
        return 0;
    }

    /**
     * The current theme's picture of the key (e.g. "TB1P03", the tab bar): for the built-in theme
     * the drawable resource "theme_" + the key in lower case; null when the theme has none.
     */
    public Drawable getDrawable(String key) {
        Context context = AppContext.get().getContext();
        int id = context.getResources().getIdentifier("theme_" + key.toLowerCase(java.util.Locale.ROOT),
                "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * The current theme's colour of the key (e.g. "T1W08", a text colour) as "#AARRGGBB": for the
     * built-in theme the colour resource "theme_" + the key in lower case, else the theme colour.
     */
    public String getColor(String key) {
        Context context = AppContext.get().getContext();
        int id = context.getResources().getIdentifier("theme_" + key.toLowerCase(java.util.Locale.ROOT),
                "color", context.getPackageName());
        int color = ContextCompat.getColor(context, id == 0 ? getThemeColorRes() : id);
        return String.format(java.util.Locale.ROOT, "#%08X", color);
    }

    /** The avatar decorations and the chosen one. */
    public synchronized AvatarDecorData getAvatarDecorData() {
        if (avatarDecorData == null) {
            avatarDecorData = new AvatarDecorData();
        }
        return avatarDecorData;
    }
}

package com.talvotro.welove.theme;

import com.talvotro.welove.R;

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

    /** The avatar decorations and the chosen one. */
    public synchronized AvatarDecorData getAvatarDecorData() {
        if (avatarDecorData == null) {
            avatarDecorData = new AvatarDecorData();
        }
        return avatarDecorData;
    }
}

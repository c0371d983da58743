package com.talvotro.welove.theme;

import com.talvotro.welove.R;

/**
 * The app's look: the colours of the theme in use. This build has only the default theme (the
 * theme list and downloads are their own job), so its colours are those of the app's style.
 */
public class ThemeManager {

    private static ThemeManager instance;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /** The colour resource of the theme's main colour (tool bars, buttons). */
    public int getThemeColorRes() {
        return R.color.ab_common_button_normal;
    }
}

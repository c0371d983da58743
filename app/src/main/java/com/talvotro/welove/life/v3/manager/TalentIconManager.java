/*
 * Maps a talent level to one of five level badge drawables, clamping any level outside 1 to 5 to
 * the nearest end.
 */
package com.talvotro.welove.life.v3.manager;

import android.graphics.drawable.Drawable;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * The badge of a talent's level (1 to 5; lower levels show the first badge, higher the last).
 */
public class TalentIconManager {

    private static final int[] LEVEL_ICONS = {R.drawable.ab_life_talent_level_1, R.drawable.ab_life_talent_level_2,
            R.drawable.ab_life_talent_level_3, R.drawable.ab_life_talent_level_4, R.drawable.ab_life_talent_level_5};

    private static TalentIconManager instance;

    public static synchronized TalentIconManager getInstance() {
        if (instance == null) {
            instance = new TalentIconManager();
        }
        return instance;
    }

    public Drawable getLevelIcon(int level) {
        // Clamps to 1..5, then shifts to a zero-based index: level 3 gives index 2, level 0 or
        // below gives index 0, and level 9 gives index 4.
        int index = Math.max(1, Math.min(level, LEVEL_ICONS.length)) - 1;
        return ResourceUtil.getDrawable(LEVEL_ICONS[index]);
    }
}

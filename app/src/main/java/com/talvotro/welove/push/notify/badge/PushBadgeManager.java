package com.talvotro.welove.push.notify.badge;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.push.manager.PushManager;

/**
 * Tells at once whether a badge may be due, from the push notices counted so far (category 1
 * unless said): the game items' type 1 (codes 13008-13010), type 2 (14005-14006), type 8
 * (14400-14999) and type 12 (27014-27015); the home's pages (0 cover: 11001-11006, 10001-10003,
 * 25001-25006; 1 life: 12001-12005, 21001-21007, 24001-24004, 28000; 2 games: the game items and
 * 18001-18002; 3 chat: category 0, type 0); the game settings (18001-18002). It also keeps the
 * sub type of the pop-up notice a push announced and the extension of inform pushes.
 */
public class PushBadgeManager {

    private static PushBadgeManager instance;

    public static synchronized PushBadgeManager getInstance() {
        if (instance == null) {
            instance = new PushBadgeManager();
        }
        return instance;
    }

    public boolean hasBadgeType1() {
        return PushManager.getInstance().countBadges(1, 13008, 13010) > 0;
    }

    public boolean hasBadgeType2() {
        return PushManager.getInstance().countBadges(1, 14005, 14006) > 0;
    }

    public boolean hasBadgeType8() {
        return PushManager.getInstance().countBadges(1, 14400, 14999) > 0;
    }

    public boolean hasBadgeType12() {
        return PushManager.getInstance().countBadges(1, 27014, 27015) > 0;
    }

    /** Each page's ranges: {category, min, max}. */
    private static final int[][][] PAGE_RANGES = {
            {{1, 11001, 11006}, {1, 10001, 10003}, {1, 25001, 25006}},
            {{1, 12001, 12005}, {1, 21001, 21007}, {1, 24001, 24004}, {1, 28000, 28000}},
            {{1, 13008, 13010}, {1, 14005, 14006}, {1, 14400, 14999}, {1, 27014, 27015}, {1, 18001, 18002}},
            {{0, 0, 0}},
    };

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences("push_badges", Context.MODE_PRIVATE);
    }

    /** Whether a notice of the home page (0 cover, 1 life, 2 games, 3 chat) waits. */
    public boolean hasPageBadge(int page) {
        for (int[] range : PAGE_RANGES[page]) {
            if (PushManager.getInstance().countBadges(range[0], range[1], range[2]) > 0) {
                return true;
            }
        }
        return false;
    }

    /** The page's notices were seen. */
    public void clearPageBadge(int page) {
        for (int[] range : PAGE_RANGES[page]) {
            PushManager.getInstance().clearBadges(range[0], range[1], range[2]);
        }
    }

    /** Whether a notice of the game settings (18001-18002) waits. */
    public boolean hasGameSettingsBadge() {
        return PushManager.getInstance().countBadges(1, 18001, 18002) > 0;
    }

    /** Whether a notice of the life page (replies, mentions: 21006-21007) waits. */
    public boolean hasLifeNotification() {
        return PushManager.getInstance().countBadges(1, 21006, 21007) > 0;
    }

    /** The life page's notices (21006-21007) were seen. */
    public void clearLifeNotification() {
        PushManager.getInstance().clearBadges(1, 21006, 21007);
    }

    /** The life replies (21001-21007) were seen. */
    public void clearLifeReplyNotify() {
        PushManager.getInstance().clearBadges(1, 21001, 21007);
    }

    /** The sub type of the pop-up notice a push (20001) announced, 0 when none. */
    public int getPopWindowSubType() {
        return prefs().getInt("pop_window_sub_type", 0);
    }

    public void setPopWindowSubType(int subType) {
        prefs().edit().putInt("pop_window_sub_type", subType).apply();
    }

    public void clearPopWindowSubType() {
        prefs().edit().remove("pop_window_sub_type").apply();
    }

    /** Keeps the extension (its text) of an inform push of the type for the cover to show. */
    public void saveInformExtension(int pushType, String extension) {
        prefs().edit().putString("inform_extension_" + pushType, extension).apply();
    }
}

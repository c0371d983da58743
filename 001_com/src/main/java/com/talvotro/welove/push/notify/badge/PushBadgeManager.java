package com.talvotro.welove.push.notify.badge;

import com.talvotro.welove.push.manager.PushManager;

/**
 * Tells at once whether a game badge may be due, from the push notices counted so far: type 1
 * (codes 13008-13010), type 2 (14005-14006), type 8 (14400-14999) and type 12 (27014-27015), all
 * of notice category 1.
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
}

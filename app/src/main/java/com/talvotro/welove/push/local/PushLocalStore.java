package com.talvotro.welove.push.local;

import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.push.request.PushRequest;

/**
 * Remembers when the device last made its daily game reminders (mood 13008, story 14006,
 * interactive 27015), so that each is made once a day.
 */
public class PushLocalStore {

    public void save(PushRequest request) {
        long now = System.currentTimeMillis();
        switch (request.getPushType()) {
            case 13008:
                AppPreferences.getInstance().setMoodPushTime(now);
                break;
            case 14006:
                AppPreferences.getInstance().setStoryPushTime(now);
                break;
            case 27015:
                AppPreferences.getInstance().setInteractivePushTime(now);
                break;
            default:
                break;
        }
    }
}

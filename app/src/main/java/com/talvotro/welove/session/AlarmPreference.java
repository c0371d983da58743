package com.talvotro.welove.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.prefs.AppPreferences;

/**
 * The couple alarm's local state: the wake-up screen's record ("2#time" while it is open, the
 * same record as AppPreferences' alarm notify record) and the alarm the user set (time of day,
 * repeat days, on/off), which AlarmCheckService schedules.
 */
public class AlarmPreference {

    private static final String PREFS = "alarm_preferences";

    private static AlarmPreference instance;

    public static synchronized AlarmPreference getInstance() {
        if (instance == null) {
            instance = new AlarmPreference();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the alarm wake-up screen is open. */
    public boolean isAlarmShowing() {
        return AppPreferences.getInstance().isAlarmNotifyShowing();
    }

    /** The wake-up screen's record: "2#time" when opened, "1#time" when closed. */
    public void setLastAlarm(String record) {
        AppPreferences.getInstance().setAlarmNotifyRecord(record);
    }

    public boolean isAlarmEnabled() {
        return prefs().getBoolean("alarm_enabled", false);
    }

    /** Hour (0-23) of the alarm. */
    public int getAlarmHour() {
        return prefs().getInt("alarm_hour", 7);
    }

    public int getAlarmMinute() {
        return prefs().getInt("alarm_minute", 0);
    }

    /** Repeat days as a bit set, bit 0 = Sunday ... bit 6 = Saturday; 0 = once. */
    public int getRepeatDays() {
        return prefs().getInt("alarm_repeat_days", 0);
    }

    public void setAlarm(boolean enabled, int hour, int minute, int repeatDays) {
        prefs().edit().putBoolean("alarm_enabled", enabled).putInt("alarm_hour", hour)
                .putInt("alarm_minute", minute).putInt("alarm_repeat_days", repeatDays).apply();
    }

    public void setAlarmEnabled(boolean enabled) {
        prefs().edit().putBoolean("alarm_enabled", enabled).apply();
    }

    /** When the alarm is next due (epoch ms), 0 if none is scheduled. */
    public long getNextAlarmTime() {
        return prefs().getLong("alarm_next_time", 0);
    }

    public void setNextAlarmTime(long time) {
        prefs().edit().putLong("alarm_next_time", time).apply();
    }
}

package com.talvotro.welove.rxapi.alarm;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * Answer of v5/clock/get: the alarm that rings on the user's phone (set by the partner) and the
 * one the user set for the partner; each is null when not set.
 */
public class ClockInfoResult extends BaseResult {

    private Clock myClock;
    private Clock loverClock;

    public Clock getMyClock() {
        return myClock;
    }

    public Clock getLoverClock() {
        return loverClock;
    }

    /** One alarm: time of day, repeat days (bit 0 = Sunday; 0 = once), on (1) or off, who set it. */
    public static class Clock {
        private int hour;
        private int minute;
        private int repeatDays;
        private int enabled;
        private long setBy;

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public int getRepeatDays() {
            return repeatDays;
        }

        public boolean isEnabled() {
            return enabled == 1;
        }

        public long getSetBy() {
            return setBy;
        }
    }
}

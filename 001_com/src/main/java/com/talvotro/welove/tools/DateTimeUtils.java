package com.talvotro.welove.tools;

import java.util.Calendar;

/** Date and time helpers of the screens. */
public class DateTimeUtils {

    /** Whether the local time now lies from startHour (inclusive) to endHour (exclusive), e.g. 6 to 18 for the day. */
    public static boolean isBelongTime(int startHour, int endHour) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= startHour && hour < endHour;
    }
}

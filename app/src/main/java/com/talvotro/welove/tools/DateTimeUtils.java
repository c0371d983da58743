package com.talvotro.welove.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date and time helpers of the screens. */
public class DateTimeUtils {

    /** Whether the local time now lies from startHour (inclusive) to endHour (exclusive), e.g. 6 to 18 for the day. */
    public static boolean isBelongTime(int startHour, int endHour) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= startHour && hour < endHour;
    }

    /** The date in the pattern (SimpleDateFormat's letters, e.g. "kk:mm"), in the default time zone. */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}

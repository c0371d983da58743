package com.talvotro.welove.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date helpers. */
public class DateUtil {

    /** Whether the two times (milliseconds) fall on the same calendar day here. */
    public static boolean isSameDayOfMillis(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The date as text in the time zone, in one of the app's styles: 2 the time of day ("21:05"),
     * 3 the day ("2019-05-20"); any other style gives both ("2019-05-20 21:05").
     */
    public static String formatTime(Date date, int style, TimeZone timeZone) {
        String pattern;
        switch (style) {
            case 2:
                pattern = "HH:mm";
                break;
            case 3:
                pattern = "yyyy-MM-dd";
                break;
            default:
                pattern = "yyyy-MM-dd HH:mm";
                break;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}

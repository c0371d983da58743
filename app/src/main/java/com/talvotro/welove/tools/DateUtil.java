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
     * 3 the day ("2019-05-20"), 5 the full time as the server writes it
     * ("2019-05-20 21:05:09"); any other style gives both ("2019-05-20 21:05").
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
            case 5:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
            default:
                pattern = "yyyy-MM-dd HH:mm";
                break;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /** A wish's time as the wish screens show it ("2019-05-20 21:05"); empty for none. */
    public static String formatWishTime(Date date, TimeZone timeZone) {
        return date == null ? "" : formatTime(date, 4, timeZone);
    }

    /**
     * A past time as the lists show it: "just now" under a minute, minutes or hours ago the same
     * day, else the time of day yesterday, else the date (with the time of day).
     */
    public static String formatCHTime(Date date, TimeZone timeZone) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60 * 1000L) {
            return "just now";
        }
        if (diff < 60 * 60 * 1000L) {
            return (diff / (60 * 1000L)) + " min ago";
        }
        String day = formatTime(date, 3, timeZone);
        if (day.equals(formatTime(new Date(), 3, timeZone))) {
            return (diff / (60 * 60 * 1000L)) + " h ago";
        }
        if (day.equals(formatTime(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L), 3, timeZone))) {
            return "yesterday " + formatTime(date, 2, timeZone);
        }
        return formatTime(date, 4, timeZone);
    }

    /** A past time given in milliseconds, as the lists show it (see formatCHTime). */
    public static String formatENTime(long time, TimeZone timeZone) {
        return formatCHTime(new Date(time), timeZone);
    }

    /**
     * A time the server wrote ("2019-05-20 21:05:09", or without seconds) read in the time zone;
     * null when there is none or it cannot be read.
     */
    public static Date parseTime(String time, TimeZone timeZone) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(timeZone);
            try {
                return format.parse(time);
            } catch (java.text.ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** The date's year, month and day (as text, "2019", "5", "20") in the time zone. */
    public static String[] getDateStr(Date date, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(date);
        return new String[]{String.valueOf(calendar.get(Calendar.YEAR)),
                String.valueOf(calendar.get(Calendar.MONTH) + 1),
                String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))};
    }

    /** A duration in seconds as m:ss (h:mm:ss from an hour on); a negative one as 0:00. */
    public static String convertSecondsToTime(int seconds) {
        seconds = Math.max(0, seconds);
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}

package com.talvotro.welove.tools;

import java.util.Calendar;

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
}

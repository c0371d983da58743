package com.talvotro.welove.lunar;

import android.icu.util.ChineseCalendar;

/** The Chinese (lunar) calendar, read from Android's ICU ChineseCalendar. */
public class LunarCalendar {

    /** ICU counts Chinese extended years from 2637 BC. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    /** The leap month (1-12) of the given lunar year, or 0 when the year has none. */
    public static int getLeapMonth(int year) {
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.clear();
        calendar.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        calendar.set(ChineseCalendar.MONTH, 0);
        calendar.set(ChineseCalendar.DATE, 1);
        int extendedYear = calendar.get(ChineseCalendar.EXTENDED_YEAR);
        while (calendar.get(ChineseCalendar.EXTENDED_YEAR) == extendedYear) {
            if (calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return calendar.get(ChineseCalendar.MONTH) + 1;
            }
            calendar.add(ChineseCalendar.MONTH, 1);
        }
        return 0;
    }
}

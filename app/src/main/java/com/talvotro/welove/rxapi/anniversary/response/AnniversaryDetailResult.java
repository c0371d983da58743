package com.talvotro.welove.rxapi.anniversary.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * Answer of v5/anniversary/detail: the anniversary's date (year, month, day; 0 when not set), its
 * id, title, kind and looks, and how many days it has been.
 */
public class AnniversaryDetailResult extends BaseResult {

    private int year;
    private int month;
    private int day;
    private long anniversaryId;
    private int subType;
    private String text;
    private String time;
    private int leapMonth;
    private int dateType;
    private int daysCount;
    private int colorStyle;
    private int bgStyle;
    private String bgImg;
    private int remindType;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The anniversary's id. */
    public long getAnniversaryId() {
        return anniversaryId;
    }

    public int getSubType() {
        return subType;
    }

    /** Its title. */
    public String getText() {
        return text;
    }

    /** Its date as text ("yyyy-MM-dd"). */
    public String getTime() {
        return time;
    }

    public int getLeapMonth() {
        return leapMonth;
    }

    /** 0: solar date, 1: lunar date. */
    public int getDateType() {
        return dateType;
    }

    /** Days since the date (the date itself is day 1). */
    public int getDaysCount() {
        return daysCount;
    }

    public int getColorStyle() {
        return colorStyle;
    }

    public int getBgStyle() {
        return bgStyle;
    }

    /** Its background picture, "" for none. */
    public String getBgImg() {
        return bgImg;
    }

    public int getRemindType() {
        return remindType;
    }
}

package com.talvotro.welove.rxapi.anniversary.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of v5/anniversary/detail: the anniversary's date (year, month, day; 0 when not set). */
public class AnniversaryDetailResult extends BaseResult {

    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}

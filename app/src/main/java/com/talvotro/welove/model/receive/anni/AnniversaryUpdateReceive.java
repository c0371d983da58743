/*
 * Holds the fields of an anniversary update response: the text, the anniversary id, its sub type
 * and a day count. Each field is read and written through plain getters and setters with no
 * checks.
 */
package com.talvotro.welove.model.receive.anni;

import com.talvotro.welove.network.BaseReceive;

/**
 * 更新纪念日类
 */
public class AnniversaryUpdateReceive extends BaseReceive {
    private String text;
    /**
     * A long, so ids beyond the int range fit.
     */
    private long anniversaryId;
    /**
     * Holds whatever number the response carries; nothing here limits its range.
     */
    private int subType;
    /**
     * Zero when the response omits it, as with the other primitive fields here.
     */
    private int daysCount;

    public String getText() {
        return text;
    }

    /**
     * Stored as given, so null text stays null.
     */
    public void setText(String text) {
        this.text = text;
    }

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getDaysCount() {
        return daysCount;
    }

    public void setDaysCount(int daysCount) {
        this.daysCount = daysCount;
    }
}

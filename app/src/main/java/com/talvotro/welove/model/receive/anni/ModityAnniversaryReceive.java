/*
 * Carries the anniversary id, sub type and day count from an anniversary edit response. Unlike
 * AnniversaryUpdateReceive, it has no text field.
 */
package com.talvotro.welove.model.receive.anni;

import com.talvotro.welove.network.BaseReceive;

/**
 * 编辑纪念日的Receive类
 */
public class ModityAnniversaryReceive extends BaseReceive {
    /**
     * A primitive, so it reads as 0 when the response omits it.
     */
    private long anniversaryId;

    private int subType;

    /**
     * Defaults to 0 when absent from the response.
     */
    private int daysCount;

    public long getAnniversaryId() {
        return anniversaryId;
    }

    /**
     * Setters store values as given, with no range check.
     */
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

package com.talvotro.welove.rxapi.anniversary.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of v5/anniversary/add: the new anniversary's id and how many days it has been. */
public class AddAnniversaryResult extends BaseResult {

    private long anniversaryId;
    private int subType;
    private int daysCount;

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public int getSubType() {
        return subType;
    }

    public int getDaysCount() {
        return daysCount;
    }
}

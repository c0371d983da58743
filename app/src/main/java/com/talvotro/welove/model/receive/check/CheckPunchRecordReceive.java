/*
 * Holds a total record count and a list of daily check-in records, with plain accessors.
 */
package com.talvotro.welove.model.receive.check;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * 打卡记录
 */
public class CheckPunchRecordReceive extends BaseReceive {
    /**
     * Stored on its own, so nothing here keeps it equal to the size of dailyRecords.
     */
    private int recordsSum;
    private List<CheckInRecord> dailyRecords;
    

    public int getRecordsSum() {
        return recordsSum;
    }

    public void setRecordsSum(int recordsSum) {
        this.recordsSum = recordsSum;
    }

    /**
     * Null until setDailyRecords is called.
     */
    public List<CheckInRecord> getDailyRecords() {
        return dailyRecords;
    }

    public void setDailyRecords(List<CheckInRecord> dailyRecords) {
        this.dailyRecords = dailyRecords;
    }
}

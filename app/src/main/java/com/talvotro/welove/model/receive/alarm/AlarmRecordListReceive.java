/*
 * API response for a page of alarm records. It carries a wake count for the user and one for the
 * partner, plus a flag saying whether more pages remain.
 */
package com.talvotro.welove.model.receive.alarm;

import com.talvotro.welove.network.ApiResponse;

import java.util.List;

public class AlarmRecordListReceive extends ApiResponse {

    /**
     * Values for flag: 1 means more records can be fetched and 0 means this page is the last. The
     * class itself never checks that flag holds one of them.
     */
    public static final int FLAG_HAS_MORE = 1;
    public static final int FLAG_NO_MORE = 0;

    private int wakeCnt;
    private int loverWakeCnt;
    private int flag;
    private List<AlarmRecord> records;

    public int getWakeCnt() {
        return wakeCnt;
    }

    public void setWakeCnt(int wakeCnt) {
        this.wakeCnt = wakeCnt;
    }

    public int getLoverWakeCnt() {
        return loverWakeCnt;
    }

    public void setLoverWakeCnt(int loverWakeCnt) {
        this.loverWakeCnt = loverWakeCnt;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<AlarmRecord> getRecords() {
        return records;
    }

    public void setRecords(List<AlarmRecord> records) {
        this.records = records;
    }
}

package com.talvotro.welove.model.receive.alarm;

/**
 * One day of sleep records from /v5/clock/record/list: the day (yyyy-MM-dd), the user's own
 * record and the partner's; a side with no record that day is null.
 */
public class AlarmRecord {

    private String date;
    private RecordInfo selfRecord;
    private RecordInfo otherRecord;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public RecordInfo getSelfRecord() {
        return selfRecord;
    }

    public void setSelfRecord(RecordInfo selfRecord) {
        this.selfRecord = selfRecord;
    }

    public RecordInfo getOtherRecord() {
        return otherRecord;
    }

    public void setOtherRecord(RecordInfo otherRecord) {
        this.otherRecord = otherRecord;
    }
}
